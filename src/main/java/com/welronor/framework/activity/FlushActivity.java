/*
 * Splash and intro screen. When a session token is stored and Wi-Fi is connected, it opens the
 * main screen after 1.5 s. Separately, after 1.5 s it reveals an endlessly swiping pager of four
 * intro pictures, with a row of dots marking the current page and login and register buttons. Both
 * the pictures and the background depend on whether the device language is Chinese. The delays run
 * on DelayedJumpThread, which posts to FlushHandler so the view changes happen on the UI thread.
 * FlushPagerAdapter maps pager positions onto pageViews.
 */
package com.welronor.framework.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.ui.navigation.ActivityNavigator;
import com.welronor.framework.utils.NetworkUtils;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.account.LoginActivity;
import com.welronor.framework.activity.account.RegisterActivity;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

public class FlushActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    ViewPager viewPager;
    LinearLayout loginLayout;
    /**
     * Built during construction on the main thread, so messages from DelayedJumpThread are handled
     * there.
     */
    Handler handler = new FlushHandler(this);
    /**
     * Shared with FlushPagerAdapter, which reuses these four views for every pager position.
     */
    ImageView[] pageViews;

    private ImageView[] pointViews;
    private FrameLayout flushView;
    /**
     * Picture sets for Chinese and for other languages. Both need the same length, since pageViews
     * is sized from pageImages but egImages is read with the same index.
     */
    private int[] pageImages;
    private int[] egImages;

    private Button registerButton;
    private Button loginButton;
    private int screenWidth;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The pager position grows without bound, so it is reduced modulo the page count; position
        // 401 with four pages selects dot 1.
        selectPoint(position % pageViews.length);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnlogin:
                // Login leaves this screen only when no token is stored; with a token the tap does
                // nothing here.
                if (StringUtils.isBlank(userSession.getToken())) {
                    ActivityNavigator.getInstance().startActivity(this, LoginActivity.class);
                    finish();
                }
                break;

            case R.id.btnreg:
                // Register opens whether or not a token is stored.
                ActivityNavigator.getInstance().startActivity(this, RegisterActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("function", "FlushActivity");
        // Must run before setContentView below, as Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A stored token means the user is logged in: go straight to the main screen when online.
        if (!StringUtils.isBlank(userSession.getToken())) {
            // Needs both an available network and a Wi-Fi connection; mobile data alone only shows
            // the toast.
            if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isWifiConnected(this)) {
                Log.i("asd_wifi_isconn", "wifi");
                // Action 1 sends MAINUI after 1500 ms; FlushHandler starts MainActivity without
                // finishing this screen.
                jumpAfterDelay(1, 1500);
            } else {
                ToastUtils.showToast(this, getString(R.string.please_connect_network));
            }
        }
        setContentView(R.layout.activity_flush);
        // Loaded from assets once and kept in TypefaceHolder.typeface, so later calls reuse it.
        if (TypefaceHolder.typeface == null) {
            TypefaceHolder.typeface = Typeface.createFromAsset(this.getAssets(), "fonts/HiraginoSansGBW3.otf");
        }
        ViewGroup pointGroup = (ViewGroup) findViewById(R.id.point);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);

        flushView = (FrameLayout) findViewById(R.id.flush_view);
        // Chinese gets the start picture as background; every other language gets the default one.
        if (CommonUtils.isChineseLanguage(this)) {
            flushView.setBackgroundResource(R.drawable.startpage);
        } else {
            flushView.setBackgroundResource(R.drawable.defaults);
        }

        loginButton = (Button) findViewById(R.id.btnlogin);
        loginButton.setTypeface(TypefaceHolder.typeface);
        // Alpha 100 out of 255 makes the login button background partly see-through.
        loginButton.getBackground().setAlpha(100);
        registerButton = (Button) findViewById(R.id.btnreg);
        registerButton.setTypeface(TypefaceHolder.typeface);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pageImages = new int[]{
                R.drawable.pic_1,
                R.drawable.pic_2,
                R.drawable.pic_3,
                R.drawable.pic_4};
        egImages = new int[]{
                R.drawable.eg_pic1,
                R.drawable.eg_pic2,
                R.drawable.eg_pic3,
                R.drawable.eg_pic4};
        // One dot per intro page; dot 0 starts green to match the first page.
        pointViews = new ImageView[pageImages.length];
        for (int i = 0; i < pointViews.length; i++) {
            ImageView pointView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(20, 20);
            pointView.setLayoutParams(layoutParams);
            pointViews[i] = pointView;
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.point_green);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.point_white);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Ten pixels of space on each side of every dot.
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            pointGroup.addView(pointView, lp);
        }

        pageViews = new ImageView[pageImages.length];
        for (int i = 0; i < pageViews.length; i++) {
            ImageView pageView = new ImageView(this);
            pageViews[i] = pageView;
            if (CommonUtils.isChineseLanguage(this)) {
                pageView.setBackgroundResource(pageImages[i]);
            } else {
                pageView.setBackgroundResource(egImages[i]);
            }
        }
        // Action 0 reveals the pager and login layout through DIS after 1500 ms; it is started
        // even when the main screen jump above was started.
        jumpAfterDelay(0, 1500);

        viewPager.setAdapter(new FlushPagerAdapter(this));
        viewPager.setOnPageChangeListener(this);
        // Start far into the endless adapter so the user can swipe both ways.
        viewPager.setCurrentItem((pageViews.length * 100));

    }

    /**
     * action is 0 for the pager reveal and 1 for the main screen; delayMillis is in milliseconds.
     */
    private void jumpAfterDelay(final int action, final int delayMillis) {
        // Each call starts a new thread that sleeps and then posts to handler.
        new DelayedJumpThread(this, delayMillis, action).start();
    }

    /**
     * Turns the dot at position green and the others white; a position outside the dot range
     * leaves all dots white.
     */
    private void selectPoint(int position) {
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
                pointViews[i].setBackgroundResource(R.drawable.point_green);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.point_white);
            }
        }
    }

    /**
     * Message codes for FlushHandler, sent by ordinal: DIS is 0 and MAINUI is 1. Reordering them
     * changes the codes on both sides.
     */
    public enum handler_key {
        DIS, MAINUI
    }


}
