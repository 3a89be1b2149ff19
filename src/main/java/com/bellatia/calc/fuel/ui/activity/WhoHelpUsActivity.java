/*
 * Shows the activity_who_help_us layout and finishes when back_button_layout is tapped. The
 * activity is its own click listener and ignores clicks from any other view.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bellatia.calc.fuel.R;

// the people who help with the app (translators), opened from InfoActivity
public class WhoHelpUsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_who_help_us);

        findViewById(R.id.back_button_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button_layout) {
            finish();
        }
    }
}
