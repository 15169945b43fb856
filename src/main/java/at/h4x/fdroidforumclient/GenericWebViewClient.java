/*
 * Keeps page loads inside the WebView only for URLs matching one of the regular expressions in the
 * webapp_urls array, and hands every other link to another app through an ACTION_VIEW intent.
 * After each page finishes loading, it injects the bundled augment script, read from a raw
 * resource as UTF-8 text and wrapped as an immediately invoked function.
 */
package at.h4x.fdroidforumclient;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

class GenericWebViewClient extends WebViewClient {

    private MainActivity mainActivity;

    public GenericWebViewClient(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        for (String url : mainActivity.getResources().getStringArray(R.array.webapp_urls)) {
            // Each entry must match the whole URL string, not just a prefix; returning false lets
            // the WebView load the page itself.
            if (request.getUrl().toString().matches(url)) {
                return false;
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            mainActivity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // no app handles it, so the link is ignored
        }
        // Returning true stops the WebView from loading the URL, whether or not an app took the
        // intent.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Run the bundled augment script on every finished page.
        view.evaluateJavascript("(" + rawToUtf8String(mainActivity, R.raw.augment_script) + ")();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    String rawToUtf8String(Context context, int resId) {
        BufferedReader bufferedReader = null;

        try {
            StringBuilder text = new StringBuilder();
            bufferedReader = new BufferedReader(new InputStreamReader(context.getResources()
                    .openRawResource(resId), "UTF-8"));

            String line;
            // readLine strips line endings, so each line gets '\n' back; without it, a // comment
            // in the script would swallow the next line.
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }

            return text.toString();
        } catch (UnsupportedEncodingException e) {
            // this is unlikely
        } catch (IOException e) {
            // this is unlikely
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // nothing to do here
                }
            }
        }
        // Reached only when reading fails, so the caller gets an empty string instead of an
        // exception.
        return "";
    }
}
