package com.fenlator.JustPlay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the payment page in the "url" extra. When the billing service sends the page on to an
 * address ending in "/success" or "/cancel", it returns RESULT_OK with "isSucess" true or false.
 */
public class WebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        android.webkit.WebView webView = findViewById(R.id.webView);
        // The payment page needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                String lastSegment = Uri.parse(url).getLastPathSegment();
                if ("success".equals(lastSegment)) {
                    finishPayment(true);
                } else if ("cancel".equals(lastSegment)) {
                    finishPayment(false);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void finishPayment(boolean isSucess) {
        Intent intent = new Intent();
        intent.putExtra("isSucess", isSucess);
        setResult(RESULT_OK, intent);
        finish();
    }
}
