/*
 * Inflates the view_keypad_sign layout and turns each button click into a KeypadKey handed to the
 * inherited sendKey; it matches the currency keypad plus a sign key, calc_plusminus_button, that
 * sends KeypadKey.PLUSMINUS. Construction tints the background, registers this view as click
 * listener on each of the 21 buttons and swaps the dot image for a comma where the locale needs
 * it. resultMode and clearState only record the setters' last values and pick the result and clear
 * images.
 */
package com.bellatia.calc.fuel.ui.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.ui.control.RepeatTouchListener;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.DeviceCompat;

import java.text.DecimalFormatSymbols;

public class KeypadSignView extends KeypadView
        implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Assigned in initView before applyTint, which dereferences it.
	 */
	private ImageView bgImage;
    /**
     * 0 selects calc_txt_result for the result button, any other value ic_btn_down_arrow.
     */
    private int resultMode;
    /**
     * 0 selects the AC image, any other value the C image; the layout's image stands until
     * setClearButtonState is first called.
     */
    private int clearState;

    public KeypadSignView(Context context) {
        super(context);
        initView(context);
    }

    public KeypadSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public KeypadSignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_keypad_sign, this);

        bgImage = (ImageView) findViewById(R.id.calc_bg_imageview);

        // Must follow the bgImage lookup above.
        applyTint();

        // Each id registered here has a case in dispatchKey; a new button needs both, or its
        // clicks send nothing.
        findViewById(R.id.calc_plus_button).setOnClickListener(this);
        findViewById(R.id.calc_minus_button).setOnClickListener(this);
        findViewById(R.id.calc_multiply_button).setOnClickListener(this);
        findViewById(R.id.calc_divide_button).setOnClickListener(this);
        findViewById(R.id.calc_del_button).setOnClickListener(this);
        findViewById(R.id.calc_del_button).setOnTouchListener(new RepeatTouchListener());
        findViewById(R.id.calc_clear_button).setOnClickListener(this);
        findViewById(R.id.calc_num_7_button).setOnClickListener(this);
        findViewById(R.id.calc_num_8_button).setOnClickListener(this);
        findViewById(R.id.calc_num_9_button).setOnClickListener(this);
        findViewById(R.id.calc_num_4_button).setOnClickListener(this);
        findViewById(R.id.calc_num_5_button).setOnClickListener(this);
        findViewById(R.id.calc_num_6_button).setOnClickListener(this);
        findViewById(R.id.calc_num_1_button).setOnClickListener(this);
        findViewById(R.id.calc_num_2_button).setOnClickListener(this);
        findViewById(R.id.calc_num_3_button).setOnClickListener(this);
        findViewById(R.id.calc_num_0_button).setOnClickListener(this);
        findViewById(R.id.calc_num_00_button).setOnClickListener(this);
        findViewById(R.id.calc_dot_button).setOnClickListener(this);
        // This layout's id is calc_plusminus_button, spelled differently from KeypadLandView's
        // calc_plus_minus_button.
        findViewById(R.id.calc_plusminus_button).setOnClickListener(this);
        findViewById(R.id.calc_result_button).setOnClickListener(this);

        // Show a comma key where the locale uses a comma as decimal separator
        char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // The default locale is read once, at construction; with ',' as separator the comma image
        // is shown, but the key still sends KeypadKey.DOT.
        if (separator == ',') {
            ImageButton dotButton = (ImageButton) findViewById(R.id.calc_dot_button);
            dotButton.setImageResource(R.drawable.calc_num_comma);
        }
    }

	@Override
	public void onClick(View v) {
        dispatchKey(v.getId());
	}

    /**
     * Sends on ACTION_DOWN only; returning false leaves the touch unconsumed, so the view's own
     * handling, clicks included, still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dispatchKey(v.getId());
        }
        return false;
    }

	/**
	 * Unknown ids fall to default and send nothing, so no sound or vibration either.
	 */
	private void dispatchKey(int id) {
		switch (id) {
			case R.id.calc_plus_button:
				sendKey(KeypadKey.PLUS);
				break;
			case R.id.calc_minus_button:
				sendKey(KeypadKey.MINUS);
				break;
			case R.id.calc_multiply_button:
				sendKey(KeypadKey.MULTIPLY);
				break;
			case R.id.calc_divide_button:
				sendKey(KeypadKey.DIVIDE);
				break;
			case R.id.calc_del_button:
				sendKey(KeypadKey.DEL);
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
			case R.id.calc_num_0_button:
				sendKey(KeypadKey.NUM0);
				break;
			case R.id.calc_num_00_button:
				sendKey(KeypadKey.NUM00);
				break;
			case R.id.calc_dot_button:
				sendKey(KeypadKey.DOT);
				break;
			case R.id.calc_clear_button:
				sendKey(KeypadKey.CLEAR);
				break;
        	case R.id.calc_result_button:
				sendKey(KeypadKey.RESULT);
				break;
			case R.id.calc_plusminus_button:
				sendKey(KeypadKey.PLUSMINUS);
				break;
			default:
				break;
		}
	}

	/**
	 * The state is stored before the button lookup. Example: 0 gives calc_txt_ac, 1 gives
	 * calc_txt_c.
	 */
	public void setClearButtonState(int state) {
		clearState = state;
		ImageButton clearButton = (ImageButton) findViewById(R.id.calc_clear_button);
		if (clearState == 0) {
			clearButton.setImageResource(R.drawable.calc_txt_ac);
		} else {
			clearButton.setImageResource(R.drawable.calc_txt_c);
		}
	}

    public final int getClearButtonState() {
        return clearState;
    }

	/**
	 * Only when DeviceCompat.isAtLeastHoneycomb is true; Application.sBgColor is read per call, so
	 * calling again applies a changed color.
	 */
	public final void applyTint() {
		if (DeviceCompat.isAtLeastHoneycomb) {
			bgImage.setColorFilter(Application.sBgColor, PorterDuff.Mode.OVERLAY);
		}
	}

	/**
	 * Changes only the image; the button sends KeypadKey.RESULT in every mode.
	 */
	public final void setResultMode(int resultMode) {
		this.resultMode = resultMode;
		ImageView resultButton = (ImageView) findViewById(R.id.calc_result_button);
		resultButton.setImageResource(resultMode == 0 ?
				R.drawable.calc_txt_result : R.drawable.ic_btn_down_arrow);
	}

	public final int getResultMode() {
		return resultMode;
	}
}
