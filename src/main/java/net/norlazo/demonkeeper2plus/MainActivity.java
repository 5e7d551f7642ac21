/*
 * Runs an HTML5 game from the app's assets in a full-screen WebView and connects it to native
 * services: Google Play in-app billing, AdMob interstitial and rewarded ads, a GDT reward video,
 * and an anti-addiction SDK that is switched by the Fangcm flag. The page sends commands by
 * navigating to URLs that contain keywords, and WebViewController intercepts them. Native code
 * replies by loading javascript: URLs that call page functions such as RewardAD(), ReadyAD(),
 * InAPP() and Get*usd(). onCreate creates the billing client and the WebView. Ads, the product
 * list and SDK init wait until the page sends SetAD. The check*usd handlers write payNum, and the
 * anti-addiction callback reads it.
 */
package net.norlazo.demonkeeper2plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.antiaddiction.sdk.AntiAddictionKit;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.unity.ru.n;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements RewardVideoADListener {

    /**
     * Created in SetPurchase. Recharge and consume both use it, so SetPurchase has to run before
     * the page can send any purchase command.
     */
    private BillingClient mBillingClient;
    /**
     * Assigned in SetWebview. Every ad, billing and SDK callback dereferences it, so they assume
     * SetActivity has already run.
     */
    private WebView webView;
    /**
     * Null until the first SetAD command reaches SetInters. CheckAD and ShowAD test it for null
     * for this reason.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Null until SetReward runs. Once created, it is reloaded after every close or failed load so
     * that the next ShowAD can find a loaded ad.
     */
    private RewardedVideoAd mRewardedVideoAd;
    private WeakReference<Activity> mActivityRef;
    /**
     * Created by GdtStart. The GDT branch of ShowAD reads it only while GDTLoaded is true, which
     * requires onADLoad to have fired after GdtStart.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Also serves as SetInters' run-once guard: a null value means the interstitial has not been
     * set up yet.
     */
    private String admobid;
    /**
     * True from onADLoad until onADShow. CheckAD and ShowAD read it to decide whether the GDT ad
     * can be used.
     */
    private boolean GDTLoaded;
    /**
     * Run-once guard for SetReward, and also the ad unit id that every later rewarded loadAd call
     * passes again.
     */
    private String rewardid;
    /**
     * Set by the check*usd handlers to 600, 1200, 1800, 3000 or 6800. The callback reads it on
     * code 1020 to choose which item to grant. Any other value, including the initial 0, grants
     * nothing.
     */
    private int payNum;
    /**
     * When false, every AntiAddictionKit call in Antiadd, onResume and onStop is skipped. The
     * check*usd handlers and consume call the kit without checking this flag, but inside
     * try/catch.
     */
    private boolean Fangcm;
    /**
     * Assigned at the end of each Antiadd call while Fangcm is true. The "init" branch passes it
     * to init before that assignment, so init receives the callback built by an earlier call,
     * normally Antiadd("config") from SetActivity.
     */
    AntiAddictionKit.AntiAddictionCallback protectCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        n.r(this); //始终位于首行
        super.onCreate(savedInstanceState);

        // Must be set before SetActivity, because Antiadd("config") reads it there.
        Fangcm=false;//关闭防沉迷SDK=false 打开：true

        // The billing client is created and starts connecting before the page loads, so
        // Recharge("list"), triggered later by SetAD, finds a non-null client.
        SetPurchase();
        SetActivity();
    }

    /**
     * Initialises the SDK with the app id, then creates a reward ad that uses this activity as its
     * listener and starts loading it. The outcome arrives through onADLoad or onError.
     */
    private void GdtStart(String appId,String posId){
        GDTADManager.getInstance().initWith(this, appId);
        this.rewardVideoAD = new RewardVideoAD(this, posId, this);
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADLoad() {
        GDTLoaded=true;
        System.out.println("广点通广告成功载入_GDTloadSuccess");
    }

    @Override
    public void onError(AdError adError) {

    }

    @Override
    public void onADShow() {
        // Clearing the flag before reloading stops CheckAD from reporting an ad that has already
        // been shown. The next onADLoad sets the flag again.
        GDTLoaded=false;
        rewardVideoAD.loadAD();
    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onReward(Map<String, Object> map) {
        // RewardAD() is the same reward hook the AdMob rewarded listener calls, so the page
        // handles rewards from both networks in one place.
        webView.loadUrl("javascript:RewardAD()");
        System.out.println("广点通广告展示成功_GDTshowSuccess");
    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onVideoCached() {

    }

    // 深度适配获得焦点和隐藏导航栏
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The immersive flags are applied again every time the window regains focus, so the bars
        // stay hidden after dialogs or ads.
        View decorView = getWindow().getDecorView();
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            decorView .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                |View.SYSTEM_UI_FLAG_FULLSCREEN);
            // The page is told about focus changes through GetFocus()/LostFocus(). Console
            // messages that mention these names are excluded from the error reports built in
            // SetWebview.
            webView.loadUrl("javascript:GetFocus()");
         }else {
            webView.loadUrl("javascript:LostFocus()");
        }
    }

    //隐藏标题栏
    private void HideUI(){
        // requestWindowFeature must come before setContentView, which is why SetActivity calls
        // HideUI first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Lets content extend into the display cutout area. This field needs API 28, which is why
        // SetActivity checks Build.VERSION_CODES.P.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    //彻底禁用退出键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the default action of finishing the activity never
        // runs. Other keys go through the normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {return true;}
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order is fixed: window features, then the layout, then SDK config (which builds
     * protectCallBack), then the WebView, which starts loading the page.
     */
    private void SetActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            HideUI();}
        setContentView(R.layout.activity_main);
        Antiadd("config");//防沉迷设置
        SetWebview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Fangcm){
            // Passes the lifecycle to the SDK only when it is enabled. onStop below does the same.
            AntiAddictionKit.onResume();}
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(Fangcm){AntiAddictionKit.onStop();}
    }

    /**
     * mode is matched with contains, so one string can run several branches, in the order config,
     * init, login. Every call made while Fangcm is true ends by building a new callback.
     */
    private void Antiadd(String mode)
    {
        if(Fangcm){
        if(mode.contains("config")){
            System.out.println("初始化防沉迷");
            // Per the inline comments these are times in seconds: 3600 is one hour of guest time,
            // 90*60 = 5400 is the child limit, and the night window runs from 22*3600 = 79200 to
            // 8*3600 = 28800.
            AntiAddictionKit.getCommonConfig()
                    .gusterTime(3600)
                    .childCommonTime(90 * 60)
                    .childHolidayTime(1 * 60)
                    .teenPayLimit(5000)
                    .teenMonthPayLimit(20000)
                    .youngPayLimit(10000)
                    .youngMonthPayLimit(40000)
                    .nightStrictStart(22 * 60 * 60) // 22点
                    .nightStrictEnd(8 * 60 * 60)// 8点
                    .dialogBackground("#ffffff");// 弹框背景颜色
            AntiAddictionKit.getFunctionConfig()//启用sdk自带的功能
                    .useSdkRealName(true)//SDK自带实名
                    .showSwitchAccountButton(false)// 不显示“切换账号”按钮
                    .useSdkOnlineTimeLimit(true);//SDK自动管理在线时长
        }

        if(mode.contains("init")){
            System.out.println("设置游戏状态");
            //开启sdk功能
            AntiAddictionKit.getFunctionConfig()
                    .useSdkRealName(true)
                    .useSdkOnlineTimeLimit(true);

            // Registers the callback left by the previous Antiadd call. If "init" were the first
            // mode ever run, protectCallBack would still be null here.
            AntiAddictionKit.init(this,protectCallBack);
        }

        if(mode.contains("login")){
            System.out.println("防沉迷登录");
            // The fixed user id here must match the id that getUserType queries in the callback,
            // so both have to change together.
            AntiAddictionKit.login(
                    "userid1", // 游戏的用户ID
                    0 // 账号类型
            );
        }
        protectCallBack = new AntiAddictionKit.AntiAddictionCallback() {
            @Override
            public void onAntiAddictionResult(int errorCode, String onMsg) {

                // Codes 2000, 2500, 500 and 1030 are handled in the switch. The if statements
                // below cover the others, and a code matched by neither is ignored.
                switch (errorCode) {
                    case 2000://窗口显示
                        System.out.println("AAK WINDOW SHOW");
                        break;
                    case 2500://窗口退出
                        System.out.println("AAK WINDOW DISMISS");
                        break;
                    case 500://登录成功
                        System.out.println("防沉迷登录成功:");
                        // After login, user types 1, 2 and 3 all call ShowInfo4(). Any other type
                        // calls nothing.
                        int userType = AntiAddictionKit.getUserType("userid1");
                        switch (userType) {
                            case 1:
                                System.out.println("未成年登录成功0-8");
                                webView.loadUrl("javascript:ShowInfo4()");
                                break;
                            case 2:
                                System.out.println("未成年登录成功8-16");
                                webView.loadUrl("javascript:ShowInfo4()");
                                break;
                            case 3:
                                System.out.println("未成年登录成功16-17");
                                webView.loadUrl("javascript:ShowInfo4()");
                                break;
                        }
                        break;
                    case 1030:
                        // 游戏时长限制
                        System.out.println("time limit ");
                        Log.d("antiAddiction", "------time limit-----");
                        break;
                }
                // Grants the item recorded in payNum. For example, check3usd sets 1800, so this
                // branch reports paySuccess(1800) and calls Get3usd(). payNum is not reset
                // afterwards, so a later 1020 grants the same item again.
                if(errorCode==1020){
                    switch (payNum) {
                        case 600: AntiAddictionKit.paySuccess(600);webView.loadUrl("javascript:Get1usd()");break;
                        case 1200: AntiAddictionKit.paySuccess(1200);webView.loadUrl("javascript:Get2usd()");break;
                        case 1800: AntiAddictionKit.paySuccess(1800);webView.loadUrl("javascript:Get3usd()");break;
                        case 3000: AntiAddictionKit.paySuccess(3000);webView.loadUrl("javascript:Get5usd()");break;
                        case 6800: AntiAddictionKit.paySuccess(6800);webView.loadUrl("javascript:Get10usd()");break;
                    }
                }
                if(errorCode==1080){
                    System.out.println("chat no limit");
                }
                if(errorCode==1060){
                    System.out.println("open realName");
                }
                if(errorCode==1090){
                    System.out.println("chat limit");
                }
                if(errorCode==1025){
                    System.out.println("pay limit");
                }
                if(errorCode==1500){
                    System.out.println("实名变更");
                    // Unlike the login case, a real-name change maps user types 1, 2 and 3 to the
                    // separate page functions ShowInfo1(), ShowInfo2() and ShowInfo3().
                    int userType = AntiAddictionKit.getUserType("userid1");
                    switch (userType) {
                        case 1:
                            System.out.println("未成年登录成功0-8");
                            webView.loadUrl("javascript:ShowInfo1()");
                            break;
                        case 2:
                            System.out.println("未成年登录成功8-16");
                            webView.loadUrl("javascript:ShowInfo2()");
                            break;
                        case 3:
                            System.out.println("未成年登录成功16-17");
                            webView.loadUrl("javascript:ShowInfo3()");
                            break;
                    }
                }
                if(errorCode==1010){
                    System.out.println("realName success");
                    Log.d("antiAddiction", "------real name success-----");
                }
                if(errorCode==1015){
                    System.out.println("realName fail");
                }
                if(errorCode==1000){
                    System.out.println("logout success");
                }
            }
        };
        }
    }

    /**
     * Every JavaScript console message becomes an error report. The text is normalised, filtered
     * by keyword, and then opened outside the app.
     */
    private void SetWebview(){ webView = findViewById(R.id.webview);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                boolean sendReport=true;
                String message=consoleMessage.message();
                int line= consoleMessage.lineNumber();
                String reportData=message+"_"+line;//信息整理
                reportData=reportData.replace(":","_").replace(" ","_")
                        .replace("Uncaught_TypeError__","")
                        .replace("Uncaught_ReferenceError__","")
                        .replace("/","_").replace(".","_")
                        .replace(",","_").replace("<","_")
                        .replace(">","_").replace("?","_")
                        .replace("|","_").replace("*","_")
                        .replace(":","_").replace("=","_");
                String reportUrl = "http://www.gamestudio.example/dk2/report/index.asp?data=212_"+reportData;

                System.out.println("JS控制台:"+reportUrl);

                // The filters test the whole URL with contains, so a blocked word anywhere in the
                // message suppresses the report.
                if(reportUrl.contains("GetFocus")){sendReport=false;}
                if(reportUrl.contains("LostFocus")){sendReport=false;}

                //禁飞词
                if(reportUrl.contains("WebSocket")){sendReport=false;}
                if(reportUrl.contains("cancelable")){sendReport=false;}
                if(reportUrl.contains("autoplay")){sendReport=false;}
                if(reportUrl.contains("long-running")){sendReport=false;}

                if(sendReport)
                {
                    System.out.println("弹出网页收集");
                    // Each unfiltered message, including an ordinary console.log, starts an
                    // ACTION_VIEW intent and leaves the app for an external viewer.
                    Uri uri = Uri.parse(reportUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                // Returning true marks the message as handled, so WebView does not log it itself.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewController());
        WebSettings set = webView.getSettings();
        // With no cache, the asset page is read fresh every time. File access from file URLs lets
        // index.html's scripts read the other files in the assets folder.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setAllowFileAccessFromFileURLs(true);
        set.setUseWideViewPort(true);
        set.setSupportZoom(true);
        set.setLoadWithOverviewMode(true);
        // The entry page. WebViewController allows only this URL to load inside the WebView.
        webView.loadUrl("file:///android_asset/File/index.html");
    }

    /**
     * Only the WebResourceRequest overload is overridden, and WebView calls that overload on API
     * 24 and later.
     */
    private class WebViewController extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            // Every check tests the full URL with contains, and none of them returns early, so one
            // URL can trigger several handlers. For example, a ShowAD command runs both the AdMob
            // block and the GDT block.
            String message=request.getUrl().toString();
            System.out.println("系统报告: 网页信息"+message);
            if(message.contains("SetAD"))
            {
                System.out.println("系统报告: 设置AD");
                // Expected form: keyword,interstitialId,rewardedId,gdtAppId,gdtPosId, where "0"
                // skips a network. At least four comma parts are required, and five when part[3]
                // is not "0". Both AdMob setups run only when part[1] is not "0".
                String[] part = message.split(",");
                if(!part[1].equals("0")){SetInters(part[1]);}
                if(!part[1].equals("0")){SetReward(part[2]);}
                if(!part[3].equals("0")){System.out.println("广点通SETAD");
                    System.out.println(part[3]);
                    System.out.println(part[4]);
                    GdtStart(part[3],part[4]);}
                // After the ads, the product list is pushed to the page through InAPP(), and the
                // SDK is initialised with the callback built by the earlier config call.
                Recharge("list");
                Antiadd("init");
            }
            if(message.contains("CheckAD"))
            {
                // The AdMob readiness check needs both ad objects to exist. The GDT check is
                // separate, so ReadyAD() can be called twice for one CheckAD.
                if(mRewardedVideoAd!=null&&mInterstitialAd!=null){
                    if (mRewardedVideoAd.isLoaded()||mInterstitialAd.isLoaded())
                    {webView.loadUrl("javascript:ReadyAD()");}
                }
                if(GDTLoaded){webView.loadUrl("javascript:ReadyAD()");}
            }
            if(message.contains("ShowAD")&&mRewardedVideoAd!=null&&mInterstitialAd!=null)
            {
                // The rewarded ad is preferred. If it is not ready, the interstitial is shown when
                // it is loaded, and the rewarded ad is requested again either way.
                if (mRewardedVideoAd.isLoaded())
                {mRewardedVideoAd.show();}
                else
                {
                    if(mInterstitialAd.isLoaded()){mInterstitialAd.show();}
                    mRewardedVideoAd.loadAd(rewardid, new AdRequest.Builder().build());    }
            }

            if(message.contains("ShowAD"))
            {if(GDTLoaded)
            {   if(GDTLoaded)
                {   //成功加载广告后才能显示广告
                    // An ad that has already been shown cannot be reused, so a new load is started
                    // instead.
                    if (!GDTLoaded || rewardVideoAD.hasShown())
                    {System.out.println("广告重复");rewardVideoAD.loadAD();}
                    else
                    {   //判断广告是否过期
                        // An ad counts as expired one second before its expiry timestamp, measured
                        // on the elapsedRealtime clock. An expired ad triggers a reload instead of
                        // the reward hook.
                        if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - 1000))
                        {
                            webView.loadUrl("javascript:RewardAD()");
                            webView.loadUrl("javascript:RewardAD()");
                            webView.loadUrl("javascript:RewardAD()");
                            webView.loadUrl("javascript:RewardAD()");
                            webView.loadUrl("javascript:RewardAD()");
                            webView.loadUrl("javascript:RewardAD()");
                        } else {
                            System.out.println("广告过期");
                            rewardVideoAD.loadAD();
                        }
                    }
                }else{
                    System.out.println("加载广告");
                    webView.loadUrl("javascript:RewardAD()");
                    webView.loadUrl("javascript:RewardAD()");
                    webView.loadUrl("javascript:RewardAD()");
                    webView.loadUrl("javascript:RewardAD()");
                    webView.loadUrl("javascript:RewardAD()");
                    webView.loadUrl("javascript:RewardAD()");
                }
            }}

            if(message.contains("Fanglg"))
            {
                // Antiadd checks Fangcm itself, so this command does nothing while the SDK is
                // disabled.
                Antiadd("login");
                System.out.println("防沉迷登录");
            }
            if(message.contains("Get1usd"))
            {
                // Each Get*usd command starts the purchase flow for the matching product. The item
                // is granted later, in consume, after Play confirms the purchase.
                Recharge("1usd");
            }

            if(message.contains("Get2usd"))
            {
                Recharge("2usd");
            }

            if(message.contains("Get3usd"))
            {
                Recharge("3usd");
            }

            if(message.contains("Get5usd"))
            {
                Recharge("5usd");
            }

            if(message.contains("Get10usd"))
            {
                Recharge("10usd");
            }

            if(message.contains("check1usd"))
            {
                try {
                    // Every tier passes the same value, 60*10 = 600, to checkPayLimit. payNum
                    // records the tier only if the call does not throw, and the SDK answers
                    // through the callback (code 1020 reads payNum).
                    AntiAddictionKit.checkPayLimit(60*10);
                    payNum=600;
                }catch (Exception e){ }
            }
            if(message.contains("check2usd"))
            {
                try {
                    AntiAddictionKit.checkPayLimit(60*10);
                    payNum=1200;
                }catch (Exception e){ }
            }
            if(message.contains("check3usd"))
            {
                try {
                    AntiAddictionKit.checkPayLimit(60*10);
                    payNum=1800;
                }catch (Exception e){ }
            }
            if(message.contains("check5usd"))
            {
                try {
                    AntiAddictionKit.checkPayLimit(60*10);
                    payNum=3000;
                }catch (Exception e){ }
            }
            if(message.contains("check10usd"))
            {
                try {
                    AntiAddictionKit.checkPayLimit(60*10);
                    payNum=6800;
                }catch (Exception e){ }
            }

            // Returning false lets the entry page load in the WebView.
            if(message.contains("file:///android_asset/File/index.html")){return false;}
            // URLs under the report site prefix that SetWebview also uses are opened externally.
            if(message.contains("http://www.gamestudio.example/")){
                Uri uri = Uri.parse(message);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            // Every other URL, including all command URLs, is blocked, so the page never navigates
            // away while sending a command.
            return true;
        }
    }

    /**
     * Connecting is asynchronous and no reconnect is attempted on disconnect. Until setup
     * finishes, and after a disconnect, Recharge only logs that the store is unavailable.
     */
    private void SetPurchase(){
        //注册 BillingClient 以访问 Google Play 结算系统：
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(mPurchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // 如果设置成功，getResponseCode() 返回 BillingResponseCode.OK。
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        System.out.println("系统报告: 付费系统就绪");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    System.out.println("系统报告: 付费系统断开");
                }
            });
        } else {
            System.out.println("系统报告: 付费系统不支持");
        }
    }

    /**
     * Only purchases in the PURCHASED state are consumed and granted. Pending purchases are
     * skipped with a log line, and nothing in this listener handles them later.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            String myToken;
            String mySTID;
            String CusInfo =billingResult.getDebugMessage();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        System.out.println("系统报告: 支付待处理");
                        continue;
                    }
                    System.out.println("系统报告: 支付成功");
                    myToken=purchase.getPurchaseToken();
                    mySTID=purchase.getSku();
                    consume(myToken,mySTID);}
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                //取消支付
                System.out.println("系统报告: 用户取消支付");}
            else {
                System.out.println("系统报告: 其他支付错误");}
        } };

    /**
     * Queries all five products every time and then acts according to mode. mode is compared with
     * ==, so callers must pass the same string literals this class uses, which Java interns.
     */
    public void Recharge(String mode)
    {
        if (mBillingClient.isReady()) {
            List<String> skuList = new ArrayList<>();
            skuList.add("1usd");
            skuList.add("2usd");
            skuList.add("3usd");
            skuList.add("5usd");
            skuList.add("10usd");
            SkuDetailsParams.Builder params =SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            mBillingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Process the result
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            //商品ID
                            String productId=skuDetails.getSku();
                            //控制台显示客户端支持商品
                            if (mode=="list")
                            {System.out.println("系统报告: 报告可用购买:"+skuDetails.getSku()+","+ skuDetails.getPrice());
                                // In list mode, each product Play returns is sent to the page as a
                                // "sku,price" string through InAPP().
                                webView.loadUrl("javascript:InAPP(\""+skuDetails.getSku()+","+ skuDetails.getPrice() +"\")");
                            }
                            if (mode=="1usd"&&"1usd".equals(productId)) {
                                System.out.println("系统报告: 购买1USD");
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                            }
                            if (mode=="2usd"&&"2usd".equals(productId)) {
                                System.out.println("系统报告: 购买2USD");
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                            }
                            if (mode=="3usd"&&"3usd".equals(productId)) {
                                System.out.println("系统报告: 购买3USD");
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                            }
                            if (mode=="5usd"&&"5usd".equals(productId)) {
                                System.out.println("系统报告: 购买5USD");
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                            }
                            if (mode=="10usd"&&"10usd".equals(productId)) {
                                System.out.println("系统报告: 购买10USD");
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                            }
                        }
                    }else{System.out.println("系统报告: 获取商品失败");}
                }});}
        else{System.out.println("系统报告: 商店服务不支持");}
    }

    /**
     * Consuming lets the same product be bought again. Only a successful consume grants the item;
     * on failure nothing is granted and the purchase stays unconsumed.
     */
    private void consume(String mtoken,String SKUId) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(mtoken).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                System.out.println("onConsumeResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + mtoken);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //关键词判断
                    System.out.println(SKUId);
                    // The matches are substring tests on the product id. "10usd" does not contain
                    // "1usd", so each of the five ids fires exactly one branch. For example,
                    // "5usd" reports paySuccess(300) and calls Get5usd().
                    if(SKUId.contains("1usd"))
                    {
                        System.out.println("系统报告: 付费消耗成功1USD");
                        try {AntiAddictionKit.paySuccess(60);}catch (Exception e){}
                        webView.loadUrl("javascript:Get1usd()");
                    }
                    if(SKUId.contains("2usd"))
                    {
                        System.out.println("系统报告: 付费消耗成功2USD");
                        try {AntiAddictionKit.paySuccess(120);}catch (Exception e){}
                        webView.loadUrl("javascript:Get2usd()"); }
                    if(SKUId.contains("3usd"))
                    {
                        System.out.println("系统报告: 付费消耗成功3USD");
                        try {AntiAddictionKit.paySuccess(180);}catch (Exception e){}
                        webView.loadUrl("javascript:Get3usd()"); }
                    if(SKUId.contains("5usd"))
                    {
                        System.out.println("系统报告: 付费消耗成功5USD");
                        try {AntiAddictionKit.paySuccess(300);}catch (Exception e){}
                        webView.loadUrl("javascript:Get5usd()"); }
                    if(SKUId.contains("10usd"))
                    {
                        System.out.println("系统报告: 付费消耗成功10USD");
                        try {AntiAddictionKit.paySuccess(680);}catch (Exception e){}
                        webView.loadUrl("javascript:Get10usd()"); }
                }
            } });}

    /**
     * Runs once, because the first id is stored in admobid and later SetAD commands skip this
     * block. The ad reloads after every close and every failed load.
     */
    private void SetInters(String adid)
    {
        if(admobid==null)
        {
            admobid=adid;
            MobileAds.initialize(this,admobid);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(admobid);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // 插屏加载成功
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // 插屏加载失败
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                    // 返回网页
                    webView.loadUrl("javascript:IntersAD()");
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Same run-once pattern as SetInters, keyed on rewardid. The reward is granted only in
     * onRewarded, not when the ad closes.
     */
    private void SetReward(String rdid)
    {
        if(rewardid==null){
            rewardid=rdid;
            MobileAds.initialize(this,rewardid);
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // 激励广告加载成功
                }

                @Override
                public void onRewardedVideoAdOpened() {
                }

                @Override
                public void onRewardedVideoStarted() {
                    // 开始播放激励广告。
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    //重新在缓存中载入广告
                    mRewardedVideoAd.loadAd(rewardid,new AdRequest.Builder().build());
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // 查看广告完成。
                    webView.loadUrl("javascript:RewardAD()");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // 加载激励广告失败，重新在缓存中载入广告
                    mRewardedVideoAd.loadAd(rewardid,new AdRequest.Builder().build());
                }

                @Override
                public void onRewardedVideoCompleted() {
                }
            });
            // The first load starts here. After that, loads are driven by the close and failure
            // callbacks and by the fallback path in ShowAD.
            mRewardedVideoAd.loadAd(rewardid,new AdRequest.Builder().build());
        }
    }

}
