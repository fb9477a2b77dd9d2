/*
 * Shows a CircularRingView built in code as the whole screen, with maximum and starting progress
 * both 100, and gives it a TestRingChangeListener tied to this activity.
 */
package com.welronor.framework.activity.test;

import android.app.Activity;
import android.os.Bundle;

import com.welronor.framework.widget.CircularRingView;
import com.welronor.light.R;

public class TestActivity extends Activity {
	
	private CircularRingView ringView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        
        ringView = new CircularRingView(this);
        
        ringView.setMaxProgress(100);//设置圆环的最大刻度值
        ringView.setProgress(100);	//设置圆环初始值
        // This replaces the activity_test layout set above.
        setContentView(ringView);	//把圆环对象添加给view视图
        ringView.invalidate();
        
        ringView.setRingChangeListener(new TestRingChangeListener(this));//设置圆环的监听器
    }

}
