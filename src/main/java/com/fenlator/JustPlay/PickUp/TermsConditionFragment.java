package com.fenlator.JustPlay.PickUp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.fenlator.JustPlay.R;

/**
 * Shows the terms page whose url comes in the navigation arguments. Made by newInstance it has no
 * arguments, and the page stays empty.
 */
public class TermsConditionFragment extends Fragment {

    public static TermsConditionFragment newInstance() {
        return new TermsConditionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_condition, container, false);
        if (getArguments() != null) {
            WebView webView = view.findViewById(R.id.termsWebView);
            webView.loadUrl(TermsConditionFragmentArgs.fromBundle(getArguments()).getUrl());
        }
        return view;
    }
}
