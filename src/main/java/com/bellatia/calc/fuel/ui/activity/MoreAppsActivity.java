/*
 * Shows a web page of related apps in a WebView, with the URL built from the device locale and the
 * current store. The hardware back key steps back through the page history before leaving, while
 * the on-screen back button closes the screen directly.
 */
package com.bellatia.calc.fuel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bellatia.calc.fuel.R;
import com.bellatia.calc.fuel.utils.Application;
import com.bellatia.libjee.utils.SystemUtils;

public class MoreAppsActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_apps);

        progressBar = (ProgressBar)findViewById(R.id.progress_spinner_view);

        webView = (WebView)findViewById(R.id.webview);
        webView.setWebViewClient(new MoreAppsWebViewClient(this));

        // The store is added through the enum's toString, and hasTitleBar=false is passed because
        // this screen draws its own bar.
        final String url = "http://apps.example/app/family.php?lang=" + SystemUtils.getLocaleString()
            + "&appstore=" + Application.appStore + "&hasTitleBar=false";
        webView.loadUrl(url);

        findViewById(R.id.back_button_layout).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The screen closes only once the WebView has no earlier page to return to.
        if(webView.canGoBack() ){
            webView.goBack();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button_layout:
                finish();
                break;
        }
    }

}
