/*
 * Starts MainActivity, copying over the run_from_widget extra, with NEW_TASK and CLEAR_TOP.
 * CLEAR_TOP brings an existing instance forward and clears any activities above it. It then
 * finishes at once.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// started by a tap on a home-screen widget: opens MainActivity
public class WidgetCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("run_from_widget", getIntent().getStringExtra("run_from_widget"));
        startActivity(intent);
        finish();
    }
}
