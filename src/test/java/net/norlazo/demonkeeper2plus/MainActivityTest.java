/*
 * Robolectric tests of MainActivity, driven through the helpers in Start. Start.start builds the
 * activity up to window focus. Start.navigate passes a URL through the app's WebViewClient and
 * runs the main looper. Start.loaded reads the URLs that the PrintingWebView shadow recorded.
 * Standard output is captured for each test so that the app's printed reports can be checked. Most
 * tests compare the URLs loaded by a single navigation, or the Intents started, with what the
 * billing and ad stubs lead the app to produce.
 */
package net.norlazo.demonkeeper2plus;

import static net.norlazo.demonkeeper2plus.Start.loaded;
import static net.norlazo.demonkeeper2plus.Start.navigate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The shadow has to be installed here as well, because loaded() casts the extracted shadow to
 * PrintingWebView; with a plain ShadowWebView that cast would fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.PrintingWebView.class)
public class MainActivityTest {
    /**
     * The page's asset folder; commands are sent as navigations to PAGE plus a name, such as PAGE
     * + "CheckAD".
     */
    private static final String PAGE = "file:///android_asset/File/";
    /**
     * The three flags are tested through a mask, as in systemUiVisibility() & HIDDEN_BARS, so
     * other visibility bits that may also be set do not affect the checks.
     */
    private static final int HIDDEN_BARS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * JUnit makes a new instance for each test, so this field holds System.out as it was before
     * start() replaced it.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private MainActivity activity;

    @Before
    public void start() {
        // The capture is set up before the activity starts, so messages printed during startup are
        // recorded too; UTF-8 matches printed(), so the Chinese reports compare correctly.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        activity = Start.start();
    }

    @After
    public void restoreConsole() {
        // @After runs after failing tests too, so the console is always restored.
        System.setOut(console);
    }

    private String printed() {
        return printed.toString(StandardCharsets.UTF_8);
    }

    private int systemUiVisibility() {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    /**
     * This would throw on an empty list; in these tests start() has always loaded index.html
     * first.
     */
    private String last() {
        List<String> urls = loaded(activity);
        return urls.get(urls.size() - 1);
    }

    /**
     * Only the URLs added by this one navigation are returned, including javascript: calls the app
     * makes while the looper idles. For example, if 1 URL was loaded before and CheckAD adds one,
     * the result is subList(1, 2), which is [javascript:ReadyAD()].
     */
    private List<String> navigateAndCollect(String url) {
        int before = loaded(activity).size();
        navigate(activity, url);
        return loaded(activity).subList(before, loaded(activity).size());
    }

    @Test
    public void startShowsTheGamePageFullScreenAndConnectsTheStore() {
        WebView webView = activity.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Index 0 is the first URL loaded during start().
        assertEquals(PAGE + "index.html", loaded(activity).get(0));
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertNull(activity.getSupportActionBar());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // The mask checks that all three bars flags are set after start() has given the window
        // focus.
        assertEquals(HIDDEN_BARS, systemUiVisibility() & HIDDEN_BARS);
        assertTrue(printed().contains("系统报告: 付费系统就绪"));
    }

    @Test
    public void focusLostAndRegainedTellsThePageAndHidesTheBarsAgain() {
        activity.onWindowFocusChanged(false);
        assertEquals("javascript:LostFocus()", last());
        // The bars are cleared first, so the next assertion shows that regaining focus hides them
        // again, rather than their staying hidden from start().
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals("javascript:GetFocus()", last());
        assertEquals(HIDDEN_BARS, systemUiVisibility() & HIDDEN_BARS);
    }

    @Test
    public void backKeyIsSwallowed() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both the down and the up events are sent; the activity must still not be finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void consoleErrorIsReportedInTheBrowserUnlessItNamesAnIgnoredWord() {
        WebView webView = activity.findViewById(R.id.webview);
        ConsoleMessage error = new ConsoleMessage("Uncaught TypeError: a.b is not a function", PAGE + "index.html",
                12, ConsoleMessage.MessageLevel.ERROR);
        // True means the app handled the message itself.
        assertTrue(shadowOf(webView).getWebChromeClient().onConsoleMessage(error));
        // getNextStartedActivity also removes the Intent it returns, so the check at the end of
        // this test sees only later Intents.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        // The expected data keeps the text "a.b is not a function" with dots and spaces turned
        // into underscores, and ends with the line number 12.
        assertEquals("http://www.gamestudio.example/dk2/report/index.asp?data=212_a_b_is_not_a_function_12",
                report.getDataString());

        // The message contains "WebSocket", and the test name says such messages are ignored; it
        // is logged at LOG level.
        ConsoleMessage ignored = new ConsoleMessage("WebSocket closed", PAGE + "index.html", 3,
                ConsoleMessage.MessageLevel.LOG);
        shadowOf(webView).getWebChromeClient().onConsoleMessage(ignored);
        // The report above was already taken, so null means the ignored message started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void onlyTheGamePageLoadsAndStudioLinksOpenInTheBrowser() {
        // The game page itself is loaded as it is.
        assertEquals(Collections.singletonList(PAGE + "index.html"), navigateAndCollect(PAGE + "index.html"));

        String news = "http://www.gamestudio.example/dk2/news.asp";
        // A studio link is not loaded in the WebView; instead it is opened through an ACTION_VIEW
        // Intent.
        assertEquals(Collections.emptyList(), navigateAndCollect(news));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(news, browser.getDataString());

        // Any other host is neither loaded nor opened.
        assertEquals(Collections.emptyList(), navigateAndCollect("https://elsewhere.example/page.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void setAdListsTheProductsAndCheckAdFindsTheLoadedAds() {
        // Two AdMob unit ids and zeros for GDT. The five products and their prices come from the
        // billing stub's products.properties, in the order 1, 2, 3, 5, 10.
        assertEquals(Arrays.asList("javascript:InAPP(\"1usd,$0.99\")", "javascript:InAPP(\"2usd,$1.99\")",
                        "javascript:InAPP(\"3usd,$2.99\")", "javascript:InAPP(\"5usd,$4.99\")",
                        "javascript:InAPP(\"10usd,$9.99\")"),
                navigateAndCollect(PAGE + "SetAD,inters-unit,reward-unit,0,0"));
        // The AdMob stub loads as soon as it is asked, so CheckAD already finds a loaded ad.
        assertEquals(Collections.singletonList("javascript:ReadyAD()"), navigateAndCollect(PAGE + "CheckAD"));
    }

    @Test
    public void setAdWithZerosSetsUpNoAd() {
        // With every id zero, no ad is set up, so neither CheckAD nor ShowAD gives the page
        // anything.
        navigate(activity, PAGE + "SetAD,0,0,0,0");
        assertEquals(Collections.emptyList(), navigateAndCollect(PAGE + "CheckAD"));
        assertEquals(Collections.emptyList(), navigateAndCollect(PAGE + "ShowAD"));
    }

    @Test
    public void showAdPlaysTheAdMobRewardedVideoAndLoadsTheNext() {
        navigate(activity, PAGE + "SetAD,inters-unit,reward-unit,0,0");
        // The rewarded video stub's show() calls onRewarded once and resets loaded. CheckAD then
        // reports ready again, so the next ad has been loaded.
        assertEquals(Collections.singletonList("javascript:RewardAD()"), navigateAndCollect(PAGE + "ShowAD"));
        assertEquals(Collections.singletonList("javascript:ReadyAD()"), navigateAndCollect(PAGE + "CheckAD"));
    }

    @Test
    public void showAdRewardsAFreshGdtAd() {
        navigate(activity, PAGE + "SetAD,0,0,gdt-app,gdt-position");
        assertEquals(Collections.singletonList("javascript:ReadyAD()"), navigateAndCollect(PAGE + "CheckAD"));
        // Six RewardAD calls is the count the app produces with the GDT stub; this test pins that
        // count.
        assertEquals(Collections.nCopies(6, "javascript:RewardAD()"), navigateAndCollect(PAGE + "ShowAD"));
    }

    @Test
    public void buyingGivesTheItemOnlyWhenPaid() {
        // By default the billing stub answers USER_CANCELED, so the app prints its cancel report
        // and loads nothing.
        assertEquals(Collections.emptyList(), navigateAndCollect(PAGE + "Get1usd"));
        assertTrue(printed().contains("系统报告: 用户取消支付"));

        // The flag is static and the stub clears it when it is used, so only the next launch is
        // paid.
        BillingClient.setNextPurchasePaid();
        assertEquals(Collections.singletonList("javascript:Get5usd()"), navigateAndCollect(PAGE + "Get5usd"));
        // The second purchase is unpaid again, so it gives no item.
        assertEquals(Collections.emptyList(), navigateAndCollect(PAGE + "Get5usd"));
    }

    @Test
    public void payLimitCheckWithTheKitOffGivesNoItem() {
        navigate(activity, PAGE + "SetAD,0,0,0,0");
        // After SetAD with all zeros, a pay-limit check loads nothing.
        assertEquals(Collections.emptyList(), navigateAndCollect(PAGE + "check1usd"));
    }
}
