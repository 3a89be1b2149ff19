/*
 * A table row that shows a range split into a left and a right part, plus a description, both
 * taken from string resources. setData splits the range on '~', swaps the decimal point for the
 * locale's separator and fills the texts. setHighlight recolours all four texts together. The
 * middle text is never set here, so it keeps whatever the inflated layout gives it.
 */
package com.bellatia.calc.fuel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.engine.NumberUtils;

public class HealthTableRow extends LinearLayout {

    private TextView rangeLeftTextView;
    private TextView rangeCenterTextView;
    private TextView rangeRightTextView;
    private TextView descTextView;

    public HealthTableRow(Context context) {
        super(context);
        initViews();
    }

    public HealthTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HealthTableRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this, so the four text views are bound before setData or
     * setHighlight can run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_health_table_row, this);

        rangeLeftTextView = (TextView) findViewById(R.id.range_left_textview);
        rangeCenterTextView = (TextView) findViewById(R.id.range_center_textview);
        rangeRightTextView = (TextView) findViewById(R.id.range_right_textview);
        descTextView = (TextView) findViewById(R.id.desc_textview);
    }

    public void setData(int rangeTextResId, int descTextResId) {
        String rangeText = getContext().getString(rangeTextResId);
        String leftString;
        String rightString;
        // "18.5~25" splits into ["18.5", "25"]; "2000~" drops its trailing empty piece and gives
        // ["2000"]. Pieces after a second '~' are ignored.
        String[] rangeArray = rangeText.split("~");
        if (rangeArray.length == 1) {
            // Reading the first character throws for an empty resource string, so the range text
            // must be non-empty. Text with no '~' at all, such as "2000", ends up as the left part
            // with an empty right part.
            char c = rangeText.charAt(0);
            if (c == '~') {
                // ~2000
                leftString = "";
                rightString = rangeArray[0];
            } else {
                // 2000~
                leftString = rangeArray[0];
                rightString = "";
            }
        } else {
            leftString = rangeArray[0];
            rightString = rangeArray[1];
        }

        // The range resources are expected to use '.'; with ',' as the separator, "18.5" is shown
        // as "18,5".
        String separator = NumberUtils.getDecimalSeparator();
        if (!separator.equals(".")) {
            leftString = leftString.replace(".", separator);
            rightString = rightString.replace(".", separator);
        }
        rangeLeftTextView.setText(leftString);
        rangeRightTextView.setText(rightString);
        descTextView.setText(descTextResId);
    }

    /**
     * Applies one colour to all four texts, including the middle one that setData leaves alone, so
     * the whole row changes together.
     */
    public void setHighlight(boolean yellow) {
        int textColorId = yellow ? R.color.highlight_yellow : R.color.white;
        int textColor = getContext().getResources().getColor(textColorId);
        rangeLeftTextView.setTextColor(textColor);
        rangeCenterTextView.setTextColor(textColor);
        rangeRightTextView.setTextColor(textColor);
        descTextView.setTextColor(textColor);
    }
}
