/*
 * Scientific keypad that turns presses on sin, cos, tan, log, ln, root, square, factorial, pi and
 * e buttons, plus the digits, dot and clear, into KeypadKey values sent through sendKey from
 * KeypadView. initViews wires every button to this one listener, onClick forwards the id to
 * handleKey, and handleKey chooses the key. It has no arithmetic operator or result buttons. Like
 * the basic keypad, it swaps the dot image for a comma in comma-decimal locales and switches the
 * clear image through setClearButtonState.
 */
package com.bellatia.calc.fuel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.bellatia.calc.fuel.R;

import java.text.DecimalFormatSymbols;

public class Keypad1View extends KeypadView implements View.OnClickListener, View.OnTouchListener {

    public Keypad1View(Context context) {
        super(context);
        initViews(context);
    }

    public Keypad1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Keypad1View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Called by each constructor once super has run. The layout is inflated into this view, so the
     * lookups below resolve against its own children.
     */
    private void initViews(Context context) {
        /* inflate xml layout */
        LayoutInflater.from(context).inflate(R.layout.view_keypad1, this);

        // onClick looks at nothing but the id, so these registrations alone decide which buttons
        // produce keys.
        findViewById(R.id.calc_sin_button).setOnClickListener(this);
        findViewById(R.id.calc_cos_button).setOnClickListener(this);
        findViewById(R.id.calc_tan_button).setOnClickListener(this);
        findViewById(R.id.calc_e_button).setOnClickListener(this);
        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_fact_button).setOnClickListener(this);
        findViewById(R.id.calc_square_button).setOnClickListener(this);
        findViewById(R.id.calc_dividex_button).setOnClickListener(this);
        findViewById(R.id.calc_pi_button).setOnClickListener(this);
        findViewById(R.id.calc_root_button).setOnClickListener(this);
        findViewById(R.id.calc_log_button).setOnClickListener(this);
        findViewById(R.id.calc_ln_button).setOnClickListener(this);
        findViewById(R.id.calc_num_00_button).setOnClickListener(this);
        findViewById(R.id.calc_num_0_button).setOnClickListener(this);
        findViewById(R.id.calc_num_1_button).setOnClickListener(this);
        findViewById(R.id.calc_num_2_button).setOnClickListener(this);
        findViewById(R.id.calc_num_3_button).setOnClickListener(this);
        findViewById(R.id.calc_num_4_button).setOnClickListener(this);
        findViewById(R.id.calc_num_5_button).setOnClickListener(this);
        findViewById(R.id.calc_num_6_button).setOnClickListener(this);
        findViewById(R.id.calc_num_7_button).setOnClickListener(this);
        findViewById(R.id.calc_num_8_button).setOnClickListener(this);
        findViewById(R.id.calc_num_9_button).setOnClickListener(this);
        findViewById(R.id.calc_dot_button).setOnClickListener(this);

        // The locale is checked once per construction. The comma image only changes the look, and
        // the key sent stays DOT.
        char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        if (decimalSeparator == ',') {
            ImageButton dotImageButton = (ImageButton) findViewById(R.id.calc_dot_button);
            dotImageButton.setImageResource(R.drawable.calc_num_comma);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        handleKey(id);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN triggers a key, so a press fires before the finger lifts, and moves or
        // releases do nothing.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            handleKey(id);
        }

        // Leaving the event unconsumed lets the button go on with its normal touch processing.
        return false;
    }

    /**
     * Ids without a case send nothing. The 00 button sends the single key NUM00, not two NUM0
     * presses.
     */
    private void handleKey(int id) {
        switch (id) {
            case R.id.calc_sin_button:
                sendKey(KeypadKey.SIN);
                break;
            case R.id.calc_cos_button:
                sendKey(KeypadKey.COS);
                break;
            case R.id.calc_tan_button:
                sendKey(KeypadKey.TAN);
                break;
            case R.id.calc_e_button:
                sendKey(KeypadKey.E);
                break;
            case R.id.calc_clear_button:
                sendKey(KeypadKey.CLEAR);
                break;
            case R.id.calc_fact_button:
                sendKey(KeypadKey.FACT);
                break;
            case R.id.calc_square_button:
                sendKey(KeypadKey.SQUARE);
                break;
            case R.id.calc_dividex_button:
                sendKey(KeypadKey.DIVIDEX);
                break;
            case R.id.calc_pi_button:
                sendKey(KeypadKey.PI);
                break;
            case R.id.calc_root_button:
                sendKey(KeypadKey.ROOT);
                break;
            case R.id.calc_log_button:
                sendKey(KeypadKey.LOG);
                break;
            case R.id.calc_ln_button:
                sendKey(KeypadKey.LN);
                break;
            case R.id.calc_num_00_button:
                sendKey(KeypadKey.NUM00);
                break;
            case R.id.calc_num_0_button:
                sendKey(KeypadKey.NUM0);
                break;
            case R.id.calc_num_1_button:
                sendKey(KeypadKey.NUM1);
                break;
            case R.id.calc_num_2_button:
                sendKey(KeypadKey.NUM2);
                break;
            case R.id.calc_num_3_button:
                sendKey(KeypadKey.NUM3);
                break;
            case R.id.calc_num_4_button:
                sendKey(KeypadKey.NUM4);
                break;
            case R.id.calc_num_5_button:
                sendKey(KeypadKey.NUM5);
                break;
            case R.id.calc_num_6_button:
                sendKey(KeypadKey.NUM6);
                break;
            case R.id.calc_num_7_button:
                sendKey(KeypadKey.NUM7);
                break;
            case R.id.calc_num_8_button:
                sendKey(KeypadKey.NUM8);
                break;
            case R.id.calc_num_9_button:
                sendKey(KeypadKey.NUM9);
                break;
            case R.id.calc_dot_button:
                sendKey(KeypadKey.DOT);
                break;
        }
    }

    /**
     * Zero selects the AC image and every non-zero state selects C. The button is found by id on
     * each call.
     */
    public void setClearButtonState(int state) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.calc_clear_button);
        if (state == 0) {
            imageButton.setImageResource(R.drawable.calc_txt_ac);
        } else {
            imageButton.setImageResource(R.drawable.calc_txt_c);
        }
    }

}
