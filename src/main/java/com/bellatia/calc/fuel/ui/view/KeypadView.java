/*
 * Base class for the keypad views: subclasses pass each key to sendKey, which forwards it to the
 * one registered KeypadListener and then plays the touch sound and vibrates as the AppPrefs
 * settings allow.
 */
package com.bellatia.calc.fuel.ui.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.SystemUtils;

public class KeypadView extends LinearLayout {

    /**
     * Only one listener is held; each set replaces the last, and null removes it, after which
     * sendKey skips the listener and goes straight to the feedback preferences.
     */
    private KeypadListener keypadListener;

    public void setOnKeypadListener(KeypadListener listener) {
        this.keypadListener = listener;
    }

    protected final void sendKey(KeypadKey key) {
        // The listener may consume the key; the sound and vibration feedback only follow when it accepts it
        if (keypadListener == null || keypadListener.onKey(key)) {
            if (AppPrefs.isKeypadTouchSoundOn(getContext())) {
                AudioManager audioManager = (AudioManager) Application.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                // Sound plays only in normal ringer mode, while vibration below is checked against
                // its preference alone.
                if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
                    // Float division scales by the ring stream: a ring volume of 5 with a maximum
                    // of 7 plays at about 0.71.
                    float volume = streamVolumeCurrent / streamVolumeMax;
                    SystemUtils.playSound(getContext(), AppPrefs.getKeypadTouchSound(getContext()), volume);
                }
            }
            if (AppPrefs.isKeypadTouchVibrationOn(getContext())) {
                SystemUtils.vibrate(getContext());
            }
        }
    }

    public KeypadView(Context context) {
        super(context);
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
