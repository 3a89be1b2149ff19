/*
 * Checks that clicks on the buttons of two keypad views reach the registered KeypadListener as the
 * matching KeypadKey values, in click order. The basic keypad and the currency keypad are each
 * built directly on a Robolectric activity, with their own recorder collecting every key.
 */
package com.bellatia.calc.fuel.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bellatia.calc.fuel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeypadViewTest {

    /**
     * Returns true to report each key as handled; the list keeps the order and any repeats.
     */
    private static final class KeyRecorder implements KeypadListener {
        final List<KeypadKey> keys = new ArrayList<>();

        @Override
        public boolean onKey(KeypadKey key) {
            keys.add(key);
            return true;
        }
    }

    @Test
    public void aClickOnAKeyReachesTheKeypadListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Keypad0View basic = new Keypad0View(activity);
        KeyRecorder basicKeys = new KeyRecorder();
        basic.setOnKeypadListener(basicKeys);
        basic.findViewById(R.id.calc_num_7_button).performClick();
        basic.findViewById(R.id.calc_mplus_button).performClick();
        basic.findViewById(R.id.calc_result_button).performClick();
        // Besides digits, the memory-plus and result buttons map to MP and RESULT.
        assertEquals(Arrays.asList(KeypadKey.NUM7, KeypadKey.MP, KeypadKey.RESULT), basicKeys.keys);

        KeypadCurrencyView currency = new KeypadCurrencyView(activity);
        KeyRecorder currencyKeys = new KeyRecorder();
        currency.setOnKeypadListener(currencyKeys);
        // The currency keypad's double-zero button is reported as a single NUM00 key.
        currency.findViewById(R.id.calc_num_00_button).performClick();
        currency.findViewById(R.id.calc_del_button).performClick();
        assertEquals(Arrays.asList(KeypadKey.NUM00, KeypadKey.DEL), currencyKeys.keys);
    }
}
