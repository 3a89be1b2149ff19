/*
 * Passes the activity's root content view to Application.recursiveRecycle on destroy, and only
 * then runs the framework's own onDestroy.
 */
package com.bellatia.calc.fuel.framework;

import android.app.Activity;

import com.bellatia.calc.fuel.utils.Application;

public class CustomAdlibActivity extends Activity {
    @Override
    protected void onDestroy() {
        Application.recursiveRecycle(findViewById(android.R.id.content));
        super.onDestroy();
    }
}
