/*
 * Shows a web page whose address arrives in the launching intent's "url" extra, with JavaScript
 * on. The back key steps through the page history before leaving the activity.
 */
package com.brivilix.essayking;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    public void onBackPressed() {
        // This needs webView, which is only set in onCreate.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Set up the WebView
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Get the URL passed in the launching intent
        String url = getIntent().getStringExtra("url");

        // Load the URL into the WebView
        if (url != null) {
            // Without a "url" extra nothing is loaded and the WebView stays blank.
            webView.loadUrl(url);
        }
    }

}
