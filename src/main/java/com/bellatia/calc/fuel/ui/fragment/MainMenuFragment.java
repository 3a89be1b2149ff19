/*
 * Main menu fragment with a swipeable page of calculator shortcuts and two rows of fixed action
 * items. onViewCreated tints the background and builds one MainMenuPageView holding twelve
 * calculator types inside a ViewPager. It also inflates six action items whose view ids are their
 * MenuType ordinals. onClick maps a tapped id back to a MenuType and opens dialogs, activities or
 * the premium flow. onMenuSelected either returns to the current calculator or launches a sibling
 * app by package name, offering a store link when that app is missing. The dialog callbacks read
 * the host activity and appKey back from this fragment.
 */
package com.bellatia.calc.fuel.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.prefs.AppPrefs;
import com.bellatia.calc.fuel.ui.activity.InfoActivity;
import com.bellatia.calc.fuel.ui.activity.MainActivity;
import com.bellatia.calc.fuel.ui.activity.SettingsActivity;
import com.bellatia.calc.fuel.ui.adapter.MainMenuPagerAdapter;
import com.bellatia.calc.fuel.ui.control.PremiumDialog;
import com.bellatia.calc.fuel.ui.view.MainMenuListener;
import com.bellatia.calc.fuel.ui.view.MainMenuPageView;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.calc.fuel.utils.StoreType;
import com.bellatia.libjee.ui.DialogUtil;
import com.bellatia.libjee.utils.DeviceCompat;
import com.bellatia.libjee.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

public final class MainMenuFragment extends Fragment implements View.OnClickListener, MainMenuListener {

    private Activity activity;

    private Context appContext;
    /**
     * Package suffix for the MYAPP item. It is set to "calc" in onViewCreated and read by
     * MyAppInstallCallback.
     */
    String appKey;

    private ViewPager menuPager;
    private MainMenuPageView menuView;
    private MainMenuPagerAdapter pagerAdapter;

    private TableRow row1;
    private TableRow row2;
    private ImageView backgroundImage;

    /**
     * Set by addMenuItem when it inflates BUYPREMIUM. setPremiumVisible dereferences these, so it
     * must run after that item exists.
     */
    private View premiumItem;
    private ImageView premiumIcon;
    private TextView premiumLabel;

    /**
     * Icon and label for the MYAPP item, fixed in onViewCreated.
     */
    private int iconRes;
    private int labelRes;

    @Override
    public void onAttach(final Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Prefers the activity stored in onAttach and falls back to getActivity when onAttach has not
     * run.
     */
    public Activity getHostActivity() {
        return (activity != null) ? activity : getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The application context is kept for package checks, resource lookups, toasts and
        // preferences.
        appContext = getHostActivity().getApplicationContext();
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        backgroundImage = (ImageView) view.findViewById(R.id.calc_bg_imageview);
        backgroundImage.setImageResource(R.drawable.bg_main);
        // Applies the current Application.sBgColor right after the image is set.
        applyImageTint();

        // Only one page is built, so the pager holds a single view.
        Vector<View> pages = new Vector<View>();
        Activity activity = getHostActivity();
        menuView = new MainMenuPageView(activity);
        menuView.setOnMainMenuListener(this);

        // Lists the calculator types in display order. Each one here has a case in onMenuSelected.
        ArrayList<MenuType> menuTypes = new ArrayList<MenuType>();
        menuTypes.add(MenuType.BASIC);
        menuTypes.add(MenuType.CURRENCY);
        menuTypes.add(MenuType.INTEREST);
        menuTypes.add(MenuType.DDAY);
        menuTypes.add(MenuType.DISCOUNT);
        menuTypes.add(MenuType.LOAN);
        menuTypes.add(MenuType.UNIT);
        menuTypes.add(MenuType.HEALTH);
        menuTypes.add(MenuType.TIP);
        menuTypes.add(MenuType.VAT);
        menuTypes.add(MenuType.FUEL);
        menuTypes.add(MenuType.SHOPPING);

        menuView.setMenuTypes(menuTypes);
        menuView.initMenus();
        pages.add(menuView);

        menuPager = (ViewPager) view.findViewById(R.id.menu_viewpager);
        getHostActivity();
        pagerAdapter = new MainMenuPagerAdapter(pages);
        menuPager.setAdapter(pagerAdapter);
        menuPager.setOnPageChangeListener(new MenuPageChangeListener(this));

        // With appKey "calc", onClick checks for the package com.bellatia.calc and names it
        // through app_name_calc.
        iconRes = R.drawable.ic_app_calc;
        labelRes = R.string.app_name_calc;
        appKey = "calc";

        row1 = (TableRow) view.findViewById(R.id.mymenu1_layout);
        // Each row gets three items, which share its width equally.
        addMenuItem(row1, MenuType.MOREAPPS, R.drawable.ic_menu_lemonshop, R.string.menu_more_apps);
        addMenuItem(row1, MenuType.MYAPP, iconRes, labelRes);
        addMenuItem(row1, MenuType.BUYPREMIUM, R.drawable.ic_menu_premium, R.string.menu_buy_premium);
        // Hides the premium item for paid users. This must run after BUYPREMIUM is added above
        // because setPremiumVisible uses its views.
        setPremiumVisible(!AppPrefs.isPaidUser(appContext));

        row2 = (TableRow) view.findViewById(R.id.mymenu2_layout);
        addMenuItem(row2, MenuType.INFO, R.drawable.ic_menu_info, R.string.menu_info);
        addMenuItem(row2, MenuType.SETTINGS, R.drawable.ic_menu_settings, R.string.menu_setting);
        addMenuItem(row2, MenuType.CHANGECOLOR, R.drawable.ic_menu_paint, R.string.menu_color_change);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the menu page every time the fragment starts, including on return from other
        // screens.
        menuView.updateMenus();
    }

    /**
     * Inflates one item and uses its MenuType ordinal as the view id, so onClick can map the id
     * back with values()[id]. Width 0 with weight 33 makes three items share a row equally.
     * Inflating with a null parent ignores the XML layout params, so the params are set here
     * instead.
     */
    private void addMenuItem(final TableRow tableRow, final MenuType menuType, final int iconResId, final int labelResId) {
        View layout = LayoutInflater.from(getHostActivity()).inflate(R.layout.layout_menu_item, null);
        layout.setId(menuType.ordinal());
        ImageView iconImageView = (ImageView) layout.findViewById(R.id.icon_imageview);
        iconImageView.setImageResource(iconResId);
        TextView labelTextView = (TextView) layout.findViewById(R.id.menu_textview);
        labelTextView.setText(labelResId);
        layout.setOnClickListener(this);
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        rowParams.weight = 33f;
        layout.setLayoutParams(rowParams);
        tableRow.addView(layout);
        if (menuType == MenuType.BUYPREMIUM) {
            premiumItem = layout;
            premiumIcon = (ImageView) layout.findViewById(R.id.icon_imageview);
            premiumLabel = (TextView) layout.findViewById(R.id.menu_textview);
        }
    }

    /**
     * Shows the premium item only when visible is true and the store is Google Play. Otherwise it
     * hides the icon and label and removes the click listener, leaving an inert blank cell in the
     * row. For example, a paid user gets false, so the cell is blank even on Google Play.
     */
    public void setPremiumVisible(final boolean visible) {
        if (visible && Application.appStore == StoreType.GOOGLEPLAY) {
            premiumIcon.setVisibility(View.VISIBLE);
            premiumLabel.setVisibility(View.VISIBLE);
            premiumItem.setOnClickListener(this);
        } else {
            premiumIcon.setVisibility(View.GONE);
            premiumLabel.setVisibility(View.GONE);
            premiumItem.setOnClickListener(null);
        }
    }

    /**
     * Builds a package name from the suffix, for example "loan" gives com.bellatia.calc.loan. If
     * that package is installed, it starts the app and then exits this one. Otherwise it asks
     * whether to open the store page.
     */
    private void launchApp(final String appName) {
        String packageName = "com.bellatia.calc." + appName;
        if (SystemUtils.isPackageInstalled(appContext, packageName)) {
            startActivity(appContext.getPackageManager().getLaunchIntentForPackage(packageName));

            // 현재 calc는 종료
            ((MainActivity) getHostActivity()).exitApp();
        } else {
            // The string key defaults to menu_<name>, so "tip" looks up menu_tip. "basic" and
            // "currency" map to menu_calculator and menu_exchange instead. getIdentifier returns 0
            // when no string has that name.
            String appNameKey = "menu_" + appName;
            if (appName.equals("basic")) {
                appNameKey = "menu_calculator";
            } else if (appName.equals("currency")) {
                appNameKey = "menu_exchange";
            }
            int appNameResId = getResources().getIdentifier(appNameKey, "string", appContext.getPackageName());

            // On confirm, AppLinkCallback opens the store page for "calc.<name>".
            DialogUtil.showConfirmDialog(getHostActivity(), getString(appNameResId), getString(R.string.link_app_desc),
                    getString(android.R.string.ok), getString(android.R.string.cancel), true, new AppLinkCallback(this, "calc." + appName));
        }
    }

    @Override
    public void onClick(final View view) {
        // Every view using this listener must carry a MenuType ordinal as its id, as set in
        // addMenuItem.
        MenuType menuType = MenuType.values()[view.getId()];
        switch (menuType) {
            case MOREAPPS:
                // Shows the more-apps dialog, then logs a "mainmenu" event labelled with the
                // current store. MYAPP, BUYPREMIUM and CHANGECOLOR log the same way.
                DialogUtil.showConfirmDialog(getHostActivity(), getString(R.string.developer_other_app_title),
                        getString(R.string.developer_other_app_message), getString(android.R.string.ok),
                        getString(android.R.string.cancel), true, new MoreAppsCallback(this));

                ((Application) getActivity().getApplication()).sendEvent("mainmenu", "more_apps",
                        Application.appStore.toString(), 0L);
                break;

            case MYAPP:
                // Unlike launchApp, launching this app does not exit the current one. The
                // missing-app dialog uses the key app_name_<appKey>.
                String packageName = "com.bellatia." + appKey;

                if (SystemUtils.isPackageInstalled(appContext, packageName)) {
                    startActivity(appContext.getPackageManager().getLaunchIntentForPackage(packageName));
                } else {
                    String appNameKey = "app_name_" + appKey;
                    int appNameResId = getResources().getIdentifier(appNameKey, "string", appContext.getPackageName());

                    DialogUtil.showConfirmDialog(getHostActivity(), getString(appNameResId), getString(R.string.link_app_desc),
                            getString(android.R.string.ok), getString(android.R.string.cancel), true, new MyAppInstallCallback(this));
                }
                ((Application) getActivity().getApplication()).sendEvent("mainmenu", "my_app",
                        Application.appStore.toString(), 0L);
                break;

            case BUYPREMIUM:
                PremiumDialog.show(
                        getHostActivity(), new PremiumPurchaseCallback(this));

                ((Application) getActivity().getApplication()).sendEvent("mainmenu", "buy_premium",
                        Application.appStore.toString(), 0L);
                break;

            case INFO:
                startActivityForResult(new Intent(getHostActivity(), InfoActivity.class), 1003);
                break;

            case SETTINGS:
                startActivityForResult(new Intent(getHostActivity(), SettingsActivity.class), 1002);
                break;

            // Casts the host to MainActivity, so this case works only when hosted there.
            case CHANGECOLOR:
                ((MainActivity) getHostActivity()).setBgColorChangeMode(true, false);

                ((Application) getActivity().getApplication()).sendEvent("mainmenu", "change_color",
                        Application.appStore.toString(), 0L);
                break;
        }
    }

    /**
     * Overlays Application.sBgColor on the background image. It is skipped below API 11 and before
     * the image view exists, and it can be called again to reapply the current color.
     */
    @TargetApi(11)
    public void applyImageTint() {
        if (DeviceCompat.isAtLeastHoneycomb && backgroundImage != null) {
            backgroundImage.setColorFilter(Application.sBgColor, PorterDuff.Mode.OVERLAY);
        }
    }

    @Override
    public void onMenuSelected(MenuType menuType) {
        // Without a host, nothing can be launched or shown.
        if (getHostActivity() == null) return;

        // Selecting this app's own calculator just returns to the content instead of launching.
        // That is the case when the lowercase enum name equals Application.sMenuName, for example
        // FUEL against "fuel".
        if (menuType.toString().toLowerCase(Locale.ENGLISH).equals(Application.sMenuName)) {
            if (getHostActivity() instanceof MainActivity) {
                ((MainActivity) getHostActivity()).showContent();
            }
            return;
        }

        // Each calculator type maps to its lowercase package suffix. Any other type shows a
        // "preparing" toast.
        switch (menuType) {
            case BASIC:
                launchApp("basic");
                break;
            case CURRENCY:
                launchApp("currency");
                break;
            case INTEREST:
                launchApp("interest");
                break;
            case DDAY:
                launchApp("dday");
                break;
            case DISCOUNT:
                launchApp("discount");
                break;
            case LOAN:
                launchApp("loan");
                break;
            case UNIT:
                launchApp("unit");
                break;
            case HEALTH:
                launchApp("health");
                break;
            case TIP:
                launchApp("tip");
                break;
            case VAT:
                launchApp("vat");
                break;
            case FUEL:
                launchApp("fuel");
                break;
            case SHOPPING:
                launchApp("shopping");
                break;
            default:
                Toast.makeText(appContext, R.string.msg_preparing_function, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
