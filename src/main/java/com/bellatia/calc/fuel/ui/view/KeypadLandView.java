/*
 * Inflates the view_keypad_land layout and registers clicks for memory, trigonometric, power,
 * root, logarithm, factorial, constant and random buttons besides the digits and basic operators,
 * turning each click into a KeypadKey handed to the inherited sendKey. It keeps no fields:
 * setClearButtonState and setDegRad only swap button images and store nothing, so a caller that
 * needs the current clear or angle state must track it itself. Unlike the currency and sign
 * keypads it applies no background tint and registers no delete key.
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

/**
 * A screen receives the keys by calling setOnKeypadListener on the base class.
 */
public class KeypadLandView extends KeypadView
        implements View.OnClickListener, View.OnTouchListener {

    public KeypadLandView(Context context) {
        super(context);
        initView(context);
    }

    public KeypadLandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeypadLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors; the layout is inflated into this view, so each
     * findViewById below searches this keypad's own buttons.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_keypad_land, this);

        // All 41 ids registered here have a case in dispatchKey; a button added to the layout
        // needs both a registration and a case, or its clicks send nothing.
        findViewById(R.id.calc_mc_button).setOnClickListener(this);
        findViewById(R.id.calc_mplus_button).setOnClickListener(this);
        findViewById(R.id.calc_mminus_button).setOnClickListener(this);
        findViewById(R.id.calc_mr_button).setOnClickListener(this);
        // This key only sends KeypadKey.DEGRAD; its image is changed separately through setDegRad.
        findViewById(R.id.calc_degrad_button).setOnClickListener(this);
        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_percent_button).setOnClickListener(this);
        // This layout's sign key uses the id calc_plus_minus_button, which dispatchKey maps to
        // KeypadKey.PLUSMINUS.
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
        findViewById(R.id.calc_sin_button).setOnClickListener(this);
        findViewById(R.id.calc_cos_button).setOnClickListener(this);
        findViewById(R.id.calc_tan_button).setOnClickListener(this);
        findViewById(R.id.calc_arcsin_button).setOnClickListener(this);
        findViewById(R.id.calc_arccos_button).setOnClickListener(this);
        findViewById(R.id.calc_arctan_button).setOnClickListener(this);
        findViewById(R.id.calc_e_button).setOnClickListener(this);
        findViewById(R.id.calc_pi_button).setOnClickListener(this);
        findViewById(R.id.calc_fact_button).setOnClickListener(this);
        findViewById(R.id.calc_square_button).setOnClickListener(this);
        findViewById(R.id.calc_cube_button).setOnClickListener(this);
        findViewById(R.id.calc_dividex_button).setOnClickListener(this);
        findViewById(R.id.calc_root_button).setOnClickListener(this);
        findViewById(R.id.calc_log_button).setOnClickListener(this);
        findViewById(R.id.calc_ln_button).setOnClickListener(this);
        findViewById(R.id.calc_rand_button).setOnClickListener(this);

        // Show a comma key where the locale uses a comma as decimal separator
        char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // DecimalFormatSymbols reads the default locale once, at construction, so a later locale
        // change leaves the image as it was. With ',' as separator, as in a German locale, the
        // comma image is shown, yet the key still sends KeypadKey.DOT.
        if (separator == ',') {
            ImageButton dotButton = (ImageButton) findViewById(R.id.calc_dot_button);
            dotButton.setImageResource(R.drawable.calc_num_comma);
        }
    }

	/**
	 * Every button registered in initView lands here, and only its view id decides the key.
	 */
	@Override
	public void onClick(View v) {
        dispatchKey(v.getId());
	}

    /**
     * Acts on ACTION_DOWN alone, so a press sends one key however many move events follow;
     * returning false leaves the touch unconsumed, so the view's own handling, including its click
     * listener, still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchKey(v.getId());
        }
        return false;
    }

    /**
     * Cases are ordered by id name, not by keypad position. The switch has no default, so an id
     * without a case sends nothing and triggers no sound or vibration, since those only happen
     * inside sendKey.
     */
    private void dispatchKey(int id) {
        switch (id) {
            case R.id.calc_arccos_button:
                sendKey(KeypadKey.ARCCOS);
                break;
            case R.id.calc_arcsin_button:
                sendKey(KeypadKey.ARCSIN);
                break;
            case R.id.calc_arctan_button:
                sendKey(KeypadKey.ARCTAN);
                break;
            case R.id.calc_clear_button:
                sendKey(KeypadKey.CLEAR);
                break;
            case R.id.calc_cos_button:
                sendKey(KeypadKey.COS);
                break;
            case R.id.calc_cube_button:
                sendKey(KeypadKey.CUBE);
                break;
            case R.id.calc_degrad_button:
                sendKey(KeypadKey.DEGRAD);
                break;
            case R.id.calc_divide_button:
                sendKey(KeypadKey.DIVIDE);
                break;
            case R.id.calc_dividex_button:
                sendKey(KeypadKey.DIVIDEX);
                break;
            case R.id.calc_dot_button:
                sendKey(KeypadKey.DOT);
                break;
            case R.id.calc_e_button:
                sendKey(KeypadKey.E);
                break;
            case R.id.calc_fact_button:
                sendKey(KeypadKey.FACT);
                break;
            case R.id.calc_ln_button:
                sendKey(KeypadKey.LN);
                break;
            case R.id.calc_log_button:
                sendKey(KeypadKey.LOG);
                break;
            case R.id.calc_mc_button:
                sendKey(KeypadKey.MC);
                break;
            case R.id.calc_minus_button:
                sendKey(KeypadKey.MINUS);
                break;
            // calc_mminus_button sends KeypadKey.MM and calc_mplus_button below sends
            // KeypadKey.MP, so the key names do not follow the id names.
            case R.id.calc_mminus_button:
                sendKey(KeypadKey.MM);
                break;
            case R.id.calc_mplus_button:
                sendKey(KeypadKey.MP);
                break;
            case R.id.calc_mr_button:
                sendKey(KeypadKey.MR);
                break;
            case R.id.calc_multiply_button:
                sendKey(KeypadKey.MULTIPLY);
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
            case R.id.calc_percent_button:
                sendKey(KeypadKey.PERCENT);
                break;
            case R.id.calc_pi_button:
                sendKey(KeypadKey.PI);
                break;
            case R.id.calc_plus_button:
                sendKey(KeypadKey.PLUS);
                break;
            case R.id.calc_plus_minus_button:
                sendKey(KeypadKey.PLUSMINUS);
                break;
            case R.id.calc_rand_button:
                sendKey(KeypadKey.RAND);
                break;
            case R.id.calc_result_button:
                sendKey(KeypadKey.RESULT);
                break;
            case R.id.calc_root_button:
                sendKey(KeypadKey.ROOT);
                break;
            case R.id.calc_sin_button:
                sendKey(KeypadKey.SIN);
                break;
            case R.id.calc_square_button:
                sendKey(KeypadKey.SQUARE);
                break;
            case R.id.calc_tan_button:
                sendKey(KeypadKey.TAN);
                break;
        }
    }

    /**
     * Nothing is stored, so this class offers no getter for the state. Expects the clear button in
     * the inflated layout, as the result of findViewById is used directly. Example: 0 gives
     * calc_txt_ac, any other value such as 1 gives calc_txt_c.
     */
    public void setClearButtonState(int state) {
		ImageButton clearButton = (ImageButton) findViewById(R.id.calc_clear_button);
		if (state == 0) {
			clearButton.setImageResource(R.drawable.calc_txt_ac);
		} else {
			clearButton.setImageResource(R.drawable.calc_txt_c);
		}
	}

    /**
     * The image shows the other unit from the one passed: "Deg" gives calc_txt_rad, while "Rad" or
     * any other string gives calc_txt_deg. The match is exact and case-sensitive, so "deg" also
     * gives calc_txt_deg, and degRadMode must not be null because equals is called on it. Nothing
     * is stored, and the key still sends only KeypadKey.DEGRAD.
     */
    public void setDegRad(String degRadMode) {
        ImageButton degButton = (ImageButton) findViewById(R.id.calc_degrad_button);
        if (degRadMode.equals("Deg")) {
            degButton.setImageResource(R.drawable.calc_txt_rad);
        } else {
            degButton.setImageResource(R.drawable.calc_txt_deg);
        }
    }
}
