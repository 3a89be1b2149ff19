/*
 * Runs the about screen, which shows the app version over a background tinted with the saved
 * colour and offers actions for rating, sharing, a social page, translation, feedback, helpers and
 * a promo code. onCreate reads the colour, name and version once, then registers this activity as
 * the click listener for every tappable row. onStart and onStop report the screen's visibility to
 * Google Analytics. onClick dispatches by view id, and the store-dependent actions branch on
 * Application.appStore.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.calc.fuel.utils.StoreType;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.PopAnimations;
import com.bellatia.libjee.utils.SystemUtils;

import java.util.Locale;

public class InfoActivity extends Activity implements View.OnClickListener {

    private ImageView bgImageView;
    /**
     * Read once in onCreate, so a colour changed elsewhere while this screen is open is not
     * applied until it is recreated.
     */
    private int bgColor;
    /**
     * appName and versionName are cached in onCreate and reused in the feedback email subject.
     */
    private String appName;
    private String versionName;
    private ViewGroup iconLayout;

    ViewGroup promoLayout;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        bgImageView = (ImageView)findViewById(R.id.calc_bg_imageview);
        bgColor = AppPrefs.getBgColor(getApplicationContext());
        // The OVERLAY tint is applied only on Honeycomb or later; older devices show the
        // background image untinted.
        if (DeviceCompat.isAtLeastHoneycomb) {
            bgImageView.setColorFilter(bgColor, PorterDuff.Mode.OVERLAY);
        }

        appName = getApplicationContext().getString(R.string.app_name);
        versionName = SystemUtils.getAppVersion(getApplicationContext());

        TextView versionTextView = (TextView)findViewById(R.id.version_textview);
        versionTextView.setText(versionName);

        iconLayout = (ViewGroup)findViewById(R.id.icon_layout);

        iconLayout.setOnClickListener(this);
        findViewById(R.id.back_button_layout).setOnClickListener(this);
        findViewById(R.id.share_button_layout).setOnClickListener(this);
        findViewById(R.id.likeus_layout).setOnClickListener(this);
        findViewById(R.id.rate_layout).setOnClickListener(this);
        findViewById(R.id.translation_layout).setOnClickListener(this);
        findViewById(R.id.send_feedback_layout).setOnClickListener(this);
        findViewById(R.id.who_help_us_layout).setOnClickListener(this);

        promoLayout = (ViewGroup)findViewById(R.id.promo_layout);
        // Once a promo code is applied, the row is hidden and never gets a listener, so the
        // promo_layout case in onClick runs only while no code is applied.
        if (AppPrefs.isPromoCodeApplied(getApplicationContext())) {
            promoLayout.setVisibility(View.GONE);
        } else {
            promoLayout.setOnClickListener(this);
        }

    }

    @Override
    protected void onStart() {
        AppLog.d("InfoActivity", "onStart");
        super.onStart();
        // Runs after super.onStart and pairs with reportActivityStop in onStop, so each visible
        // period is reported once.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        AppLog.d("InfoActivity", "onStop");
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_layout: {
                // Both this icon and the rate row open the market, but only the icon plays a pulse
                // first.
                iconLayout.startAnimation(PopAnimations.createPulseAnimation(1.05f, 0.85f));
                Application.openAppMarket(this);
                break;
            }
            case R.id.back_button_layout: {
                InfoActivity.this.finish();
                break;
            }
            case R.id.share_button_layout: {
                ((Application)getApplication()).sendEvent("info", "button_share_app", Application.appStore.toString(), 0L);
                String textToShare = getApplicationContext().getString(R.string.recommend_content);

                // Appends a link suffix chosen by store. The AMAZON constant gets only a
                // separator, and any other store leaves the recommendation text unchanged.
                if (Application.appStore == StoreType.GOOGLEPLAY) {
                    textToShare += " - http://play-link.example/app";
                } else if (Application.appStore == StoreType.TSTORE) {
                    textToShare += " - http://tstore-link.example/app";
                } else if (Application.appStore == StoreType.XIAOMI) {
                    textToShare += " - http://mi-link.example/app";
                } else if (Application.appStore == StoreType.AMAZON) {
                    textToShare += " - ";
                }

                DialogUtil.shareText(this, getApplicationContext().getString(R.string.menu_share_app), textToShare);
                break;
            }
            case R.id.likeus_layout: {
                Intent intent = null;
                try {
                    // getPackageInfo throws when the package is not installed, and the catch then
                    // falls back to the web URL; any other exception takes the same fallback.
                    getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1234567890"));
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app"));
                }
                // If no installed app can handle the intent, the exception is swallowed and the
                // tap has no effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

                break;
            }
            case R.id.rate_layout: {
                Application.openAppMarket(this);
                break;
            }
            case R.id.translation_layout: {
                Intent intent = new Intent(this, TranslateActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.send_feedback_layout: {
                String phoneModel = Build.MODEL;
                String androidVersion = Build.VERSION.RELEASE;
                String langLocaleStr = SystemUtils.getLocaleString();
                String langDisplayName = Locale.getDefault().getDisplayLanguage();
                String simCountry = SystemUtils.getSimCountryCode(getApplicationContext());
                // Packs diagnostics into the subject in a fixed order: English app name, localized
                // name in parentheses, version in parentheses, locale string, display language,
                // SIM country, model, Android release, then device info.
                String subject = "[User feedback] " + getString(R.string.app_name_en) + "(" + appName + ")("
                        + versionName + "), " + langLocaleStr + ", " + langDisplayName + ", " + simCountry
                        + ", " + phoneModel + ", " + androidVersion + ", " + DeviceCompat.getDeviceInfo(getApplicationContext());
                // Only a subject is sent; the null body leaves the message text for the user to
                // write.
                DialogUtil.sendEmail(this, "support@mail.example", subject, null);
                break;
            }

            case R.id.who_help_us_layout: {
                Intent intent = new Intent(this, WhoHelpUsActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.promo_layout: {
                // The entered code is handled by PromoCodeListener, which is given this activity.
                DialogUtil.showTextInputDialog(this, getApplicationContext().getString(R.string.input_promo_code),
                        null, getApplicationContext().getString(R.string.menu_promocode), 20,
                        getApplicationContext().getString(android.R.string.ok),
                        getApplicationContext().getString(android.R.string.cancel),
                        new PromoCodeListener(this));
                break;
            }

            default:
                break;
        }
    }

}
