/*
 * Lets the user change the keypad sound, vibration, system font, keep-last-input and currency
 * prefix and postfix settings, and share the app. onCreate sets each on/off image from the stored
 * preference, selects the stored sound in the spinner and loads the stored currency affixes into
 * two text fields. Taps on a switch flip the stored boolean and its icon, and a spinner choice
 * stores its position and reloads the keypad sound. Changing the system font is recorded in a
 * shared restart flag on Application. onStart and onStop report visibility to Google Analytics.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.log.AppLog;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.calc.fuel.utils.StoreType;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.SystemUtils;

public class SettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageView bgImageView;
    private int bgColor;
    private ImageView keypadTouchSoundOnoffImageView;
    private Spinner keypadTouchSoundSpinner;
    private ImageView keypadTouchVibrationOnoffImageView;
    private ImageView useSystemFontOnoffImageView;
    private ImageView keepLastInputOnoffImageView;
    private EditText myCurrencyPrefixEditText;
    private EditText myCurrencyPostfixEditText;
    /**
     * The font setting as it was when the screen opened; the font switch compares against it to
     * decide whether a restart is needed.
     */
    private boolean useSystemFont;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        bgImageView = (ImageView)findViewById(R.id.calc_bg_imageview);
        bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (DeviceCompat.isAtLeastHoneycomb) {
            bgImageView.setColorFilter(bgColor, PorterDuff.Mode.OVERLAY);
        }

        findViewById(R.id.back_button_layout).setOnClickListener(this);
        findViewById(R.id.share_button_layout).setOnClickListener(this);

        final Context appContext = getApplicationContext();

        keypadTouchSoundOnoffImageView = (ImageView)findViewById(R.id.keypad_touch_sound_onoff_imageview);
        keypadTouchSoundOnoffImageView.setOnClickListener(this);
        // Each switch image only mirrors its preference. Taps compute the new value from the
        // stored preference, not from the image.
        keypadTouchSoundOnoffImageView.setImageResource(AppPrefs.isKeypadTouchSoundOn(appContext) ?
                R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);

        keypadTouchSoundSpinner = (Spinner) findViewById(R.id.keypad_touch_sound_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(appContext,
                R.array.settings_touch_sound_array, R.layout.common_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        keypadTouchSoundSpinner.setAdapter(adapter);
        // Reads the same key that onItemSelected writes; position 0 is used when nothing is stored
        // or the context is null.
        keypadTouchSoundSpinner.setSelection(appContext == null ? 0
                : PreferenceManager.getDefaultSharedPreferences(appContext)
                .getInt("setting_keypad_touch_sound_select", 0));
        // The listener is set after setSelection, but a Spinner still reports its initial
        // selection once laid out. onItemSelected therefore runs on opening, rewrites the same
        // position and reloads the sound.
        keypadTouchSoundSpinner.setOnItemSelectedListener(this);

        keypadTouchVibrationOnoffImageView = (ImageView)findViewById(R.id.keypad_touch_vibration_onoff_imageview);
        keypadTouchVibrationOnoffImageView.setOnClickListener(this);
        keypadTouchVibrationOnoffImageView.setImageResource(AppPrefs.isKeypadTouchVibrationOn(appContext) ?
                R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);

        useSystemFontOnoffImageView = (ImageView)findViewById(R.id.use_system_font_onoff_imageview);
        useSystemFontOnoffImageView.setOnClickListener(this);
        useSystemFontOnoffImageView.setImageResource(AppPrefs.isUseSystemFontOn(appContext) ?
                R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);
        useSystemFont = AppPrefs.isUseSystemFontOn(appContext);

        keepLastInputOnoffImageView = (ImageView)findViewById(R.id.keep_last_input_onoff_imageview);
        keepLastInputOnoffImageView.setOnClickListener(this);
        keepLastInputOnoffImageView.setImageResource(AppPrefs.isKeepLastInputOn(appContext) ?
                R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);

        myCurrencyPrefixEditText = (EditText)findViewById(R.id.my_currency_prefix_edittext);
        myCurrencyPostfixEditText = (EditText)findViewById(R.id.my_currency_postfix_edittext);
        // The watchers are attached before the stored values are set, so the two setText calls
        // below already reach them.
        myCurrencyPrefixEditText.addTextChangedListener(new CurrencyPrefixWatcher(this, appContext));
        myCurrencyPostfixEditText.addTextChangedListener(new CurrencyPostfixWatcher(this, appContext));
        // Index 0 is the prefix and index 1 the postfix.
        String[] currencyFix = AppPrefs.getMyCurrencyFixes(appContext);
        myCurrencyPrefixEditText.setText(currencyFix[0]);
        myCurrencyPostfixEditText.setText(currencyFix[1]);
    }

    @Override
    protected void onStart() {
        AppLog.d("SettingsActivity", "onStart");
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        AppLog.d("SettingsActivity", "onStop");
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button_layout: {
                SettingsActivity.this.finish();
                break;
            }
            case R.id.share_button_layout: {
                ((Application)getApplication()).sendEvent("info", "button_share_app", Application.appStore.toString(), 0L);
                String textToShare = getApplicationContext().getString(R.string.recommend_content);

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
            case R.id.keypad_touch_sound_onoff_imageview: {
                // Negates the stored value rather than the shown icon, so the switch cannot drift
                // from what is saved. The icon is updated before the write.
                boolean isChecked = !AppPrefs.isKeypadTouchSoundOn(getApplicationContext());
                keypadTouchSoundOnoffImageView.setImageResource(isChecked ?
                        R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);

                Context appContext = getApplicationContext();
                // If the context is null, the icon still changes but nothing is stored.
                if (appContext != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    editor.putBoolean("setting_keypad_touch_sound_onoff", isChecked);
                    // commit writes synchronously and finishes before the handler returns, so the
                    // next read of the preference sees the new value.
                    editor.commit();
                }
                break;
            }
            case R.id.keypad_touch_vibration_onoff_imageview: {
                boolean isChecked = !AppPrefs.isKeypadTouchVibrationOn(getApplicationContext());
                keypadTouchVibrationOnoffImageView.setImageResource(isChecked ?
                        R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);

                Context appContext = getApplicationContext();
                if (appContext != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    editor.putBoolean("setting_keypad_touch_vibration_onoff", isChecked);
                    editor.commit();
                }
                break;
            }
            case R.id.use_system_font_onoff_imageview: {
                boolean isChecked = !AppPrefs.isUseSystemFontOn(getApplicationContext());
                useSystemFontOnoffImageView.setImageResource(isChecked ?
                        R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);

                Context appContext = getApplicationContext();
                if (appContext != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    editor.putBoolean("setting_use_system_font_onoff", isChecked);
                    editor.commit();
                }
                // The flag compares against the value the screen opened with, not the previous
                // tap. For example, if the screen opens with the setting on, a first tap gives
                // false, which differs, so the flag is set. A second tap gives true, which
                // matches, so the flag is cleared.
                if (isChecked != useSystemFont) {
                    Application.sNeedToRestart = true;
                } else {
                    Application.sNeedToRestart = false;
                }
                break;
            }
            case R.id.keep_last_input_onoff_imageview: {
                boolean isChecked = !AppPrefs.isKeepLastInputOn(getApplicationContext());
                keepLastInputOnoffImageView.setImageResource(isChecked ?
                        R.drawable.ic_setting_switch_on : R.drawable.ic_setting_switch_off);
                Context appContext = getApplicationContext();
                if (appContext != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                    editor.putBoolean("setting_keep_last_input_onoff", isChecked);
                    editor.commit();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the touch-sound spinner is handled. The position is saved first, so the sound
        // reloaded through AppPrefs on the next line reflects the new choice.
        if (adapterView.getId() == R.id.keypad_touch_sound_spinner) {
            Context appContext = getApplicationContext();
            if (appContext != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                editor.putInt("setting_keypad_touch_sound_select", position);
                editor.commit();
            }
            SystemUtils.loadSound(getApplicationContext(),
                    AppPrefs.getKeypadTouchSound(getApplicationContext()), null);
        }
    }

    /**
     * Nothing is stored when the selection is cleared, so the last saved position stays in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}
