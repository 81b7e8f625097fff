/*
 * Installs the package named by PlusApp.LOAD_PKG into a VirtualCore sandbox and launches it there,
 * with a native ad on the screen while the launch waits. onCreate loads settings and checks the
 * install state. If the package is missing from the sandbox, a background task installs it and its
 * result forces entry. onResume resets the timing flags and, unless the user is returning after a
 * pause, polls canEnter every 500 ms until the ad or the wait period lets godual launch. Ad
 * listeners, lifecycle callbacks and the preference listener all write fields such as isShow,
 * adShowTime, resumeTime, isClick, isLoadError and isPayed, and canEnter reads them.
 */
package com.dalrozo.what;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrozo.what.util.AppUtils;
import com.dalrozo.what.util.TaskScheduler;
import com.dalrozo.what.util.UpdateChecker;
import com.dalrozo.what.va.AdService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.sdk.FBSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ljh.dfbme.R;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.os.VUserManager;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.EnumSet;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, AdListener {
    public static final String TAG = "sunshine";
    public static final boolean DEBUG = false;
    /**
     * With DEBUG false, this is false.
     */
    public static final boolean CAN_LOG = false || DEBUG;
    /**
     * Static, so it keeps its value across instances in the same process. It is set when the
     * sandbox reports the app opened and read in onPause to decide whether to finish.
     */
    private static boolean hasSuccess = false;
    public static final boolean isCacheAd = false;

    private LinearLayout.LayoutParams mChoiceLL;
    private NativeExpressAdView mNativeExpressAdView;
    private TextView enterTv;
    private LinearLayout adll;
    private TextView nativeAdTitle;
    private TextView nativeAdBody;
    private Button nativeAdCallToAction;
    private Button nativeAdCancel;
    private ImageView nativeAdIcon;
    private ImageView nativeAdMedia;
    private TextView nativeAdSocialContext;
    private boolean isAppInstall;
    private int countInstall;
    private boolean isFirst;

    private boolean isLoadError;
    private boolean isClick;
    private long resumeTime;

    private long adShowTime;
    private boolean isShow;
    private Intent launchIntent;
    private AdChoicesView adChoicesView;
    private LinearLayout ad_unit;
    private LinearLayout wait_tip;
    private TextView removead;
    /**
     * ad_mode and load_mode are the two values switchMode acts on.
     */
    private static final int ad_mode = 1;
    private static final int load_mode = 0;
    private int onResumeCount;
    private AlertDialog alertDialog;
    private PayManager mIPay;
    private boolean isGoDualing;
    private boolean isAppOpen;
    private boolean hasPause;
    private boolean noInstall;
    private int launchCount;
    private boolean isPayed;
    /**
     * show_time is how many ms an ad must stay on screen before canEnter lets the user through.
     * totalTime is how long to wait after resume when no ad was shown. Both are read from
     * UpdateChecker in onCreate.
     */
    long show_time;
    long totalTime;
    private static String MY_AD_UNIT_ID;

    private ArrayList<View> nativeClickViews = new ArrayList<>();

    AdService.AdHolder myAd;
    /**
     * Context.getColor(int) exists only from API 23, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.enter:
                enterTv.setTextColor(getColor(R.color.colorPrimaryDarkSkipclick));
                enterTv.getPaint().setFakeBoldText(true);
                // force=true skips the canEnter gate and launches at once.
                dealEnter(true);
                break;
        }
    }

    /**
     * Registered for launchIntent. When the sandboxed app reports it opened, the flags are marked
     * and this screen closes.
     */
    private final VirtualCore.UiCallback mUiCallback = new VirtualCore.UiCallback() {
        @Override
        public void onAppOpened(String packageName, int userId) {
            isAppOpen = true;
            hasSuccess = true;
            myfinish();
        }
    };
    private int currentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Static, so it is read from resources only once per process.
        if (MY_AD_UNIT_ID == null) {
            MY_AD_UNIT_ID = getString(R.string.twitter_ad_id);
        }
        isFirst = AppUtils.isFirstLaunch(this);
        isAppInstall = AppSandbox.getInstance().isInstalled(PlusApp.LOAD_PKG);
        if (isAppInstall) {
            launchIntent = AppSandbox.getInstance().getLaunchIntent(PlusApp.LOAD_PKG, 0);
            // Registered before any launch so that onAppOpened can reach this activity.
            VirtualCore.get().setUiCallback(launchIntent, mUiCallback);
        }
        UpdateChecker.scheduleCheck(this);
        show_time = UpdateChecker.getShowTime(this);
        totalTime = UpdateChecker.getTotalTime(this);
        // requestFeature has to run before content is set, so it comes before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mIPay = PayManager.getInstance();
        isPayed = AppUtils.getFlag(this);
        // Billing is set up only for users who have not paid.
        if (!isPayed) {
            mIPay.setup(this);
        }
        initAdmob();
        setContentView(R.layout.activity_main);
        initView();
        // If the package is not installed on the device itself, only a tip is shown and no sandbox
        // install is attempted.
        noInstall = !AppSandbox.getInstance().isInstalledOutside(PlusApp.LOAD_PKG);
        if (noInstall) {
            AppUtils.showInstallTip(this);
        } else {
            install();
        }
    }


    /**
     * Gate for automatic entry. It is blocked while a purchase runs. Paid users pass 200 ms after
     * resume. When any ad network is enabled, an open dialog, a clicked ad or a loaded myAd block
     * entry. Otherwise it passes 500 ms after resume.
     */
    private boolean canEnter() {
        if (mIPay.isPurchasing()) {
            return false;
        }
        if (isPayed) {
            return System.currentTimeMillis() - resumeTime > 200;
        } else if (PlusApp.canShowFbAd || PlusApp.canShowAdmob || PlusApp.canShowTwitter) {
            if (alertDialog != null && alertDialog.isShowing()) {
                return false;
            }
            // a clicked or already loaded ad keeps the user here
            if (isClick || (myAd != null && myAd.loaded)) {
                return false;
            }
            // && binds tighter than ||, so these are three separate cases. For example, with
            // show_time 3000 and an ad shown at 10000 ms, it passes after 13000. With no ad shown,
            // resumeTime 1000 and totalTime 5000, it passes after 6000.
            return isLoadError || isShow && (System.currentTimeMillis() - adShowTime > show_time) || (!isShow && (System.currentTimeMillis() - resumeTime > totalTime));
        } else {
            return System.currentTimeMillis() - resumeTime > 500;
        }
    }

    /**
     * Does nothing until the package is installed. launchIntent is built lazily, for the case
     * where the install finished after onCreate.
     */
    private void dealEnter(final boolean force) {
        if (isAppInstall) {
            if (launchIntent == null) {
                launchIntent = AppSandbox.getInstance().getLaunchIntent(PlusApp.LOAD_PKG, 0);
                VirtualCore.get().setUiCallback(launchIntent, mUiCallback);
            }
            if (force) {
                godual();
            } else {
                if (!canEnter()) {
                    // Posted on mHandler, so myfinish's removeCallbacksAndMessages cancels the
                    // polling.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealEnter(force);
                        }
                    }, 500);
                } else {
                    godual();
                }
            }
        }
    }

    /**
     * Width is the screen width minus 10 px on each side, and height follows the image's aspect
     * ratio, capped at heightPixels/3.45. Example: a 1200x628 image on a 1080x1920 screen gives
     * w=1060, h=1060*628/1200=554, max=(int)(1920/3.45)=556, so h stays 554. width must be
     * non-zero for the integer division.
     */
    private LinearLayout.LayoutParams getParams(int width, int height) {
        float rate = 1.0f * width / height;
        int padding = 10;
        int w = getResources().getDisplayMetrics().widthPixels - 2 * padding;
        int h = w * height / width;
        //max height should be less than 1/3 screen height
        int max = (int) (getResources().getDisplayMetrics().heightPixels / 3.45);
        if (h > max) {
            h = max;
        }
        Log.d(TAG, "getParams: myAd w=" + width + ",h=" + height + ",rate=" + rate + ",height=" + getResources().getDisplayMetrics().heightPixels);
        Log.d(TAG, "getParams: screen w=" + w + ",h=" + h);
        return new LinearLayout.LayoutParams(w, h);
    }

    private void goToPay() {
        // Kept in alertDialog so canEnter blocks entry while it is showing.
        alertDialog = AppUtils.showConfirmDialog(this, getString(R.string.tip), getString(R.string.pay_tip), new AppUtils.ConfirmCallback() {
            @Override
            public void onResult(boolean confirm) {
                alertDialog.dismiss();
                // A purchase starts only on confirmation and only if none is already in progress.
                if (confirm && !mIPay.isPurchasing()) {
                    mIPay.purchase();
                }
            }
        });
    }

    /**
     * isGoDualing stops a second launch while one is pending. For com.whatsapp the activity
     * finishes right after launching. For any other package, launchCount 0 and 1 each schedule a
     * retry 1 s later if the app has not opened, so there are at most three launches before
     * myfinish.
     */
    private void godual() {
        if (!isGoDualing) {
            isGoDualing = true;
            AppSandbox.getInstance().launchIntent(launchIntent, 0);
            if (PlusApp.LOAD_PKG.equals("com.whatsapp")) {
                myfinish();
            } else {
                if (launchCount++ < 2 && !isAppOpen) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAppOpen) {
                                // The guard is cleared so the recursive call is not ignored.
                                isGoDualing = false;
                                godual();
                            }
                        }
                    }, 1000);
                } else {
                    myfinish();
                }
            }
        }
    }

    private void initAdmob() {
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }

    private void initAdmobView() {
        mNativeExpressAdView = findViewById(R.id.adView);
    }

    private void initEnterAndWaitView() {
        enterTv = findViewById(R.id.enter);
        wait_tip = findViewById(R.id.wait_tip);
        enterTv.setOnClickListener(this);
    }

    private void initFbAdView() {
        mChoiceLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        adll = findViewById(R.id.ad);
        ad_unit = findViewById(R.id.ad_unit);
        nativeAdIcon = findViewById(R.id.native_ad_icon);
        nativeAdTitle = findViewById(R.id.native_ad_title);
        nativeAdBody = findViewById(R.id.native_ad_body);
        nativeAdMedia = findViewById(R.id.native_ad_media);

        nativeAdSocialContext = findViewById(R.id.native_ad_social_context);
        nativeAdCallToAction = findViewById(R.id.native_ad_call_to_action);
        //fb click listener
        nativeClickViews.add(nativeAdIcon);
        nativeClickViews.add(nativeAdTitle);
        nativeClickViews.add(nativeAdBody);
        nativeClickViews.add(nativeAdMedia);
        nativeClickViews.add(nativeAdSocialContext);
        nativeClickViews.add(nativeAdCallToAction);
    }


    private void initPayView() {
        removead = findViewById(R.id.removead);
        // setFlags replaces every paint flag, so anti-aliasing is turned back on right after.
        removead.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        removead.getPaint().setAntiAlias(true);
        removead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPay();
            }
        });
        setRemoveAdStatus();
    }

    private void initView() {
        ImageView icon = findViewById(R.id.icon);
        try {
            // Loads the target package's own icon through a package context. If the package or its
            // resources can't be reached, it falls back to this app's launcher icon.
            Context sandboxContext = createPackageContext(PlusApp.LOAD_PKG, 0);
            icon.setImageDrawable(sandboxContext.getResources().getDrawable(sandboxContext.getApplicationInfo().icon));
        } catch (Exception e) {
            e.printStackTrace();
            icon.setImageResource(R.mipmap.ic_launcher);
        }

        initPayView();
        initFbAdView();
        initAdmobView();
        initEnterAndWaitView();
    }

    private void install() {
        if (!isAppInstall) {
            // Runs loadAppPackage through TaskScheduler's deferred manager and passes its Boolean
            // to onInstallResult. Nothing happens if the package is already installed.
            TaskScheduler.getDeferredManager().when(this::loadAppPackage).done(this::onInstallResult);
        }
    }

    /**
     * Tries three ways in order: installApk; then install as user 0, creating that user first if
     * it is missing; then install from the package's source path with UPDATE_IF_EXIST.
     * Pre-optimization runs whatever the result.
     */
    @WorkerThread
    final Boolean loadAppPackage() {
        isAppInstall = AppSandbox.getInstance().installApk(PlusApp.LOAD_PKG, true);
        if (!isAppInstall) {
            //create user and install
            if (VUserManager.get().getUserInfo(0) == null) {
                VUserManager.get().createUser("test", 2);
            }
            isAppInstall = VirtualCore.get().installPackageAsUser(0, PlusApp.LOAD_PKG);
            if (!isAppInstall) {
                String path = AppSandbox.getInstance().getSourcePath(PlusApp.LOAD_PKG);
                isAppInstall = VirtualCore.get().installPackage(path, VirtualCore.UPDATE_IF_EXIST).isSuccess;
            }
        }
        AppSandbox.getInstance().preOptimize(PlusApp.LOAD_PKG, false);
        return isAppInstall;
    }

    @UiThread
    final void onInstallResult(Boolean result) {
        // On success, entry is forced without waiting on the ad gate. On failure, countInstall 0
        // to 3 each show a toast and retry, which gives four retries. A fifth failure ends
        // silently.
        if (result) {
            dealEnter(true);
        } else {
            if (countInstall++ < 4) {
                Toast.makeText(this, "Sorry load fail,try again", Toast.LENGTH_SHORT).show();
                install();
            }
        }
    }

    /**
     * Hides the ad and the enter button and shows the wait tip. A new request is made only when
     * the view is not already loading.
     */
    private void loadAndshowAdmobAd() {
        boolean loading = mNativeExpressAdView.isLoading();
        mNativeExpressAdView.setVisibility(View.INVISIBLE);
        enterTv.setVisibility(View.INVISIBLE);
        wait_tip.setVisibility(View.VISIBLE);
        if (!loading) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("3530F3CB4CC614435A51AE5FC6511AD4").build();
            mNativeExpressAdView.loadAd(adRequest);
            mNativeExpressAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClicked() {
                    isClick = true;
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    isLoadError = true;

                    currentMode = load_mode;
                    switchMode(currentMode);
                    FBSdk.onEvent(MainActivity.this, "admobloaderror" + i);
                }

                @Override
                public void onAdLoaded() {
                    // Starts the show_time clock that canEnter checks.
                    adShowTime = System.currentTimeMillis();
                    isShow = true;
                    // For paid users a loaded ad stays hidden and the wait tip remains.
                    if (!isPayed) {
                        wait_tip.setVisibility(View.INVISIBLE);
                        mNativeExpressAdView.setVisibility(View.VISIBLE);
                        enterTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enterTv.setVisibility(View.VISIBLE);
                            }
                        }, UpdateChecker.getEnterDelay(MainActivity.this));
                        super.onAdLoaded();
                        FBSdk.onEvent(MainActivity.this, "admobload");
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }


    }

    private void loadMoPubView() {

    }

    private Handler mHandler = new Handler();

    private void myfinish() {
        // Clears every pending post on both handlers, including polling, launch retries and the
        // onPause check, so only the delayed finish below is left.
        mHandler.removeCallbacksAndMessages(null);
        TaskScheduler.getMainHandler().removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    private NativeAd nativeAd;
    private AdChoicesView child;

    /**
     * Results come back to this activity through onAdLoaded and onError. Off Wi-Fi,
     * MediaCacheFlag.ALL is passed.
     */
    private void newAdAndLoad() {
        nativeAd = new NativeAd(this, getString(R.string.facebook_ad_id));
        nativeAd.setAdListener(this);
        if (AppUtils.isWifiConnected(this)) {
            nativeAd.loadAd();
        } else {
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }
    }

    /**
     * Static, so it is built once per class load. It binds the views in R.layout.native_ad by
     * their ids.
     */
    private static MoPubStaticNativeAdRenderer mMoPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(new ViewBinder
            .Builder(R.layout.native_ad)
            .mainImageId(R.id.native_ad_media)
            .iconImageId(R.id.native_ad_icon)
            .titleId(R.id.native_ad_title)
            .textId(R.id.native_ad_social_context)
            .callToActionId(R.id.native_ad_call_to_action)
            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
            .build());

    private static final EnumSet desiredAssets = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

    private static final RequestParameters request = new RequestParameters.Builder()
            .desiredAssets(desiredAssets)
            .build();

    /**
     * Returns at once when FB ads are off or ad is null. Otherwise it starts the show_time clock,
     * switches to the ad layout and fills it. The enter button appears after the delay from
     * UpdateChecker.
     */
    private void set(AdService.AdHolder ad, boolean force) {
        if (!PlusApp.canShowFbAd || ad == null) {
            return;
        }
        isShow = true;
        adShowTime = System.currentTimeMillis();

        currentMode = ad_mode;
        switchMode(currentMode);
        wait_tip.setVisibility(View.INVISIBLE);

        setAdView(ad.ad);
        enterTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                enterTv.setVisibility(View.VISIBLE);
            }
        }, UpdateChecker.getEnterDelay(this));

    }

    private void setAdView(Ad ad) {
        // The cast means ad must be a NativeAd.
        nativeAd = (NativeAd) ad;

        adll.setVisibility(View.VISIBLE);
        ad_unit.setVisibility(View.VISIBLE);

        String adSocialContext = nativeAd.getAdSocialContext();
        String adCallToAction = nativeAd.getAdCallToAction();
        String adTitle = nativeAd.getAdTitle();
        String adBody = nativeAd.getAdBody();

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

        if (adCoverImage != null) {
            nativeAdMedia.setLayoutParams(getParams(adCoverImage.getWidth(), adCoverImage.getHeight()));
            NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdMedia);
        }

        // An empty social context hides its view. For call to action, title and body, empty values
        // leave the earlier text in place.
        if (!TextUtils.isEmpty(adSocialContext)) {
            nativeAdSocialContext.setText(adSocialContext);
        } else {
            nativeAdSocialContext.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(adCallToAction)) {
            nativeAdCallToAction.setText(adCallToAction);
        }

        if (!TextUtils.isEmpty(adTitle)) {
            nativeAdTitle.setText(adTitle);
        }
        if (!TextUtils.isEmpty(adBody)) {
            nativeAdBody.setText(adBody);
        }

        if (adIcon != null) {
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
        } else {
            nativeAdIcon.setVisibility(View.INVISIBLE);
        }

        // The previous AdChoicesView is removed so that at most one stays attached to ad_unit.
        if (child != null) {
            ad_unit.removeView(child);
        }
        child = new AdChoicesView(this, nativeAd, true);
        ad_unit.addView(child, mChoiceLL);
        nativeAd.registerViewForInteraction(ad_unit, nativeClickViews);
    }

    private void setRemoveAdStatus() {
        // Hides the remove-ad link whatever isPayed holds.
        removead.setVisibility(View.INVISIBLE);
    }

    private void showNativeAd() {
        newAdAndLoad();
        FBSdk.onEvent(this, "loadad");
    }

    /**
     * Any value other than ad_mode or load_mode leaves the views unchanged.
     */
    private void switchMode(int mode) {
        if (mode == ad_mode) {
            nativeAdCallToAction.setVisibility(View.VISIBLE);
            adll.setVisibility(View.VISIBLE);
            wait_tip.setVisibility(View.INVISIBLE);
            ad_unit.setVisibility(View.VISIBLE);
        } else if (mode == load_mode) {
            adll.setVisibility(View.INVISIBLE);
            wait_tip.setVisibility(View.VISIBLE);
            ad_unit.setVisibility(View.INVISIBLE);
            nativeAdCallToAction.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any billing result, the paid flag is re-read and the static FB and AdMob flags are
        // cleared for the rest of the process.
        mIPay.handleActivityResult(requestCode, resultCode, data, new BillingHelper.PurchaseCallback() {
            @Override
            public void onResult(boolean result) {
                isPayed = AppUtils.getFlag(MainActivity.this);
                if (!isPayed) {
                }
                PlusApp.canShowFbAd = false;
                if (!isPayed) {
                }
                PlusApp.canShowAdmob = false;
                setRemoveAdStatus();
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        isClick = true;

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Paid users get no ad shown. Otherwise the ad is wrapped in an AdHolder and displayed.
        if (!isPayed) {
            AdService.AdHolder holder = new AdService.AdHolder();
            holder.ad = ad;
            set(holder, true);
            FBSdk.onEvent(MainActivity.this, "adload");
        }

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // isLoadError lets canEnter pass at once. nativeAd is dropped.
        isLoadError = true;
        currentMode = load_mode;
        switchMode(currentMode);
        FBSdk.onEvent(MainActivity.this, "adloaderror" + adError.getErrorCode());
        nativeAd = null;
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        hasPause = true;
        // The preference listener is live only between onResume and onPause.
        AppUtils.unregisterPrefListener(this, this);
        // Leaving while entry is still blocked is treated like an ad click.
        isClick = !canEnter();
        FBSdk.onPause(this);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 500 ms later, this screen closes if the app opened, any instance has succeeded,
                // this is the first launch, or isClick is set.
                if (isAppOpen || hasSuccess || isFirst || isClick) {
                    myfinish();
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIPay.release();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            TextView tip = findViewById(R.id.tip3);
            if (tip != null) {
                tip.setText(R.string.load_tip4);
            }
        }
        // Resetting these flags and timestamps restarts the timing in canEnter from this resume.
        isShow = false;
        isLoadError = false;
        resumeTime = System.currentTimeMillis();
        adShowTime = System.currentTimeMillis();
        AppUtils.registerPrefListener(this, this);
        FBSdk.onResume(this);
        isPayed = AppUtils.getFlag(this);
        setRemoveAdStatus();
        enterTv.setVisibility(View.INVISIBLE);
        adll.setVisibility(View.INVISIBLE);
        wait_tip.setVisibility(View.VISIBLE);
        if (!noInstall) {
            currentMode = load_mode;
            switchMode(currentMode);

            // Coming back after a pause without the app having opened shows the ad views and enter
            // button, or just the wait tip for first-launch or paid users, and does not enter
            // automatically. In every other case, when no purchase runs, polling entry starts.
            boolean continueLoad = hasPause && !isAppOpen;
            boolean needLoadNewAd = !isFirst && !isPayed;
            if (continueLoad && !mIPay.isPurchasing()) {
                mNativeExpressAdView.setVisibility(needLoadNewAd ? View.VISIBLE : View.INVISIBLE);
                enterTv.setVisibility(needLoadNewAd ? View.VISIBLE : View.INVISIBLE);
                adll.setVisibility(needLoadNewAd ? View.VISIBLE : View.INVISIBLE);
                wait_tip.setVisibility(needLoadNewAd ? View.INVISIBLE : View.VISIBLE);
            } else {
                adll.setVisibility(View.INVISIBLE);
                mNativeExpressAdView.setVisibility(View.INVISIBLE);
                dealEnter(false);
            }
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Reacts only to the "isp" key. It re-reads the paid flag, clears the ad flags and, once
        // paid, hides the ad and shows the wait tip.
        if (TextUtils.equals(key, "isp")) {
            isPayed = AppUtils.getFlag(this);
            if (!isPayed) {
            }
            PlusApp.canShowFbAd = false;
            if (!isPayed) {
            }
            PlusApp.canShowAdmob = false;
            if (isPayed) {
                setRemoveAdStatus();
                enterTv.setVisibility(View.INVISIBLE);
                adll.setVisibility(View.INVISIBLE);
                wait_tip.setVisibility(View.VISIBLE);
            }
        }

    }
}
