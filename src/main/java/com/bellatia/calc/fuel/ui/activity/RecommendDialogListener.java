/*
 * Open shares text built from the menu_share_app and recommend_content strings through
 * DialogUtil.shareText. Close stores true under no_more_share_popup in the default preferences,
 * which AppPrefs also uses, with a synchronous commit.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.preference.PreferenceManager;

import com.bellatia.calc.fuel.R;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.ui.OpenCloseListener;

final class RecommendDialogListener implements OpenCloseListener {
    final MainActivity activity;

    RecommendDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        DialogUtil.shareText(activity, activity.getString(R.string.menu_share_app), activity.getString(R.string.recommend_content));
    }

    // "don't show again"
    @Override
    public void onClose() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("no_more_share_popup", true).commit();
    }
}
