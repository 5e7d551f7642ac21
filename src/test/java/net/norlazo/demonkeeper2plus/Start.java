package net.norlazo.demonkeeper2plus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The start: Robolectric, the app's host here, starts MainActivity as Android does; then each line of standard input
 * is a navigation of the page to that URL. Every URL loaded into the WebView is printed as it is loaded, and every
 * Intent the app starts as soon as the navigation that started it has been read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.PrintingWebView.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        MainActivity activity = start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            navigate(activity, line);
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("Intent started: " + intent.getAction() + " " + intent.getData());
            }
        }
    }

    /** Starts MainActivity as Android does, up to its window taking the focus. */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Navigates the page to the url: the app's WebViewClient reads it, and what it does not override is loaded. */
    static void navigate(MainActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.webview);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request)) {
            webView.loadUrl(url);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every URL loaded into the activity's WebView so far. */
    static List<String> loaded(MainActivity activity) {
        return ((PrintingWebView) Shadow.extract(activity.findViewById(R.id.webview))).loaded;
    }

    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            super.loadUrl(url, additionalHttpHeaders);
            loaded.add(url);
            System.out.println("WebView loads: " + url);
        }
    }
}
