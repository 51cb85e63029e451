/*
 * Hides and disables the back button in the custom action bar view of the host activity. The
 * fragment must be attached to an AppCompatActivity whose support action bar has a custom view.
 */
package com.fenlator.JustPlay;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class FragmentHelper {
    private static final String TAG = "frag helper";
    
    public static void removeActionBarButtons(Fragment fragment) {
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        View actionBarView = activity.getSupportActionBar().getCustomView();
        Button backButton = actionBarView.findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
            backButton.setOnClickListener(null);
        }
    }
}
