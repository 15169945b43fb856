/*
 * Shows the forum in a full-screen WebView with JavaScript on, routing all navigation through
 * GenericWebViewClient from the start page on.
 */
package at.h4x.fdroidforumclient;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so the very first page load already passes through it.
        webView.setWebViewClient(new GenericWebViewClient(this));
        setContentView(webView);
        webView.loadUrl(getString(R.string.start_url));
    }
}
