/*
 * Does the same as the plain activity variant for FragmentActivity: on destroy it hands the root
 * content view to Application.recursiveRecycle, then calls super.onDestroy.
 */
package com.bellatia.calc.fuel.framework;

import android.support.v4.app.FragmentActivity;

import com.bellatia.calc.fuel.utils.Application;

public class CustomAdlibFragmentActivity extends FragmentActivity {
    @Override
    protected void onDestroy() {
        Application.recursiveRecycle(findViewById(android.R.id.content));
        super.onDestroy();
    }
}
