/*
 * Lets the user pick one of their bound, currently online devices and forwards its did to the
 * timing, delayed or circulation editor named by the flag extra. onCreate reads the flag and calls
 * initViews. initViews filters onlineDevices down to the devices bound to the session uid, builds
 * the adapter and preselects the first entry, and onCreate then attaches the adapter to the list.
 * Tapping a row updates selectedDid, and confirm opens the matching editor with that did and
 * closes this screen.
 */
package com.welronor.framework.activity.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.plan.circulation.SetCirculationActivity;
import com.welronor.framework.activity.plan.delayed.SetDelayedActivity;
import com.welronor.framework.activity.plan.timer.SetTimerActivity;
import com.welronor.framework.adapter.DeviceSelectAdapter;
import com.welronor.framework.entity.Device;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备界面
 */
public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener {

	private ListView deviceListView;

	private DeviceSelectAdapter deviceAdapter;
	//设备列表
	private List<Device> devices;
	//当前操作的是什么，timing(定时),delayed(延时),circulation(循环)
	private String sourceFlag;
	//当前选择的设备的id,默认选择第一个设备
	private String selectedDid;


	private void initViews() {
		String uid = userSession.getUid();
		String token = userSession.getToken();
		wifiSdk.setUserInfo(uid, token);
		//左按钮
		ImageView backButton = (ImageView) findViewById(R.id.iv_select_back);
		//标题
		TextView title = (TextView) findViewById(R.id.tv_select_title);
		//确定的按钮
		TextView confirmView = (TextView) findViewById(R.id.tv_confirm);
		confirmView.setTypeface(TypefaceHolder.typeface);
		title.setTypeface(TypefaceHolder.typeface);
		deviceListView = (ListView) findViewById(R.id.lv_device_selected);
		if (devices == null) {
			devices = new ArrayList<Device>();
		}
		//将在线设备列表中当前用户已绑定的设备添加进来
		for (int i = 0; i < onlineDevices.size(); i++) {
			// A device is kept only if its wifi device reports it is bound to the current uid. For
			// example, three online devices with one bound to this user give a one-item list.
			if (onlineDevices.get(i).getWifiDevice().isBind(userSession.getUid())) {
				devices.add(onlineDevices.get(i));
			}
		}
		deviceAdapter = new DeviceSelectAdapter(SelectDeviceActivity.this, devices);
		setupAdapter();
		backButton.setOnClickListener(this);
		confirmView.setOnClickListener(this);
		deviceListView.setOnItemClickListener(this);
		//设置默认选择第一个
		if (devices.size() > 0) {
			devices.get(0).setChecked(true);
			selectedDid = devices.get(0).getWifiDevice().getDid();
		}
	}


    private void setupAdapter() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_back:
                finish();
                break;
            case R.id.tv_confirm:
                //确定按钮按下时,传递数据到每种模块的添加和编辑界面
                Intent intent = null;
                // If the flag matches none of the three modes, no editor is opened, but the screen
                // still finishes at the end of this case.
                switch (sourceFlag) {
                    case "timing":
                        intent = new Intent(this, SetTimerActivity.class);
                        break;
                    case "delayed":
                        intent = new Intent(this, SetDelayedActivity.class);
                        break;
                    case "circulation":
                        intent = new Intent(this, SetCirculationActivity.class);
                        break;
                }
                if (intent != null) {
                    intent.putExtra("did", selectedDid);
                    startActivity(intent);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);
        registerConnectionReceiver();
        sourceFlag = getIntent().getStringExtra("flag");
        initViews();
        // The adapter is attached here, after initViews, because initViews is what creates
        // deviceAdapter.
        deviceListView.setAdapter(deviceAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterConnectionReceiver();
    }

	/**
	 * 点击了列表view中的item时触发,设置item中数据的更新,刷新显示
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (onlineDevices.size() > 0) {
			// The tapped device is marked checked and its did is recorded. The adapter is told the
			// position so it can draw the selection on the next refresh.
			devices.get(position).setChecked(true);
			selectedDid = devices.get(position).getWifiDevice().getDid();
			deviceAdapter.setSelectedPosition(position);
		}
		deviceAdapter.notifyDataSetChanged();
	}

}
