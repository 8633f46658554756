/*
 * Opens the URL from the intent in a JavaScript-enabled WebView, first fixing the screen
 * orientation if the intent asks, and finishes when the close button is tapped.
 */
package com.misarel.hei.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.hei.android.utils.RR;

/**
 * The SDK's web page: one WebView and a close button.
 */
public class HeWebActivity extends Activity {
    public static final String EXTRA_URL = "he_url";
    public static final String EXTRA_ORIENTATION = "he_orientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orientation = getIntent().getStringExtra(EXTRA_ORIENTATION);
        // Only the exact strings landscape and portrait change the orientation; a missing or other
        // value keeps the activity's default.
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // The layout and view ids are looked up by name at runtime through RR, so these names must
        // exist in the app's resources.
        setContentView(RR.layout(this, "he_window_web_layout"));
        WebView webView = findViewById(RR.id(this, "pop_window_webview"));
        // A plain WebViewClient keeps links inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        findViewById(RR.id(this, "pop_window_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
