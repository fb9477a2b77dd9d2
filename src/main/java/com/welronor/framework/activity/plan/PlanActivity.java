/*
 * Hosts the plan screen, which shows one of three fragments (timing, delayed, circulation) in the
 * fl_plan container and switches between them when a tab is tapped. onCreate inflates the layout
 * and registers the connection receiver. initViews then passes the session's uid and token to
 * wifiSdk, looks up the views, builds the DatabaseHelper and opens the timing fragment, and
 * setListeners wires the tabs and the back button. Every fragment receives the same helper and the
 * three tab views, so those must exist before any fragment is made.
 */
package com.welronor.framework.activity.plan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.fragment.CirculationFragment;
import com.welronor.framework.fragment.DelayedFragment;
import com.welronor.framework.fragment.TimerFragment;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

/**
 * 计划模块
 * 一共有三个模块,分别是:定时,延时,循环
 * 默认显示定时模块
 */
public class PlanActivity extends BaseActivity implements View.OnClickListener {

    //左按钮
    private ImageView backView;
    //标题
    private TextView titleView;
    //tab页面按钮
    private TextView timingTab, delayedTab,
            circulationTab;
    //数据库操作对象
    private DatabaseHelper dbHelper;


    /**
     * 切换Fragment
     *
     * @param tab "timing":定时;"delayed":延时;"circulation":循环;
     */
    private void showFragment(String tab) {
        // Each tab's fragment is created once, cached in tabFragments under its tab key, and reused
        // on later switches.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Stays null if tab is not one of the three keys.
        android.support.v4.app.Fragment fragment = null;
        if (tab.equals("timing")) {
            if (tabFragments.get("timing") != null) {
                fragment = (android.support.v4.app.Fragment) tabFragments.get("timing");
            } else {
                fragment = new TimerFragment(userSession, dbHelper, timingTab, delayedTab,
                        circulationTab);
                tabFragments.put("timing", fragment);
            }
        } else if (tab.equals("delayed")) {
            if (tabFragments.get("delayed") != null) {
                fragment = (android.support.v4.app.Fragment) tabFragments.get("delayed");
            } else {
                fragment = new DelayedFragment(userSession, dbHelper, timingTab, delayedTab,
                        circulationTab);
                tabFragments.put("delayed", fragment);
            }
        } else if (tab.equals("circulation")) {
            if (tabFragments.get("circulation") != null) {
                fragment = (android.support.v4.app.Fragment) tabFragments.get("circulation");
            } else {
                fragment = new CirculationFragment(userSession, dbHelper, timingTab, delayedTab,
                        circulationTab);
                tabFragments.put("circulation", fragment);
            }
        }
        // replace swaps whatever fragment sits in fl_plan for the chosen one, so only one tab's
        // fragment is attached at a time. A cached instance is reattached rather than rebuilt, so
        // it keeps its Java fields between switches.
        transaction.replace(R.id.fl_plan, fragment).commit();
    }

    /**
     * 初始化视图和数据
     */
    private void initViews() {
        // The SDK receives the current user's uid and token before any view is looked up and
        // before the timing fragment is created at the end of this method.
        String uid = userSession.getUid();
        String token = userSession.getToken();
        wifiSdk.setUserInfo(uid, token);
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(TypefaceHolder.typeface);
        timingTab = (TextView) findViewById(R.id.tv_timing);
        timingTab.setTypeface(TypefaceHolder.typeface);
        delayedTab = (TextView) findViewById(R.id.tv_delayed);
        delayedTab.setTypeface(TypefaceHolder.typeface);
        circulationTab = (TextView) findViewById(R.id.tv_circulation);
        circulationTab.setTypeface(TypefaceHolder.typeface);
        // Only the delayed and circulation tabs are painted as unselected here; the timing tab
        // keeps the look given in the layout, matching the timing fragment shown below. Their text
        // uses group_name, while onClick uses light_title_color for unselected tabs.
        delayedTab.setBackgroundColor(getResources().getColor(R.color.no_select));
        delayedTab.setTextColor(getResources().getColor(R.color.group_name));
        circulationTab.setBackgroundColor(getResources().getColor(R.color.no_select));
        circulationTab.setTextColor(getResources().getColor(R.color.group_name));
        // The helper must exist before showFragment runs, because each fragment takes dbHelper in
        // its constructor and would otherwise receive null.
        dbHelper = new DatabaseHelper(PlanActivity.this);
        showFragment("timing");
    }


    /**
     * 设置监听器
     */
    private void setListeners() {
        backView.setOnClickListener(this);
        timingTab.setOnClickListener(this);
        delayedTab.setOnClickListener(this);
        circulationTab.setOnClickListener(this);
    }


    /**
     * Each tab case runs only when CommonUtils.isFastClick returns false, so taps it reports as
     * fast are dropped with no recolor and no fragment switch. A tab case paints its own tab
     * maincolor with white text and the other two no_select with light_title_color, then shows its
     * fragment. The back button closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_timing:
                if (!CommonUtils.isFastClick()) {
                    timingTab.setBackgroundColor(getResources().getColor(R.color.maincolor));
                    timingTab.setTextColor(Color.WHITE);

                    delayedTab.setBackgroundColor(getResources().getColor(R.color.no_select));
                    delayedTab.setTextColor(getResources().getColor(R.color.light_title_color));

                    circulationTab.setBackgroundColor(getResources().getColor(R
                            .color.no_select));
                    circulationTab.setTextColor(getResources().getColor(R.color.light_title_color));

                    showFragment("timing");
                }
                break;
            case R.id.tv_delayed:
                if (!CommonUtils.isFastClick()) {
                    timingTab.setBackgroundColor(getResources().getColor(R.color.no_select));
                    timingTab.setTextColor(getResources().getColor(R.color.light_title_color));

                    delayedTab.setBackgroundColor(getResources().getColor(R.color.maincolor));
                    delayedTab.setTextColor(Color.WHITE);

                    circulationTab.setBackgroundColor(getResources().getColor(R
                            .color.no_select));
                    circulationTab.setTextColor(getResources().getColor(R.color.light_title_color));

                    showFragment("delayed");
                }
                break;
            case R.id.tv_circulation:
                if (!CommonUtils.isFastClick()) {
                    timingTab.setBackgroundColor(getResources().getColor(R.color.no_select));
                    timingTab.setTextColor(getResources().getColor(R.color.light_title_color));

                    delayedTab.setBackgroundColor(getResources().getColor(R.color.no_select));
                    delayedTab.setTextColor(getResources().getColor(R.color.light_title_color));

                    circulationTab.setBackgroundColor(getResources().getColor(R.color.maincolor));
                    circulationTab.setTextColor(Color.WHITE);

                    showFragment("circulation");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Order matters here: the layout must be set before initViews calls findViewById, and
     * initViews must run before setListeners, which would otherwise call setOnClickListener on
     * null views. The receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        registerConnectionReceiver();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterConnectionReceiver();
    }

}
