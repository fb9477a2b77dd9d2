/*
 * Sets up an outlet control screen. onCreate inflates activity_outlet_control, then initViews
 * looks up the power area, five channel icon and label pairs, the title and tips text and a ring
 * widget. It gives every text view the shared TypefaceHolder typeface and registers this activity
 * as the click listener for nine views. Clicks from all nine come back to the single onClick,
 * which must tell them apart by view id.
 */
package com.welronor.light.activity.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.framework.widget.CircularRingView;
import com.welronor.light.R;

public class OutletControlActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container around the power controls. It is registered for clicks as well as powerIcon, so
     * either can receive a tap.
     */
    private RelativeLayout powerLayout;
    private ImageView backButton;
    private ImageView setButton;
    /**
     * Channel icons one to five, paired by number with channel1Text to channel5Text.
     */
    private ImageView channel1Icon;
    private ImageView channel2Icon;
    private ImageView channel3Icon;
    private ImageView channel4Icon;
    private ImageView channel5Icon;
    private ImageView powerIcon;
    private TextView titleText;
    private TextView tipsText;
    private TextView powerAllText;
    private TextView channel1Text;
    private TextView channel2Text;
    private TextView channel3Text;
    private TextView channel4Text;
    private TextView channel5Text;
    private TextView powerStateText;
    /**
     * Looked up in initViews but given no listener or typeface in this class.
     */
    private CircularRingView ringView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches only the inflated
        // content. Otherwise every lookup returns null and the first setTypeface call throws.
        setContentView(R.layout.activity_outlet_control);
        initViews();
    }

    private void initViews() {
        powerLayout = (RelativeLayout) findViewById(R.id.rl_outlet_power);
        backButton = (ImageView) findViewById(R.id.iv_outlet_control_back);
        setButton = (ImageView) findViewById(R.id.iv_outlet_control_set);
        channel1Icon = (ImageView) findViewById(R.id.iv_c1);
        channel2Icon = (ImageView) findViewById(R.id.iv_c2);
        channel3Icon = (ImageView) findViewById(R.id.iv_c3);
        channel4Icon = (ImageView) findViewById(R.id.iv_c4);
        channel5Icon = (ImageView) findViewById(R.id.iv_c5);
        powerIcon = (ImageView) findViewById(R.id.iv_outlet_power);
        titleText = (TextView) findViewById(R.id.tv_outlet_control_title);
        // Every text view, titleText through powerStateText, gets the same static typeface right
        // after its lookup.
        titleText.setTypeface(TypefaceHolder.typeface);
        tipsText = (TextView) findViewById(R.id.tv_outlet_tips);
        tipsText.setTypeface(TypefaceHolder.typeface);
        powerAllText = (TextView) findViewById(R.id.tv_outlet_power_all);
        powerAllText.setTypeface(TypefaceHolder.typeface);
        channel1Text = (TextView) findViewById(R.id.tv_c1);
        channel1Text.setTypeface(TypefaceHolder.typeface);
        channel2Text = (TextView) findViewById(R.id.tv_c2);
        channel2Text.setTypeface(TypefaceHolder.typeface);
        channel3Text = (TextView) findViewById(R.id.tv_c3);
        channel3Text.setTypeface(TypefaceHolder.typeface);
        channel4Text = (TextView) findViewById(R.id.tv_c4);
        channel4Text.setTypeface(TypefaceHolder.typeface);
        channel5Text = (TextView) findViewById(R.id.tv_c5);
        channel5Text.setTypeface(TypefaceHolder.typeface);
        powerStateText = (TextView) findViewById(R.id.tv_outlet_on_off);
        powerStateText.setTypeface(TypefaceHolder.typeface);
        ringView = (CircularRingView) findViewById(R.id.ring);

        // Nine views share this activity as their listener, so any new handling has to branch on
        // v.getId() in onClick.
        backButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        powerIcon.setOnClickListener(this);
        channel1Icon.setOnClickListener(this);
        channel2Icon.setOnClickListener(this);
        channel3Icon.setOnClickListener(this);
        channel4Icon.setOnClickListener(this);
        channel5Icon.setOnClickListener(this);
        powerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
