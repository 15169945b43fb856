/*
 * Robolectric tests start MainActivity, take out its WebView and client, and check the start URL,
 * JavaScript setting, which links stay in the WebView versus leave as system intents, and the
 * script run after a page finishes.
 */
package at.h4x.fdroidforumclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test instance per test, so each test gets its own activity and no started
     * intents carry over.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * The WebView is the only view passed to setContentView, so it is child zero of the content
     * frame.
     */
    private final WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    private final ShadowWebView shadowWebView = shadowOf(webView);
    private final GenericWebViewClient client = (GenericWebViewClient) shadowWebView.getWebViewClient();

    /**
     * Every method of the proxy request returns the parsed Uri, so getUrl yields the given URL;
     * true means the client took the link away from the WebView.
     */
    private boolean override(String url) {
        return client.shouldOverrideUrlLoading(webView, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url)));
    }

    @Test
    public void launchLoadsForumWithJavaScript() {
        assertEquals("https://forum.f-droid.org/", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void forumLinksStayInApp() {
        for (String url : new String[] {"https://forum.f-droid.org", "https://forum.f-droid.org/t/topic/12?page=2"}) {
            assertFalse(url, override(url));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherLinksGoToSystem() {
        // A longer host, a look-alike host and plain http must each leave the app even though they
        // resemble the forum address.
        for (String url : new String[] {"https://forum.f-droid.org.example.com/", "https://forumxf-droid.org/", "http://forum.f-droid.org/"}) {
            assertTrue(url, override(url));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, intent.getFlags());
        }
        // With this set, starting an intent nothing can handle throws, so mailto returning true
        // shows the client keeps that failure from escaping.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(override("mailto:a@b"));
    }

    @Test
    public void finishedPageRunsAugmentScript() throws Exception {
        client.onPageFinished(webView, "https://forum.f-droid.org/");
        String script = new String(Files.readAllBytes(Paths.get("src/main/res/raw/augment_script.js")), "UTF-8");
        // The raw script is expected wrapped in parentheses and called at once.
        assertEquals("(" + script + ")();", shadowWebView.getLastEvaluatedJavascript());
    }
}
