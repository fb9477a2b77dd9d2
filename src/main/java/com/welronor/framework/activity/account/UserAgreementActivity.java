/*
 * Shows one of several static pages, chosen by the TitleName intent extra. It is either the about
 * panel with logo, version and website link, or a WebView loading a bundled HTML asset in Chinese
 * or English. initViews picks the panel and calls loadContent for the web case. The back icon
 * closes the screen, and the website text opens a browser.
 */
package com.welronor.framework.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.light.R;

public class UserAgreementActivity extends BaseActivity implements
        OnClickListener {
    private ImageView backIcon;
    private ImageView logoIcon;
    private WebView webView;
    private TextView titleText;
    private TextView websiteText;
    private TextView versionText;
    private LinearLayout aboutLayout;
    private String pageTitle;

    private void initViews() {
        Intent intent = getIntent();
        // May be null when the caller passes no extra, as RegisterActivity's agreement link does.
        pageTitle = intent.getStringExtra("TitleName");
        backIcon = (ImageView) findViewById(R.id.iv_add_device_back);
        logoIcon = (ImageView) findViewById(R.id.icon_logo);
        // The logo is a square a bit under a third of the screen width: a 1080-pixel-wide screen
        // gives 1080 / 3.33 = 324.3, truncated to 324.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) (CommonUtils.getScreenWidth(this) / 3.33),
                (int) (CommonUtils.getScreenWidth(this) / 3.33));
        logoIcon.setLayoutParams(lp);

        webView = (WebView) findViewById(R.id.display_txt);

        titleText = (TextView) findViewById(R.id.tv_Device_Type);
        websiteText = (TextView) findViewById(R.id.company_website);
        versionText = (TextView) findViewById(R.id.company_version);
        versionText.setText("V" + CommonUtils.getVersionName(this));
        aboutLayout = (LinearLayout) findViewById(R.id.about_view);
        if (!StringUtils.isBlank(pageTitle)) {
            titleText.setText(pageTitle);
        }
        // The about panel is shown only when the title equals the title_about resource string
        // exactly. Any other title, or none, shows the WebView instead.
        if (!StringUtils.isBlank(pageTitle)
                && pageTitle.equals(getResources().getString(R.string.title_about))) {
            webView.setVisibility(View.GONE);
            aboutLayout.setVisibility(View.VISIBLE);

        } else {
            webView.setVisibility(View.VISIBLE);
            aboutLayout.setVisibility(View.GONE);
            loadContent(webView);
        }
        // setFlags replaces all paint flags rather than adding one, so the underline is set first
        // and anti-aliasing is turned back on after it.
        websiteText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        websiteText.getPaint().setAntiAlias(true);//抗锯齿

    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        websiteText.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadContent(WebView view) {
        // A blank title means the user agreement page.
        if (StringUtils.isBlank(pageTitle)) {
            if (CommonUtils.isChineseLanguage(UserAgreementActivity.this)) {
                view.loadUrl("file:///android_asset/agreement_cn.htm");
            } else {
                view.loadUrl("file:///android_asset/agreement_en.htm");
            }

        } else {
            // Each page has a Chinese asset and an English asset, chosen by CommonUtils.isChineseLanguage.
            if (pageTitle.equals(getResources().getString(R.string.operation_guide))) {
                if (CommonUtils.isChineseLanguage(UserAgreementActivity.this)) {
                    view.loadUrl("file:///android_asset/guide_cn.html");
                } else {
                    view.loadUrl("file:///android_asset/guide_en.html");
                }

            } else if (pageTitle.equals(getResources().getString(R.string.problem_feedback))) {
                if (CommonUtils.isChineseLanguage(UserAgreementActivity.this)) {
                    view.loadUrl("file:///android_asset/feedback_cn.html");
                } else {
                    view.loadUrl("file:///android_asset/feedback_en.html");
                }
            } else if (pageTitle.equals(getResources().getString(R.string.common_problem))) {
                if (CommonUtils.isChineseLanguage(UserAgreementActivity.this)) {
                    view.loadUrl("file:///android_asset/faq_cn.html");
                } else {
                    view.loadUrl("file:///android_asset/faq_en.html");
                }
            }

        }
        // A non-blank title matching none of the operation_guide, problem_feedback or
        // common_problem strings loads no page; these settings are applied in every case.
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebChromeClient(new WebChromeClient());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_device_back:
                finish();
                break;

            case R.id.company_website: {
                // Opens the site through whatever app handles ACTION_VIEW for the http URI; with
                // no such app, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse("http://www.company.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run after setContentView, and bindListeners after initViews has filled
        // backIcon and websiteText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initViews();
        bindListeners();
    }

}
