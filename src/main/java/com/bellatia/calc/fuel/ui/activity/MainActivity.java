/*
 * Hosts one calculator screen at a time in the content area, with a menu drawer on the left and a
 * right drawer whose fragment each screen can supply. onCreate restores the saved content fragment
 * or builds one from the stored menu name, then records the install time, raises the run count,
 * wires the background color editor and starts ads unless the user has paid. Application.sBgColor
 * is shared state: the hue drag edits it live, applyBgColors pushes it to the background and the
 * keypads, and setBgColorChangeMode either persists or reverts it. Lifecycle callbacks pause and
 * resume the banner, may show an interstitial when the activity finishes, and restart the activity
 * when Application.sNeedToRestart is set. In-app purchases go through iabHelper, and
 * showRequestPopups chooses at most one rate, share or new-app popup per call.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.framework.CustomAdlibFragmentActivity;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.control.PremiumDialog;
import com.bellatia.calc.fuel.ui.fragment.CalculatorFragment;
import com.bellatia.calc.fuel.ui.fragment.DdayFragment;
import com.bellatia.calc.fuel.ui.fragment.DiscountFragment;
import com.bellatia.calc.fuel.ui.fragment.ExchangeFragment;
import com.bellatia.calc.fuel.ui.fragment.FuelFragment;
import com.bellatia.calc.fuel.ui.fragment.HealthFragment;
import com.bellatia.calc.fuel.ui.fragment.InterestFragment;
import com.bellatia.calc.fuel.ui.fragment.LoanFragment;
import com.bellatia.calc.fuel.ui.fragment.MainMenuFragment;
import com.bellatia.calc.fuel.ui.fragment.MenuType;
import com.bellatia.calc.fuel.ui.fragment.ShoppingFragment;
import com.bellatia.calc.fuel.ui.fragment.TipFragment;
import com.bellatia.calc.fuel.ui.fragment.UnitFragment;
import com.bellatia.calc.fuel.ui.fragment.VatFragment;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.iabhelper.utils.IabBroadcastListener;
import com.bellatia.iabhelper.utils.IabBroadcastReceiver;
import com.bellatia.iabhelper.utils.IabException;
import com.bellatia.iabhelper.utils.IabHelper;
import com.bellatia.iabhelper.utils.OnIabPurchaseFinishedListener;
import com.bellatia.iabhelper.utils.OnIabSetupFinishedListener;
import com.bellatia.iabhelper.utils.Purchase;
import com.bellatia.iabhelper.utils.QueryInventoryFinishedListener;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.AppConfig;
import com.bellatia.libjee.utils.DateTime;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.SystemUtils;

import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends CustomAdlibFragmentActivity implements View.OnClickListener, View.OnTouchListener, IabBroadcastListener {

    private static final String TAG = "MainActivity";

    /**
     * Lives in the left drawer; applyBgColors tints it and onResumeFragments shows or hides its
     * premium entry.
     */
    MainMenuFragment leftMenuFragment;
    /**
     * Single screen shown in R.id.content_layout; saved and restored under the key
     * "mContentFragment", and type-checked by the set...Index methods, the back key and the color
     * code.
     */
    Fragment contentFragment;

    DrawerLayout drawerLayout;
    FrameLayout leftDrawer, rightDrawer;
    DrawerLayout.DrawerListener drawerListener;

    /**
     * True while the color editor overlay is shown; while it is set, the back key only cancels the
     * edit.
     */
    boolean bgColorChangeMode;

    // Ads
    ViewGroup adLayout;
    AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Cleared by exitApp so that the finish it triggers skips the interstitial check in onPause.
     */
    private boolean interstitialEnabled = true;

    // background & color change
    private ImageView bgImageView;
    private ViewGroup colorChangeLayout;
    /**
     * X position of the last ACTION_DOWN on the color touch view; each ACTION_MOVE measures from
     * it.
     */
    private float touchStartX = 0;
    private ImageView colorChangeBackImage, colorChangeConfirmImage, colorChangeArrowImage;

    // iab
    protected IabHelper iabHelper;
    IabBroadcastReceiver iabReceiver;
    OnIabSetupFinishedListener purchaseListener = new IabSetupListener(this);
    QueryInventoryFinishedListener inventoryListener = new InventoryQueryListener(this);
    private OnIabPurchaseFinishedListener purchaseFinishedListener = new PurchaseListener(this);

    private boolean isActive;

    /**
     * Armed by a back press; finish is only reached on a later back press while it is still true
     * and the left drawer is open.
     */
    boolean exitPending = false;

    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.d(TAG, "onCreate");

        // Starts the Mobile Ads SDK before any AdView or InterstitialAd in this activity loads a
        // request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        handler = new Handler();
        isActive = true;

        // 인스턴스값 복구
        if (savedInstanceState != null) {
            AppLog.d(TAG, "onCreate, has savedInstanceState");

            // After recreation the fragment manager holds the old screen, so a new one is built
            // below only when this yields null.
            contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContentFragment");
        }

        // 기존 메뉴 복구
        if (contentFragment == null) {
            // Upper-casing with Locale.ENGLISH keeps the mapping independent of the device locale;
            // valueOf throws IllegalArgumentException if the stored name matches no MenuType
            // constant.
            MenuType menuType = MenuType.valueOf(Application.sMenuName.toUpperCase(Locale.ENGLISH));
            switch (menuType) {
                case BASIC:
                    contentFragment = new CalculatorFragment();
                    break;
                case CURRENCY:
                    contentFragment = new ExchangeFragment();
                    break;
                case INTEREST:
                    contentFragment = new InterestFragment();
                    break;
                case DDAY:
                    contentFragment = new DdayFragment();
                    break;
                case DISCOUNT:
                    contentFragment = new DiscountFragment();
                    break;
                case LOAN:
                    contentFragment = new LoanFragment();
                    break;
                case UNIT:
                    contentFragment = new UnitFragment();
                    break;
                case HEALTH:
                    contentFragment = new HealthFragment();
                    break;
                case TIP:
                    contentFragment = new TipFragment();
                    break;
                case VAT:
                    contentFragment = new VatFragment();
                    break;
                case FUEL:
                    contentFragment = new FuelFragment();
                    break;
                case SHOPPING:
                    contentFragment = new ShoppingFragment();
                    break;
            }
        }

        // Shopping is the only screen that runs with the status bar visible; every other screen
        // forces full screen. The window flags are set before setContentView.
        if (contentFragment instanceof ShoppingFragment) {
            // Exit Full screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Full screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

        setContentView(R.layout.activity_main);


        // The content and menu fragments are swapped in with replace, so after recreation they
        // take the place of whatever the manager restored into those containers.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, contentFragment).commit();

        // 메인 메뉴 drawer fragment
        leftMenuFragment = new MainMenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, leftMenuFragment).commit();

        {
            Context context = getApplicationContext();
            // A stored value of 0 means no install time has been recorded yet, so the time below
            // is written only once and never changes afterwards.
            long installTime = context == null ? 0 : PreferenceManager.getDefaultSharedPreferences(context).getLong("install_time", 0);
            if (installTime == 0) {
                // 최초 설치 시간 기록
                context = getApplicationContext();
                if (context != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putLong("install_time", System.currentTimeMillis());
                    editor.commit();
                }
            }
        }

        // 메뉴 DrawerLayout 구성
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (FrameLayout) findViewById(R.id.left_drawer);
        rightDrawer = (FrameLayout) findViewById(R.id.right_drawer);
        drawerLayout.setFocusable(false);

        // MainDrawerListener receives drawer events; setDrawerListener below only keeps a listener
        // in a field and does not register it with the layout.
        drawerLayout.setDrawerListener(new MainDrawerListener(this));

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_left, Gravity.START);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, Gravity.END);

        // 접속 횟수 증가
        {
            Context context = getApplicationContext();
            if (context != null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // Raised on every onCreate, which includes the recreation done in
                // onResumeFragments, so the interstitial and popup thresholds count activity
                // creations rather than app launches.
                int oldCount = pref.getInt("run_count", 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("run_count", oldCount + 1);
                editor.commit();
            }
        }

        // 장식 초기화
        bgImageView = (ImageView) findViewById(R.id.calc_bg_imageview);

        colorChangeLayout = (ViewGroup) findViewById(R.id.color_change_layout);
        findViewById(R.id.color_change_touch_view).setOnTouchListener(this);

        colorChangeBackImage = (ImageView) findViewById(R.id.color_change_back_imageview);
        colorChangeBackImage.setOnClickListener(this);
        colorChangeConfirmImage = (ImageView) findViewById(R.id.color_change_confirm_imageview);
        colorChangeConfirmImage.setOnClickListener(this);

        colorChangeArrowImage = (ImageView) findViewById(R.id.color_change_arrow_imageview);

        // colors
        Application.sBgColor = AppPrefs.getBgColor(getApplicationContext());
        applyBgColors();

        // Ad layout
        adLayout = (ViewGroup) findViewById(R.id.ad_layout);

        // Admob banner view
        adView = (AdView) findViewById(R.id.ad_view);
        // Banner height equals the toolbar height from DeviceCompat, and it fills the parent's
        // width.
        adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceCompat.getToolbarHeight()));
        // Paid users never get initAdPlatforms here, so interstitialAd stays null and the
        // interstitial branch in onPause is skipped.
        if (AppPrefs.isPaidUser(getApplicationContext())) {
            hideAds();
        } else {
            initAdPlatforms();
        }

        // VerifyPaidUserRunnable runs on the main thread after a one-second delay through the
        // handler built at the start of onCreate.
        handler.postDelayed(new VerifyPaidUserRunnable(this), 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.color_change_confirm_imageview:
                // Confirm persists the dragged color, while the back image reverts it; both leave
                // color edit mode.
                setBgColorChangeMode(false, true);
                break;
            case R.id.ad_empty_layout:
                PremiumDialog.show(this, new PremiumPurchaseCallback(this));
                break;
            case R.id.color_change_back_imageview:
                setBgColorChangeMode(false, false);
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.color_change_touch_view:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is measured from the press point and is not reset while
                        // moving, so each MOVE event adds the whole drag distance divided by 250.
                        // For example, holding 125 px right of the press adds 0.5 degrees of hue
                        // on every event.
                        float dx = (motionEvent.getX() - touchStartX) / 250F;
                        float[] hsv = new float[3];
                        Color.colorToHSV(Application.sBgColor, hsv);
                        hsv[0] += dx;
                        // Keeps the hue inside 0..360: a hue of -0.3 becomes 359.7, and 360.2
                        // becomes 0.2 after the modulo.
                        if (hsv[0] < 0) hsv[0] += 360;
                        hsv[0] %= 360;
                        // Saturation and value are left unchanged, so the drag only rotates the
                        // hue; nothing is saved until confirm.
                        Application.sBgColor = Color.HSVToColor(hsv);
                        applyBgColors();
                        break;
                }
                break;
        }
        return false;
    }

    private void showNewAppAdsPopup(String which) {
        AppLog.d(TAG, "showNewAppAdsPopup: " + which);

        int titleId = R.string.developer_new_app_title;
        // Any name not matched below keeps the "level" description.
        int descId = R.string.developer_new_app_desc_level;
        if (which.equals("calc")) {
            descId = R.string.developer_new_app_desc_calc;
        } else if (which.equals("level")) {
            descId = R.string.developer_new_app_desc_level;
        } else if (which.equals("green")) {
            descId = R.string.developer_new_app_desc_green;
        } else if (which.equals("timer")) {
            descId = R.string.developer_new_app_desc_timer;
        } else if (which.equals("flash")) {
            descId = R.string.developer_new_app_desc_flash;
        }

        // DialogUtil shows the confirm dialog; NewAppAdsDialogListener receives the choice
        // together with the app name.
        DialogUtil.showConfirmDialog(this, getString(titleId), getString(descId), getString(R.string.menu_review), getString(android.R.string.cancel), false,
                new NewAppAdsDialogListener(this, which));
    }

    @Override
    protected void onDestroy() {
        AppLog.d(TAG, "onDestroy: Calc end~~~~~~~~~~~~~~~~~");

        // Dialogs are dismissed first so that none stays attached to a window being destroyed.
        DialogUtil.dismissAll();

        if (iabReceiver != null) {
            unregisterReceiver(iabReceiver);
        }

        // The helper is disposed and set to null, so later calls such as receiveBroadcast or
        // buyNoAds find null and do nothing.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }

        if (adView != null) {
            adView.destroy();
        }

        ((Application) getApplication()).release();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        AppLog.d(TAG, "onStart");
        super.onStart();

        // Google Analytics activity tracking is paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        AppLog.d(TAG, "onStop");
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        AppLog.d(TAG, "onResume");

        super.onResume();
    }

    @Override
    protected final void onResumeFragments() {
        AppLog.d(TAG, "onResumeFragments");
        // isActive goes back to true here, after onSaveInstanceState set it to false.
        isActive = true;
        super.onResumeFragments();

        // 광고 resume
        if (adView != null) {
            adView.resume();
            try {
                // WebView.resumeTimers acts on every WebView in the process, so a throwaway
                // instance is enough; any exception from creating it is ignored.
                new WebView(this).resumeTimers();
            } catch (Exception e) {
            }
        }

        // ads
        if (AppPrefs.isPaidUser(getApplicationContext())) {
            // Checked on every resume, so a purchase made while the activity was in the background
            // hides the banner when the user returns.
            hideAds();
        }
        leftMenuFragment.setPremiumVisible(!AppPrefs.isPaidUser(getApplicationContext()));

        // check key sound
        if (AppPrefs.isKeypadTouchSoundOn(getApplicationContext())) {
            SystemUtils.loadSound(getApplicationContext(), AppPrefs.getKeypadTouchSound(getApplicationContext()), null);
        }

        AppLog.d(TAG, "onResume, Application.sNeedToRestart: " + Application.sNeedToRestart);

        // 초기화 필요한 경우 activity 재시작
        if (Application.sNeedToRestart) {
            // The flag is cleared before restarting, so the new instance does not restart again.
            Application.sNeedToRestart = false;
            this.finish();
            // Restarts with the same intent; the new instance's onCreate builds its screen from
            // Application.sMenuName unless a saved fragment is restored.
            startActivity(getIntent());
        }
    }

    @Override
    protected void onPause() {
        AppLog.d(TAG, "onPause");

        super.onPause();

        // 광고 pause
        if (adView != null) {
            adView.pause();
            try {
                // Pauses the shared WebView timers used by the ad views; as in resume, errors are
                // ignored.
                new WebView(this).pauseTimers();
            } catch (Exception e) {
            }
        }

        // Interstitials are only considered when the activity is finishing, not on an ordinary
        // pause.
        if (isFinishing()) {
            // ads
            boolean isTimeToReqInterstitialAds = false;
            if (!AppPrefs.isPaidUser(getApplicationContext())) {
                Context context = getApplicationContext();
                if (context != null) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    long nextReqTime = pref.getLong("interstitial_ads_next_req_time", 0);
                    int runCount = AppPrefs.getRunCount(context);
                    // Defaults to 2 when no threshold has been stored.
                    int nextRunCount = pref.getInt("interstitial_ads_next_run_count", 2);
                    // With no stored time this pass only schedules the next one, so the first
                    // finish never shows an interstitial.
                    if (nextReqTime == 0) {
                        AppPrefs.setInterstitialNextTime(context);
                    } else {
                        DateTime now = new DateTime();
                        DateTime nextTime = new DateTime(nextReqTime);
                        AppLog.d("SettingPref", "now: " + now.getTimeInMillis() + ", nextTime: " + nextTime.getTimeInMillis());
                        // Both must hold: the scheduled time has passed and the run count has
                        // reached the stored threshold.
                        isTimeToReqInterstitialAds = now.compareTo(nextTime) >= 0 && runCount >= nextRunCount;
                    }
                    AppLog.d("SettingPref", "isTimeToReqInterstitialAds: " + isTimeToReqInterstitialAds);
                }
            }

            // Also requires more than three runs, no exit through exitApp, and an ad object
            // created by initAdPlatforms. For example, with run count 4, a threshold of 2 and a
            // past time, it goes ahead.
            if (isTimeToReqInterstitialAds && AppPrefs.getRunCount(getApplicationContext()) > 3 && interstitialEnabled && interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                } else {
                    // A load is started instead if the ad is not ready yet; it can then only be
                    // shown by a later finish.
                    interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(Application.sTestDeviceId).build());
                }

                // The next time is rescheduled whether the ad was shown or only loaded.
                AppPrefs.setInterstitialNextTime(getApplicationContext());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.d(TAG, "onSaveInstanceState");

        // Marks the activity inactive as soon as state is saved.
        isActive = false;
        // Puts a fixed key and value into the bundle before the superclass saves its state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);

        // Stores the content fragment under the key onCreate reads back.
        getSupportFragmentManager().putFragment(outState, "mContentFragment", contentFragment);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        AppLog.d(TAG, "onKeyUp, keycode: " + keyCode);

        // The menu key toggles the left drawer and then still falls through to super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            // menu 버튼으로 메인 메뉴 표시 대신 drawer 메뉴 열거나 닫기
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawer(leftDrawer);
            } else {
                drawerLayout.openDrawer(leftDrawer);
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back-key priority: cancel color editing, let the Exchange or Unit screen consume the
            // press, close the right drawer, and only then handle the menu or exit.
            if (bgColorChangeMode) {
                setBgColorChangeMode(false, false);
                return true;
            }

            if (contentFragment != null) {
                if (contentFragment instanceof ExchangeFragment && ((ExchangeFragment) contentFragment).handleBackPressed()) {
                    return true;
                } else if (contentFragment instanceof UnitFragment && ((UnitFragment) contentFragment).hideKeypadIfShown()) {
                    return true;
                }
            }

            if (drawerLayout.isDrawerOpen(rightDrawer)) {
                drawerLayout.closeDrawer(rightDrawer);
            } else {
                // With the left drawer closed, one press opens it and also shows the toast and
                // arms exitPending. A second press while it is still armed and the drawer is open
                // calls finish.
                if (!drawerLayout.isDrawerOpen(leftDrawer)) {
                    openLeftDrawer();
                } else if (exitPending) {
                    finish();
                    return true;
                }

                Toast.makeText(this, R.string.msg_back_pressed, Toast.LENGTH_SHORT).show();
                exitPending = true;
                // Runs ExitPendingResetRunnable on a new plain thread rather than through the
                // handler.
                new Thread(new ExitPendingResetRunnable(this)).start();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void setRightDrawerFragment(Fragment fragment) {
        // Any fragment already in the right drawer is replaced. Commit is asynchronous, so the new
        // fragment is not attached when this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.right_drawer, fragment).commit();
    }

    public final void setDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        // Only stores the listener in a field; the drawer layout keeps the MainDrawerListener set
        // in onCreate.
        this.drawerListener = drawerListener;
    }

    // open, close side menu

    public final void showContent() {
        AppLog.d(TAG, "showContent");
        drawerLayout.closeDrawers();
    }

    public final void openLeftDrawer() {
        AppLog.d(TAG, "openLeftDrawer");
        drawerLayout.openDrawer(leftDrawer);
    }

    public final void openRightDrawerMenu() {
        AppLog.d(TAG, "openRightDrawerMenu");
        drawerLayout.openDrawer(rightDrawer);
    }

    public final boolean isRightDrawerOpen() {
        return drawerLayout.isDrawerOpen(rightDrawer);
    }

    public final void lockRightDrawer() {
        AppLog.d(TAG, "lockRightDrawer");
        // Locked closed, the right drawer cannot be swiped open; setBgColorChangeMode puts this
        // lock back for the Exchange and Unit screens.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
    }

    public final void unlockRightDrawer() {
        AppLog.d(TAG, "unlockRightDrawer");
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
    }

    /**
     * Each set... method passes the value only when the current screen has the matching type, and
     * otherwise does nothing, so a call for the wrong screen is ignored.
     */
    public final void setBasicValues(String formula, String info) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof CalculatorFragment) {
            ((CalculatorFragment) contentFragment).applyFormula(formula, info);
        }
    }

    public final void setInterestIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof InterestFragment) {
            ((InterestFragment) contentFragment).loadHistory(position);
        }
    }

    public final void setDiscountIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof DiscountFragment) {
            ((DiscountFragment) contentFragment).loadHistoryRow(position);
        }
    }

    public final void setLoanIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof LoanFragment) {
            ((LoanFragment) contentFragment).loadHistoryRow(position);
        }
    }

    public final void setHealthIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof HealthFragment) {
            ((HealthFragment) contentFragment).loadHistoryRow(position);
        }
    }

    public final void setTipIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof TipFragment) {
            ((TipFragment) contentFragment).loadHistory(position);
        }
    }

    public final void setVatIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof VatFragment) {
            ((VatFragment) contentFragment).loadHistory(position);
        }
    }

    public final void setFuelIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof FuelFragment) {
            ((FuelFragment) contentFragment).loadHistory(position);
        }
    }

    public final void setShoppingIndex(int position) {
        if (contentFragment == null)
            return;

        if (contentFragment instanceof ShoppingFragment) {
            ((ShoppingFragment) contentFragment).loadFromHistory(position);
        }
    }

    public final void setBgColorChangeMode(boolean set, boolean save) {
        AppLog.d(TAG, "setBgColorChangeMode, on: " + set + ", save: " + save);
        bgColorChangeMode = set;
        colorChangeLayout.setVisibility(set ? View.VISIBLE : View.GONE);
        if (set) {
            // Fades the hint images from full to half opacity over one second, reversing each
            // time, for 11 passes in all.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(10);
            anim.setRepeatMode(Animation.REVERSE);

            colorChangeBackImage.startAnimation(anim);
            colorChangeArrowImage.startAnimation(anim);
            // Closes both drawers so the overlay and the background are uncovered.
            showContent();

        } else {
            if (save) {
                AppPrefs.saveBgColor(getApplicationContext(), Application.sBgColor);
            } else {
                // Cancelling reloads the persisted color and repaints, which undoes the hue drag.
                Application.sBgColor = AppPrefs.getBgColor(getApplicationContext());
                applyBgColors();
            }

            colorChangeBackImage.clearAnimation();
            colorChangeArrowImage.clearAnimation();

            // Unlocks both drawers, then locks the right one closed again for the Exchange and
            // Unit screens.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if ((contentFragment instanceof ExchangeFragment) || (contentFragment instanceof UnitFragment)) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
            }
        }
    }

    private void applyBgColors() {
        AppLog.d(TAG, "applyBgColors");

        // The OVERLAY color filter is only applied when DeviceCompat reports Honeycomb or later;
        // the keypad and menu updates below run on every version.
        if (DeviceCompat.isAtLeastHoneycomb) {
            bgImageView.setColorFilter(Application.sBgColor, PorterDuff.Mode.OVERLAY);
        }

        // Each screen type refreshes its keypad with its own method; Shopping uses a static
        // method, and Basic has no refresh.
        if (contentFragment instanceof ExchangeFragment) ((ExchangeFragment) contentFragment).resetKeypad();
        if (contentFragment instanceof InterestFragment) ((InterestFragment) contentFragment).refreshKeypad();
        if (contentFragment instanceof DiscountFragment) ((DiscountFragment) contentFragment).resetKeypad();
        if (contentFragment instanceof LoanFragment) ((LoanFragment) contentFragment).resetKeypad();
        if (contentFragment instanceof UnitFragment) ((UnitFragment) contentFragment).resetKeypad();
        if (contentFragment instanceof HealthFragment) ((HealthFragment) contentFragment).resetKeypad();
        if (contentFragment instanceof TipFragment) ((TipFragment) contentFragment).applyKeypadTint();
        if (contentFragment instanceof VatFragment) ((VatFragment) contentFragment).resetKeypad();
        if (contentFragment instanceof FuelFragment) ((FuelFragment) contentFragment).resetKeypad();
        if (contentFragment instanceof ShoppingFragment) ShoppingFragment.applyKeypadBgColors();

        // Null-checked because onCreate calls this once before setting contentFragment to any
        // keypad screen, but after leftMenuFragment exists.
        if (leftMenuFragment != null) {
            leftMenuFragment.applyImageTint();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode);

        // A result handled by the purchase helper ends here without reaching the superclass.
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            AppLog.d(TAG, "[Iab] onActivityResult handled by IabUtil");
            return;
        }

        // 유료 버전 구매 완료 시 광고 숨김
        if (requestCode == 1002) {
            AppLog.d(TAG, "onActivityResult, resultCode: " + resultCode);
            if (resultCode == 3001) {
                hideAds();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void receiveBroadcast() {
        AppLog.d(TAG, "Received broadcast notification. Querying inventory.");

        if (iabHelper != null) {
            try {
                // Called from IabBroadcastListener; it re-queries inventory, and an IabException
                // (an async operation already running) is logged and ignored.
                iabHelper.queryInventoryAsync(inventoryListener);
            } catch (IabException e) {
                AppLog.e(TAG, "[Iab] Error querying inventory. Another async operation in progress.");
            }
        }
    }

    public final void buyNoAds() {
        AppLog.d(TAG, "closeLeftDrawer");
        drawerLayout.closeDrawer(leftDrawer);

        Application app = (Application) getApplication();
        // The event is tracked before the null check, so it is sent even when no purchase flow can
        // start.
        app.trackEvent("main", "buy_no_ads_ticket", Application.sEventLabel.toString(), 1L);

        if (iabHelper != null) {
            try {
                // Starts the in-app purchase of "calc_no_ads" with an empty developer payload; the
                // result goes to PurchaseListener through onActivityResult.
                iabHelper.launchPurchaseFlow(this, "calc_no_ads", "inapp", purchaseFinishedListener, "");
            } catch (IllegalStateException | IabException e) {
                // A purchase that cannot start right now only shows a retry toast.
                Toast.makeText(getApplicationContext(), R.string.retry_in_a_sec, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 평가, 추천, 신규 앱 안내 팝업 중 하나를 표시
    void showRequestPopups() {
        // Paid users get none of these popups.
        if (!AppPrefs.isPaidUser(getApplicationContext())) {
            AppConfig.reset();

            Context context = getApplicationContext();
            // The rate popup needs at least six runs and no opt-out; a second condition in this
            // check is already implied by the first. It takes priority and ends the call.
            if (context != null && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("no_more_review_popup", false)
                    && AppPrefs.getRunCount(context) >= 6 && AppPrefs.getRunCount(context) > 2) {
                DialogUtil.showThreeButtonDialog(this, getString(R.string.title_rate_us), getString(R.string.msg_rate_us),
                        getString(R.string.menu_review), getString(R.string.menu_later), getString(R.string.menu_no_more),
                        new RateUsDialogListener(this));
                return;
            }

            context = getApplicationContext();
            // The share popup needs at least two runs and no opt-out, so for runs 2 to 5 it
            // appears unless opted out, and from run 6 only when the rate popup has been opted
            // out.
            if (context != null && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("no_more_share_popup", false)
                    && AppPrefs.getRunCount(context) >= 2 && AppPrefs.getRunCount(context) > 0) {
                DialogUtil.showThreeButtonDialog(this, getString(R.string.recommend), getString(R.string.recommend_desc),
                        getString(R.string.menu_review), getString(R.string.menu_later), getString(R.string.menu_no_more),
                        new RecommendDialogListener(this));
                return;
            }

            boolean isTimeToShowNewAppAds = false;
            context = getApplicationContext();
            if (context != null) {
                long nextReqTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("new_app_ads_next_req_time", 0);
                boolean isTimeToReqNewAppAds;
                // With no stored time the next time is scheduled first, so the new-app popup is
                // never shown on that call.
                if (nextReqTime == 0) {
                    AppPrefs.resetNewAppAdsNextTime(context);
                    isTimeToReqNewAppAds = false;
                } else {
                    DateTime now = new DateTime();
                    DateTime nextTime = new DateTime(nextReqTime);
                    AppLog.d("SettingPref", "now: " + now.getTimeInMillis() + ", nextTime: " + nextTime.getTimeInMillis());
                    isTimeToReqNewAppAds = now.compareTo(nextTime) >= 0;
                }
                AppLog.d("SettingPref", "isTimeToReqNewAppAds: " + isTimeToReqNewAppAds);
                // Even when due, it shows only on run counts divisible by three: 9 shows, 10 does
                // not.
                isTimeToShowNewAppAds = isTimeToReqNewAppAds && AppPrefs.getRunCount(context) % 3 == 0;
            }

            if (isTimeToShowNewAppAds && !AppPrefs.isPaidUser(getApplicationContext())) {
                context = getApplicationContext();
                String nextAppName;
                if (context == null) {
                    nextAppName = "calc";
                } else {
                    nextAppName = PreferenceManager.getDefaultSharedPreferences(context).getString("new_app_ads_name", "calc");
                }
                AppLog.d(TAG, "showRequestPopups, nextAppName: " + nextAppName);

                // 이미 설치된 앱은 건너뛰고 다음 앱을 안내
                if (nextAppName.equals("calc")) {
                    if (SystemUtils.isPackageInstalled(getApplicationContext(), "com.bellatia.calc")) {
                        nextAppName = "level";
                    } else {
                        showNewAppAdsPopup(nextAppName);
                        AppPrefs.setNewAppAdsName(getApplicationContext(), "level");
                    }
                }
                if (nextAppName.equals("level")) {
                    if (SystemUtils.isPackageInstalled(getApplicationContext(), "com.bellatia.level")) {
                        nextAppName = "flash";
                    } else {
                        showNewAppAdsPopup(nextAppName);
                        AppPrefs.setNewAppAdsName(getApplicationContext(), "flash");
                    }
                }
                if (nextAppName.equals("flash")) {
                    if (SystemUtils.isPackageInstalled(getApplicationContext(), "com.bellatia.flash")) {
                        nextAppName = "green";
                    } else {
                        showNewAppAdsPopup(nextAppName);
                        AppPrefs.setNewAppAdsName(getApplicationContext(), "green");
                    }
                }
                if (nextAppName.equals("green")) {
                    if (SystemUtils.isPackageInstalled(getApplicationContext(), "com.bellatia.green")) {
                        nextAppName = "timer";
                    } else {
                        showNewAppAdsPopup(nextAppName);
                        AppPrefs.setNewAppAdsName(getApplicationContext(), "timer");
                    }
                }
                // The last step wraps the rotation back to calc and pushes the next new-app popup
                // 14 days ahead; the timer popup shows only if that app is missing, but the reset
                // happens either way.
                if (nextAppName.equals("timer")) {
                    if (!SystemUtils.isPackageInstalled(getApplicationContext(), "com.bellatia.timer")) {
                        showNewAppAdsPopup(nextAppName);
                    }
                    AppPrefs.setNewAppAdsName(getApplicationContext(), "calc");
                    Context appContext = getApplicationContext();
                    DateTime nextTime = new DateTime();
                    nextTime.add(Calendar.DATE, 14);
                    AppPrefs.setNewAppAdsNextTime(appContext, nextTime.getTimeInMillis());
                }
            }
        }
    }

    static boolean verifyDeveloperPayload(Purchase purchase) {
        AppLog.d(TAG, "verifyDeveloperPayload: " + purchase.getDeveloperPayload());
        return true;
    }


    ////////////////////////////////////////////////
    ////////////////////////////////////////////////
    // advertisement
    ////////////////////////////////////////////////
    ////////////////////////////////////////////////

    final void initAdPlatforms() {
        AppLog.d(TAG, "initAdPlatforms");

        if (adView != null) {
            // Removes the banner from its parent and adds it back after starting the request, so
            // it ends up as the last child of adLayout.
            adLayout.removeView(adView);
        }

        // admob
        adView.loadAd(new AdRequest.Builder().addTestDevice(Application.sTestDeviceId).build());
        adLayout.addView(adView);

        // The interstitial is only created here, so it stays null for paid users and onPause then
        // skips it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(Application.sTestDeviceId).build());
    }

    final void hideAds() {
        AppLog.d(TAG, "hideAds");
        if (adView != null) {
            // Only the banner is hidden; adLayout and any loaded interstitial are left as they
            // are.
            adView.setVisibility(View.GONE);
        }
    }

    void showAds() {
        // Does nothing for paid users. Otherwise adLayout and the banner are made visible again.
        if (!AppPrefs.isPaidUser(getApplicationContext())) {
            AppLog.d(TAG, "showAds");
            if (adView == null) {
                initAdPlatforms();
            }
            if (adView == null || adLayout == null) {
                return;
            }
            adLayout.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
        }
    }

    public final void exitApp() {
        // Clearing the flag before finish keeps onPause from showing or loading an interstitial on
        // this exit.
        interstitialEnabled = false;
        finish();
    }

}
