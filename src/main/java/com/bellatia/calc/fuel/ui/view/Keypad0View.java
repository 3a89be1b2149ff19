/*
 * Translates presses on a basic calculator keypad into KeypadKey values handed to sendKey from
 * KeypadView; no arithmetic happens here. initViews inflates the buttons and makes this object the
 * click listener of each one. onClick passes the view id to handleKey, and handleKey picks the
 * key. The dot key shows a comma image in locales that use a comma decimal separator.
 * setClearButtonState swaps the clear key between its AC and C images.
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

public class Keypad0View extends KeypadView implements View.OnClickListener, View.OnTouchListener {

    public Keypad0View(Context context) {
        super(context);
        initViews(context);
    }

    public Keypad0View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Keypad0View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Runs from each constructor after super, so the buttons exist however the view is built.
     * Inflating with this as root puts them directly under this view, which lets the findViewById
     * calls below find them.
     */
    private void initViews(Context context) {
        /* inflate xml layout */
        LayoutInflater.from(context).inflate(R.layout.view_keypad0, this);

        // One listener serves all buttons and tells them apart by id, so a button in the layout
        // that is not registered here never sends a key.
        findViewById(R.id.calc_mc_button).setOnClickListener(this);
        findViewById(R.id.calc_mplus_button).setOnClickListener(this);
        findViewById(R.id.calc_mminus_button).setOnClickListener(this);
        findViewById(R.id.calc_mr_button).setOnClickListener(this);
        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_percent_button).setOnClickListener(this);
        findViewById(R.id.calc_plus_minus_button).setOnClickListener(this);
        findViewById(R.id.calc_divide_button).setOnClickListener(this);
        findViewById(R.id.calc_num_7_button).setOnClickListener(this);
        findViewById(R.id.calc_num_8_button).setOnClickListener(this);
        findViewById(R.id.calc_num_9_button).setOnClickListener(this);
        findViewById(R.id.calc_multiply_button).setOnClickListener(this);
        findViewById(R.id.calc_num_4_button).setOnClickListener(this);
        findViewById(R.id.calc_num_5_button).setOnClickListener(this);
        findViewById(R.id.calc_num_6_button).setOnClickListener(this);
        findViewById(R.id.calc_minus_button).setOnClickListener(this);
        findViewById(R.id.calc_num_1_button).setOnClickListener(this);
        findViewById(R.id.calc_num_2_button).setOnClickListener(this);
        findViewById(R.id.calc_num_3_button).setOnClickListener(this);
        findViewById(R.id.calc_plus_button).setOnClickListener(this);
        findViewById(R.id.calc_num_0_button).setOnClickListener(this);
        findViewById(R.id.calc_num_00_button).setOnClickListener(this);
        findViewById(R.id.calc_dot_button).setOnClickListener(this);
        findViewById(R.id.calc_result_button).setOnClickListener(this);

        // The separator comes from the default locale when the view is built. Only the image
        // changes, and the button still sends DOT. A later locale change is not picked up until
        // the view is created again.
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
        // Fires when the finger goes down rather than on release; ACTION_UP, ACTION_MOVE and all
        // other actions are ignored.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int id = v.getId();
            handleKey(id);
        }

        // Returning false leaves the event unconsumed, so the button's own touch handling, such as
        // its pressed state, still runs.
        return false;
    }

    /**
     * An id with no matching case falls out of the switch and sends nothing.
     */
    private void handleKey(int id) {
        switch (id) {
            case R.id.calc_mc_button:
                sendKey(KeypadKey.MC);
                break;
            case R.id.calc_mminus_button:
                sendKey(KeypadKey.MM);
                break;
            case R.id.calc_mplus_button:
                sendKey(KeypadKey.MP);
                break;
            case R.id.calc_mr_button:
                sendKey(KeypadKey.MR);
                break;
            case R.id.calc_clear_button:
                sendKey(KeypadKey.CLEAR);
                break;
            case R.id.calc_percent_button:
                sendKey(KeypadKey.PERCENT);
                break;
            case R.id.calc_plus_minus_button:
                sendKey(KeypadKey.PLUSMINUS);
                break;
            case R.id.calc_divide_button:
                sendKey(KeypadKey.DIVIDE);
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
            case R.id.calc_multiply_button:
                sendKey(KeypadKey.MULTIPLY);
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
            case R.id.calc_minus_button:
                sendKey(KeypadKey.MINUS);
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
            case R.id.calc_plus_button:
                sendKey(KeypadKey.PLUS);
                break;
            case R.id.calc_num_0_button:
                sendKey(KeypadKey.NUM0);
                break;
            case R.id.calc_num_00_button:
                sendKey(KeypadKey.NUM00);
                break;
            case R.id.calc_dot_button:
                sendKey(KeypadKey.DOT);
                break;
            // Keypad1View and Keypad2View register no result button, so among these keypads only
            // this one sends RESULT.
            case R.id.calc_result_button:
                sendKey(KeypadKey.RESULT);
                break;
        }
    }

    /**
     * A state of 0 shows the AC image, and any other value, negative ones included, shows C. The
     * button is looked up on every call rather than kept in a field.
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
