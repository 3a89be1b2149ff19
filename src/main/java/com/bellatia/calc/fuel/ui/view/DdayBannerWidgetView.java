/*
 * Compound banner view that inflates its layout into itself and keeps references to its picture,
 * two layout containers and four text views. Every constructor runs the same setup, so the
 * children are bound however the view is created.
 */
package com.bellatia.calc.fuel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.calc.fuel.R;

public class DdayBannerWidgetView extends LinearLayout {

    private LinearLayout textLayout;
    private LinearLayout settingsButtonLayout;

    private ImageView widgetImage;
    private TextView memoTextView;
    private TextView memoStrokeTextView;
    private TextView ddayTextView;
    private TextView ddayStrokeTextView;

    public DdayBannerWidgetView(Context context) {
        super(context);
        initViews(context);
    }

    public DdayBannerWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DdayBannerWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated children straight under this view, so the
        // findViewById calls below search this view's own subtree. If an id is missing from the
        // layout, findViewById returns null and the cast lets that null through into the field.
        LayoutInflater.from(context).inflate(R.layout.view_appwidget_dday_banner, this);

        widgetImage = (ImageView) findViewById(R.id.widget_imageview);
        textLayout = (LinearLayout) findViewById(R.id.text_layout);
        settingsButtonLayout = (LinearLayout) findViewById(R.id.settings_button_layout);

        memoTextView = (TextView) findViewById(R.id.memo_textview);
        memoStrokeTextView = (TextView) findViewById(R.id.memo_stroke_textview);
        ddayTextView = (TextView) findViewById(R.id.dday_textview);
        ddayStrokeTextView = (TextView) findViewById(R.id.dday_stroke_textview);
    }
}
