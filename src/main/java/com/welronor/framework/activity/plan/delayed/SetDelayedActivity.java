/*
 * Creates or edits a countdown timer record for a device or group and stores it in the local
 * "delayed" table. onCreate reads the target device id, group id and group name from the Intent,
 * and loadEditedDelayed switches to edit mode when a "delayed" extra is present. The user picks
 * the on/off state, a time through the picker (delivered to onTimeSelect) and a name. The complete
 * button validates these and either updates the existing row or inserts a new one under a fresh
 * UUID. In edit mode, the delete button removes the row through a confirm dialog.
 */
package com.welronor.framework.activity.plan.delayed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Delayed;
import com.welronor.framework.fragment.DelayedFragment;
import com.welronor.framework.utils.DateUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.pickerview.TimePickerView;
import com.pickerview.OnTimeSelectListener;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SetDelayedActivity extends BaseActivity implements View.OnClickListener ,IOnItemClickListener,OnTimeSelectListener {
	
	/**
	 * Package-private so DelayedNameWatcher can read and rewrite it.
	 */
	EditText nameEdit;
	private TextView onButton;
    private TextView offButton;
    private TextView timeText;
    private TextView deviceNameText;
    private LinearLayout deleteLayout;
    private List items;
    
    /*
     *  参数
     */
    private String onOffState = "true";
    
    public String deviceId;
    private String groupId;
    private String groupName; 
    
    /**
     * loadEditedDelayed replaces this with the Intent's "delayed" extra, so after onCreate it is
     * null in create mode and non-null in edit mode; onClick and onItemClick branch on that.
     */
    private Delayed currentDelayed =  new Delayed(); 
    private Delayed newDelayed;
    
    private TimePickerView timePicker;
	private DatabaseHelper dbHelper;
	
	private AlertView deleteDialog; 
	
	//删除定时器
	private long deleteDelayedRow(SQLiteDatabase db, String tdid) {
		// Returns the number of rows whose tdid matched; the caller ignores it.
		return db.delete("delayed", "tdid=?", new String[] { tdid });
	}
	
    
    public static String formatTime(Date date) {
    	Log.i("asd_hour_min", date.getHours()+":"+date.getMinutes());
        // HH is the 24-hour field, so 7:05 PM becomes "19:05", the same form onClick compares
        // against "00:00".
        SimpleDateFormat dft = new SimpleDateFormat("HH:mm");
        return dft.format(date);
    }
    
    private void insertDelayed(Delayed newDelayed) {
    	if(dbHelper==null){
    		dbHelper = new DatabaseHelper(this);
    	}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
    	// Delayed's getters act as slots whose names differ from the columns. onClick puts the
    	// device id in uid, the group id in time, the group name in onOff, the timer name in did,
    	// the on/off text in name, the enabled flag in sid1 and the HH:mm time in gid. Each of
    	// these lands in the column named by its comment, and delaytime goes to sid1.
    	values.put("tdid",newDelayed.getTdid());//定时器id
		values.put("did",newDelayed.getUid());// 灯id
		values.put("gid",newDelayed.getTime());// 组id
		values.put("gname",newDelayed.getOnOff());// 组名称
		values.put("name",newDelayed.getDid());// 名称
		values.put("onOff",newDelayed.getName());// 开关状态
		values.put("time",newDelayed.getGid());// 时间
		values.put("repeat",newDelayed.getGname());// 重复
		values.put("open",newDelayed.getSid1());// 启用
		values.put("sid1",newDelayed.getDelaytime());
		values.put("UID", userSession.getUid());// 用户ID
		// insert returns -1 when no row is written, so the rowId>0 check adds to DelayedFragment's
		// list only what actually reached the table.
		long rowId = db.insert("delayed", null, values);
		// Marking success before endTransaction commits the insert; ending without it would roll
		// the insert back.
		db.setTransactionSuccessful();
		db.endTransaction();
		if(rowId>0){
			Log.i("asd", "成功......");
			DelayedFragment.addDelayed(newDelayed);
		}
		dbHelper.close();
	}
    
    private void updateDelayed(Delayed newDelayed) {
    	if(dbHelper==null){
    		dbHelper = new DatabaseHelper(this);
    	}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		// Only these six columns are rewritten, matched by tdid; gid, gname, sid1 and UID keep
		// their stored values.
		values.put("name",newDelayed.getDid());// 名称
    	values.put("time",newDelayed.getGid());// 时间
    	values.put("did",newDelayed.getUid());// xpgid
    	values.put("repeat",newDelayed.getGname());// 重复
    	values.put("onOff",newDelayed.getName());// 开关状态
    	values.put("open",newDelayed.getSid1());
		db.update("delayed", values, "tdid=?",new String[]{newDelayed.getTdid()});
		db.setTransactionSuccessful();
		db.endTransaction();
		dbHelper.close();
	}
    
   private void showDeviceName(String did) {
    	
    	String name = "";
    	
    	XPGWifiDevice device = findDeviceByDid(did);

    	// Without a remark, the label is the product name plus the last four MAC characters; for
    	// example, "Lamp" with "ACCF23A1B2C3" gives "LampB2C3". An empty MAC leaves the label
    	// empty.
    	if (device.getRemark().isEmpty()) {//是否设置备注
    	    String macAddress = device.getMacAddress();
    	    int length = macAddress.length();
    	    if(length != 0){
    			name = device.getProductName() + macAddress.substring(length - 4, length); //设备名称
    	    }
    	}else {
    	    name = device.getRemark(); //备注名称
    	}
        
    	deviceNameText.setText(name);
    }

    //修改定时器，加载默认值
    private void loadEditedDelayed() {
    	
    	currentDelayed = (Delayed) getIntent().getSerializableExtra("delayed");
    	
    	// The stored device id and group name override the Intent values onCreate read just
    	// before. A stored on/off text of "false" selects off, and any other value selects on.
    	if(currentDelayed!=null){
    		deleteLayout.setVisibility(View.VISIBLE);
    		deviceId = currentDelayed.getUid();
    		groupName = currentDelayed.getOnOff();
        	if(currentDelayed.getName().equals("false")){
        		selectOffState();
        	}else{
        		selectOnState();
        	}
        	
        	timeText.setText(currentDelayed.getGid());
        	timeText.setTypeface(TypefaceHolder.typeface);
        	nameEdit.setText(currentDelayed.getDid());
        	nameEdit.setTypeface(TypefaceHolder.typeface);
    	}
	}
    
    
	private void initViews() {
		
		if(items == null){
			items = new ArrayList();
		}
		
		/*
		 *  删除定时器确认对话框
		 */
		deleteDialog = new AlertView(getResources().getString(R.string.delete_plan), "", 
				getResources().getString(R.string.cancel), null,
		                new String[]{getResources().getString(R.string.dialog_btn_confirm)},
		                this, AlertView.Style.Alert, this);
		
		/*
		 * 切换字体
		 */
		TextView cancelButton = (TextView) findViewById(R.id.tv_set_delayed_cancle);//取消按钮
		cancelButton.setTypeface(TypefaceHolder.typeface);//设置字体
		TextView titleText = (TextView) findViewById(R.id.tv_set_delayed_title);//标题
		titleText.setTypeface(TypefaceHolder.typeface);//设置字体
		TextView tipsTime = (TextView) findViewById(R.id.tv_delayed_set_tips);//倒计时 提示语
		tipsTime.setTypeface(TypefaceHolder.typeface);//设置字体
		TextView tipsStatus = (TextView) findViewById(R.id.tv_delayed_set_status);//开关状态 提示语
		tipsStatus.setTypeface(TypefaceHolder.typeface);//设置字体
		TextView tipsOnoff = (TextView) findViewById(R.id.tv_delayed_set_onoff_tips);//设置打开关闭 提示语
		tipsOnoff.setTypeface(TypefaceHolder.typeface);//设置字体
		TextView tipsName = (TextView) findViewById(R.id.tv_delayed_set_name);//名字 提示语
		tipsName.setTypeface(TypefaceHolder.typeface);//设置字体
		TextView completeButton = (TextView) findViewById(R.id.tv_delayed_complete);//完成按钮
		completeButton.setTypeface(TypefaceHolder.typeface);//设置字体
		
		deleteLayout = (LinearLayout) findViewById(R.id.delete_lv);//删除按钮
		
		onButton = (TextView) findViewById(R.id.tv_delayed_set_on);//开
		onButton.setTypeface(TypefaceHolder.typeface);//设置字体
		offButton = (TextView) findViewById(R.id.tv_delayed_set_off);//关
		offButton.setTypeface(TypefaceHolder.typeface);//设置字体
		timeText = (TextView) findViewById(R.id.tv_delayed_set);//时间
		timeText.setTypeface(TypefaceHolder.typeface);//设置字体
		deviceNameText = (TextView) findViewById(R.id.tv_delayed_device_neme);//设备名称
		deviceNameText.setTypeface(TypefaceHolder.typeface);//设置字体
		nameEdit = (EditText)findViewById(R.id.et_delayed_set_name);//名称编辑
		nameEdit.setTypeface(TypefaceHolder.typeface);//设置字体
		// Attached before loadEditedDelayed runs, so a stored name also passes through the filter.
		nameEdit.addTextChangedListener(new DelayedNameWatcher(this));
		nameEdit.setCursorVisible(false);//隐藏光标

		cancelButton.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		onButton.setOnClickListener(this);
		offButton.setOnClickListener(this);
		timeText.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
	    switch (v.getId()) {

		case R.id.delete_lv://删除定时器
			deleteDialog.show();
			break;
		case R.id.tv_set_delayed_cancle://取消
			finish();
		    break;
		case R.id.tv_delayed_set_on:		
			selectOnState();
			break;
		case R.id.tv_delayed_set_off:		
			selectOffState();
			break;
		case R.id.tv_delayed_set://时间
			try {
				// The R.string.time_now text is parsed and passed to timePicker.a. If parsing
				// fails, only the trace is printed and timePicker.d() still runs.
				timePicker.a(DateUtils.parseTime(getResources().getString(R.string.time_now)));//设置当前日期
			} catch (ParseException e1) {
				e1.printStackTrace();
			}	
			timePicker.d();
			
			break;
			
		case R.id.tv_delayed_complete://完成
			
			// A blank time or "00:00" is rejected before the name is checked, so a tap shows at
			// most one toast.
			if(TextUtils.isEmpty(timeText.getText()) || timeText.getText().equals("00:00")){
				ToastUtils.showToast(this, getResources().getText(R.string.please_set_time).toString());		
				
			}else if(TextUtils.isEmpty(nameEdit.getText())){
				
				ToastUtils.showToast(this, getResources().getText(R.string.please_time_name).toString());	

			}else{
				
				// In edit mode the row is rewritten in place, and its enabled flag is reset to
				// "false" just as for a new timer.
				if(currentDelayed!=null){
					currentDelayed.setDid(nameEdit.getText().toString());//名称
					currentDelayed.setName(onOffState);//开关
					currentDelayed.setSid1(String.valueOf(false));//启用
					currentDelayed.setGid(timeText.getText().toString());//时间
					updateDelayed(currentDelayed);
					
				}else{
					if(newDelayed == null){
						newDelayed = new Delayed();
					}
					// This random UUID string becomes the tdid that later updates and deletes
					// match on.
					String tdid = UUID.randomUUID() + "";
					
					newDelayed.setTdid(tdid);//定时器id
					newDelayed.setUid(deviceId);
					newDelayed.setTime(groupId);
					newDelayed.setOnOff(groupName);
					newDelayed.setDid(nameEdit.getText().toString());//名称
					newDelayed.setName(onOffState);//开关
					newDelayed.setSid1(String.valueOf(false));//启用
					newDelayed.setGid(timeText.getText().toString());//时间
					
					insertDelayed(newDelayed);
				}
				// Reached only after both checks pass; either toast keeps the screen open.
				finish();
			}	
			
			break;
		}
	}
	
	private void selectOffState(){	
		// onOffState holds "true" or "false" as text and is saved in the Delayed name slot; the
		// two buttons swap filled and outlined backgrounds to mark the active one.
		onOffState = "false";
		offButton.setBackgroundResource(R.drawable.pic_change_right);
		offButton.setTextColor(Color.WHITE);
		onButton.setBackgroundResource(R.drawable.pic_change_left_white);
		onButton.setTextColor(getResources().getColor(R.color.maincolor));
	}
	
	private void selectOnState(){	
		onOffState = "true";
		onButton.setBackgroundResource(R.drawable.pic_change_left);
		onButton.setTextColor(Color.WHITE);
		offButton.setBackgroundResource(R.drawable.pic_change_right_white);
		offButton.setTextColor(getResources().getColor(R.color.maincolor));
	}
	
	//定时器调用方法
	@Override
	public void onTimeSelect(Date date) {
		timeText.setText(formatTime(date));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_delayed);

		registerConnectionReceiver();
		
		// The views must exist before loadEditedDelayed and the device-name lookup write into
		// them.
		initViews();
		
		final Intent intent = getIntent();
		// Read before loadEditedDelayed so that edit mode can overwrite deviceId and groupName.
		deviceId = intent.getStringExtra("did");//设备Did
		groupId = intent.getStringExtra("gid");//组id
		groupName = intent.getStringExtra("gname");//组名称
		
		
		//加载编辑定时器，默认值
		loadEditedDelayed();
		
		// 显示设备名称或组名称
		if(!StringUtils.isBlank(deviceId)){
			// A device id takes priority over a group name for the label; with neither, the label
			// keeps its layout text.
			showDeviceName(deviceId);
		}else if (!StringUtils.isBlank(groupName)) {
			deviceNameText.setText(groupName);
		}
				
        // Built after the views and intent values are set. onTimeSelect(Date) receives the picked time.
        timePicker = new TimePickerView(SetDelayedActivity.this, TimePickerView.Type.HOURS_MINS);
        timePicker.a(new Date());
        timePicker.a(true);
        timePicker.b(true);
        timePicker.a(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterConnectionReceiver();
	}



	@Override
	public void onItemClick(Object o,int position) {
		// Deletion needs a click on this dialog at a position other than -1. It uses
		// currentDelayed's tdid, so it depends on edit mode, where currentDelayed is non-null.
		if(o==deleteDialog&&position!=-1){//删除定时器
			
			DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
			deleteDelayedRow(helper.getWritableDatabase(),currentDelayed.getTdid());
			helper.close();
			deleteDialog.dismiss();
			finish();
		}
	}

}
