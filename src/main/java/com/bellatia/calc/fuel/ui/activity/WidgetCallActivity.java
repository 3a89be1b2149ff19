package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellatia.calc.fuel.utils.Application;

// started by a tap on a home-screen widget: opens MainActivity on the widget's calculator
public class WidgetCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String menuName = getIntent().getStringExtra("run_from_widget");
        if (menuName != null) {
            Application.sMenuName = menuName.toLowerCase();
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("run_from_widget", menuName);
        startActivity(intent);
        finish();
    }
}
