/*
 * Drives a MultiEditText with keypad keys through setKey, then checks its raw value, its shown
 * text with grouping, and what the KeypadListener was last told. The default locale is set to US
 * before each test and restored afterwards, so the grouping comma and the decimal point are always
 * the same.
 */
package com.bellatia.calc.fuel.ui.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bellatia.calc.fuel.ui.view.KeypadKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MultiEditTextTest {
    private Locale locale;
    private MultiEditText edit;
    /**
     * -1 means the listener has not been called yet.
     */
    private int lastLength = -1;
    private String lastValue;

    /**
     * Keeps only the latest report, so the checks see the state after the last key.
     */
    private final KeypadListener listener = new KeypadListener() {
        @Override
        public void onInputChanged(int length, String value) {
            lastLength = length;
            lastValue = value;
        }
    };

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        edit = new MultiEditText(activity);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void keysFeedTheFieldAndReportTheInput() {
        for (KeypadKey key : new KeypadKey[]{KeypadKey.NUM1, KeypadKey.NUM2, KeypadKey.NUM3, KeypadKey.NUM4,
                KeypadKey.DOT, KeypadKey.NUM5}) {
            edit.setKey(key, listener);
        }

        assertEquals("1234.5", edit.getValue());
        // The raw value has no separators, while the shown text groups thousands: "1234.5" is
        // displayed as "1,234.5".
        assertEquals("1,234.5", edit.getText().toString());
        // The reported length is that of the raw value, 6 characters, not the 7 of the grouped
        // text.
        assertEquals(6, lastLength);
        assertEquals("1234.5", lastValue);
    }

    @Test
    public void aKeyOverTheDigitLimitIsUndone() {
        // Three integer digits and one decimal: in the keys below, NUM4 and NUM6 overflow and are
        // taken back, which leaves 123.5.
        edit.setDigitLimit(3, 1);
        for (KeypadKey key : new KeypadKey[]{KeypadKey.NUM1, KeypadKey.NUM2, KeypadKey.NUM3, KeypadKey.NUM4,
                KeypadKey.DOT, KeypadKey.NUM5, KeypadKey.NUM6}) {
            edit.setKey(key, listener);
        }

        assertEquals("123.5", edit.getValue());
        // The listener's last report is the value after the undo, not the rejected keystroke.
        assertEquals("123.5", lastValue);
    }
}
