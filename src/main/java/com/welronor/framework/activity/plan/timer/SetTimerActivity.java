/*
 * Screen for creating or editing one scheduled on/off timer for a device or a group, kept as a row
 * in the SQLite "timing" table. onCreate builds the views, reads the target from intent extras,
 * and calls loadTiming, which fills the form when a serialized Timing arrives in the "timing"
 * extra; that same object then makes Complete update the row instead of inserting one. The repeat
 * popup's checkboxes feed buildRepeatSelection, which fills repeatCode and repeatLabel. Those two
 * fields, onOffState and the time text are the shared state read when Complete is pressed. The
 * stored time is "yyyy-MM-dd HH:mm", with the date chosen by getTodayDate as the next time the
 * clock time comes round.
 */
package com.welronor.framework.activity.plan.timer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Timing;
import com.welronor.framework.fragment.TimerFragment;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.pickerview.TimePickerView;
import com.pickerview.OnTimeSelectListener;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 添加计划
 */
public class SetTimerActivity extends BaseActivity implements
		View.OnClickListener, View.OnKeyListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener, IOnItemClickListener, OnTimeSelectListener {
	private TextView timeText, monText, tueText, wedText, thuText, friText,
			satText, sunText, deviceNameText, offButton, onButton, repeatText;;
	EditText nameEdit;
	private CheckBox monCheck, tueCheck, wedCheck, thuCheck, friCheck,
			satCheck, sunCheck;
	/**
	 * Set from the "did" extra in onCreate, then replaced by the stored device id in loadTiming
	 * when editing; getDeviceName and createTiming read it.
	 */
	public String deviceId;
	private LinearLayout deleteLayout;
	private TimePickerView timePicker;
	private List weekdayList;
	private PopupWindow repeatPopup;
	private RelativeLayout topLayout, monLayout, tueLayout, wedLayout,
			thuLayout, friLayout, satLayout, sunLayout;
	/**
	 * Taken from the "gid" and "gname" extras; loadTiming replaces groupName from the stored
	 * timing, and createTiming writes both into the new entity.
	 */
	private String groupId, groupName;
	
	//定时重复数据
	private String repeatCode = "";
	/**
	 * A single space means no repeat days; it is also the value buildRepeatSelection returns for
	 * an empty selection, which the popup's Complete handler shows as the "never" text.
	 */
	public String repeatLabel = " ";
	
	/**
	 * Kept as the strings "true" or "false" rather than a boolean, because it is stored as-is in
	 * the "onOff" column; showOnState and showOffState are the only writers besides this
	 * initializer.
	 */
	private String onOffState = "true";
	/**
	 * The initializer is overwritten in loadTiming by the "timing" extra, so after onCreate a null
	 * value means a new timer is being created and a non-null one means an existing row is edited.
	 */
	private Timing editingTiming = new Timing();
	private DatabaseHelper dbHelper;
	/**
	 * Day index 1 (Monday) to 7 (Sunday) mapped to the label text shown in the popup; a TreeMap
	 * keeps the entries in Monday-first order when buildRepeatSelection joins them.
	 */
	private Map dayNames = new TreeMap();
	/**
	 * Same keys as dayNames, mapped to the short codes "mon" to "sun" that end up comma-joined in
	 * repeatCode; both maps must hold the same keys.
	 */
	private Map dayCodes = new TreeMap();
	/**
	 * Created lazily by createTiming and reused if Complete were to run again before finish.
	 */
	private Timing newTiming;
	private AlertView deleteAlert;
	/**
	 * menuPressed and menuHandled form a two-step handshake between onKeyDown and onKey so that
	 * one press of the menu key opens the popup and a later one closes it.
	 */
	private boolean menuPressed;

	private boolean menuHandled;
	/**
	 * 根据ID删除计划任务
	 * 
	 * @param db
	 * @param ttid
	 */
	private long deleteTiming(SQLiteDatabase db, String ttid) {
		// Returns the number of rows removed, which is 0 when no row carries that ttid.
		return db.delete("timing", "ttid=?", new String[] { ttid });
	}
	public static String formatTime(Date date) {
        // Formats in 24-hour form with leading zeros, e.g. 9:05 pm becomes "21:05"; getTodayDate
        // relies on this fixed width when it compares times as strings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }
	/**
	 * Inserts a new row for the timing and, only when the insert succeeds, adds the same object to
	 * TimerFragment's list so that screen shows it without re-reading the table.
	 */
	private void saveTiming(Timing info) {
		if(dbHelper == null){
			dbHelper = new DatabaseHelper(SetTimerActivity.this);
		}
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		// The insert runs inside a transaction that is marked successful unconditionally, so
		// endTransaction commits whatever the insert did.
		sqliteDatabase.beginTransaction();
		ContentValues cv = new ContentValues();
		// Column names and entity getter names do not line up; this pairing matches how
		// createTiming fills the entity (getTime holds the device id, getDid the name, getSid1 the
		// on/off state, getGname the date and time, getName the repeat code, getWeekday the repeat
		// label). Changing one side requires changing loadTiming, createTiming and updateTiming
		// too.
		cv.put("ttid", info.getTtid()); // 动作id
		cv.put("did", info.getTime()); // 设备ID
		cv.put("gid", info.getRepeat());
		cv.put("gname", info.getOnOff());
		cv.put("name", info.getDid());
		cv.put("onOff", info.getSid1());
		cv.put("time", info.getGname());
		cv.put("repeat", info.getName());
		cv.put("open", info.getGid());
		cv.put("weekday", info.getWeekday());
		cv.put("sid1", info.getUid());
		cv.put("UID", userSession.getUid());
		// SQLiteDatabase.insert returns -1 on failure, so the rowId check below skips the
		// in-memory list update when nothing was written.
		long rowId = sqliteDatabase.insert("timing", null, cv);
		sqliteDatabase.setTransactionSuccessful();
		sqliteDatabase.endTransaction();
		if (rowId > 0) {
			Log.i("asd", "成功......");
			TimerFragment.addTiming(info);
		}
		dbHelper.close();
	}
	/**
	 * 更新计划任务
	 * 
	 * @param timing
	 */
	private void updateTiming(Timing timing) {
		if(dbHelper == null){
			dbHelper = new DatabaseHelper(SetTimerActivity.this);
		}
		// Rewrites only the editable columns of the row matched by ttid; gid, gname, sid1 and UID
		// keep the values written at insert time. The column-to-getter pairing must stay the same
		// as in saveTiming.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues cv = new ContentValues();
		cv.put("name", timing.getDid());
		cv.put("time", timing.getGname());
		cv.put("repeat", timing.getName());
		cv.put("did", timing.getTime());
		cv.put("onOff", timing.getSid1());
		cv.put("open", timing.getGid());
		cv.put("weekday", timing.getWeekday());
		cv.put("curUTCTime", timing.getCurUTCTime());

		db.update("timing", cv, "ttid=?", new String[] { timing.getTtid() });
		db.setTransactionSuccessful();
		db.endTransaction();
		dbHelper.close();
	}
	/**
	 * 获取设备的名字
	 * 
	 * @param did
	 */
	private String getDeviceName(String did) {
		String deviceName = "";
		// Prefers the device's remark; when the remark is empty, the name is the product name plus
		// the last four characters of the MAC address. An unknown device or a null remark gives an
		// empty string.
		XPGWifiDevice device = findDeviceByDid(did);
		if (device != null && device.getRemark() != null) {
			if (device.getRemark().isEmpty()) {
				String mac = device.getMacAddress();
				int length = mac.length();
				if (length != 0) {
					deviceName = device.getProductName()
							+ mac.substring(length - 4, length);
				}
			} else {
				deviceName = device.getRemark();
			}
		} else {
			deviceName = "";
		}
		return deviceName;
	}
	/**
	 * Only checks boxes and never unchecks them, so it assumes all seven start unchecked. Unknown
	 * tokens such as "none" are ignored, and each box's listener recolours its label.
	 */
	private void setRepeatDays(String repeat) {
		String[] repeats = repeat.split(",");
		for (int i = 0; i < repeats.length; i++) {
			if (repeats[i].equals("mon")) {
				monCheck.setChecked(true);
			} else if (repeats[i].equals("tue")) {
				tueCheck.setChecked(true);
			} else if (repeats[i].equals("wed")) {
				wedCheck.setChecked(true);
			} else if (repeats[i].equals("thu")) {
				thuCheck.setChecked(true);
			} else if (repeats[i].equals("fri")) {
				friCheck.setChecked(true);
			} else if (repeats[i].equals("sat")) {
				satCheck.setChecked(true);
			} else if (repeats[i].equals("sun")) {
				sunCheck.setChecked(true);
			}
		}
	}
	/**
	 * 加载需要修改的计划任务
	 */
	private void loadTiming() {
		// Reads the stored timing, shows the delete row, and copies each stored field into the
		// form using the same getter-to-meaning pairing as saveTiming; initViews must have run
		// first because every view field is used here.
		editingTiming = (Timing) getIntent().getSerializableExtra("timing");
		if (editingTiming != null) {
			deleteLayout.setVisibility(View.VISIBLE);
			deviceId = editingTiming.getTime();
			groupName = editingTiming.getOnOff();
			// The stored action is "true" or "false"; any value other than "false" is shown as on.
			if ("false".equals(editingTiming.getSid1())) {
				showOffState();
			} else {
				showOnState();
			}
			if (!StringUtils.isBlank(editingTiming.getGname())) {
				// The stored value is "date time", so element 1 after splitting on the space is
				// the "HH:mm" part shown to the user.
				String time = editingTiming.getGname().split(
						" ")[1];
				timeText.setText(time);
				timeText.setTypeface(TypefaceHolder.typeface);
			}
			nameEdit.setText(editingTiming.getDid());
			nameEdit.setTypeface(TypefaceHolder.typeface);
			repeatText.setText(editingTiming.getWeekday());
			repeatText.setTypeface(TypefaceHolder.typeface);
			if (!StringUtils.isBlank(editingTiming.getName())) {
				setRepeatDays(editingTiming.getName());
			}
			// Keeps the stored repeat, so saving without reopening the popup does not drop it.
			repeatCode = editingTiming.getName();
			repeatLabel = editingTiming.getWeekday();
		}
	}
	/**
	 * Looks up every view, applies the shared typeface and wires this activity as the listener for
	 * clicks, checkbox changes and popup key events. It also builds the delete confirmation dialog
	 * and the repeat-day popup.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		if (weekdayList == null) {
			weekdayList = new ArrayList();
		}
		// 删除对应的定时Alert
		deleteAlert = new AlertView(getResources().getString(R.string.delete_plan), "",
				getResources().getString(R.string.cancel), null, new String[] { getResources().getString(R.string.dialog_btn_confirm) }, this,
				AlertView.Style.Alert, this);
		//定时界面左上角的取消按钮
		TextView cancelText = (TextView) findViewById(R.id.tv_set_time_cancle);
		cancelText.setTypeface(TypefaceHolder.typeface);
		
		TextView title = (TextView) findViewById(R.id.tv_set_time_title);
		title.setTypeface(TypefaceHolder.typeface);
		
		TextView timeTipsTextView = (TextView) findViewById(R.id.tv_time_set_tips);
		timeTipsTextView.setTypeface(TypefaceHolder.typeface);
		
		TextView onOffStatusTips = (TextView) findViewById(R.id.tv_time_set_status);
		onOffStatusTips.setTypeface(TypefaceHolder.typeface);
		
		TextView onOffTips = (TextView) findViewById(R.id.tv_time_set_onoff_tips);
		onOffTips.setTypeface(TypefaceHolder.typeface);
		
		TextView setName = (TextView) findViewById(R.id.tv_time_set_name);
		setName.setTypeface(TypefaceHolder.typeface);
		
		TextView setRepeatMode = (TextView) findViewById(R.id.tv_time_set_repeat);
		setRepeatMode.setTypeface(TypefaceHolder.typeface);
		
		TextView completeText = (TextView) findViewById(R.id.tv_timing_complete);
		completeText.setTypeface(TypefaceHolder.typeface);
		
		deleteLayout = (LinearLayout) findViewById(R.id.delete_lv);
		
		onButton = (TextView) findViewById(R.id.tv_time_set_on);
		onButton.setTypeface(TypefaceHolder.typeface);
		
		offButton = (TextView) findViewById(R.id.tv_time_set_off);
		offButton.setTypeface(TypefaceHolder.typeface);
		
		timeText = (TextView) findViewById(R.id.tv_time_set);
		timeText.setTypeface(TypefaceHolder.typeface);
		
		deviceNameText = (TextView) findViewById(R.id.tv_device_neme);
		deviceNameText.setTypeface(TypefaceHolder.typeface);
		
		nameEdit = (EditText) findViewById(R.id.et_time_set_name);
		
		nameEdit.setTypeface(TypefaceHolder.typeface);
		nameEdit.addTextChangedListener(new TimerNameWatcher(this));
		// The cursor is hidden while the name field has focus.
		nameEdit.setCursorVisible(false);
		
		repeatText = (TextView) findViewById(R.id.tv_time_set_repeat_content);
		repeatText.setTypeface(TypefaceHolder.typeface);
		topLayout = (RelativeLayout) findViewById(R.id.rl_time_top);
		
		cancelText.setOnClickListener(this);
		
		deleteLayout.setOnClickListener(this);
		
		onButton.setOnClickListener(this);
		
		offButton.setOnClickListener(this);
		
		timeText.setOnClickListener(this);
		
		repeatText.setOnClickListener(this);
		
		nameEdit.setOnClickListener(this);
		
		completeText.setOnClickListener(this);
		
		// The repeat popup's content is inflated once and kept, so the checkbox states survive
		// between openings and still reflect the last selection when the popup is shown again.
		View weekCheckView = LayoutInflater.from(this).inflate(
				R.layout.week_check, null);
		TextView repeatModeTV = (TextView) weekCheckView.findViewById(R.id.tv_repeat);
		
		repeatModeTV.setTypeface(TypefaceHolder.typeface);
		
		monText = (TextView) weekCheckView.findViewById(R.id.tv_mon);
		monText.setTypeface(TypefaceHolder.typeface);
		
		tueText = (TextView) weekCheckView.findViewById(R.id.tv_tue);
		tueText.setTypeface(TypefaceHolder.typeface);
		
		wedText = (TextView) weekCheckView.findViewById(R.id.tv_wed);
		wedText.setTypeface(TypefaceHolder.typeface);
		
		thuText = (TextView) weekCheckView.findViewById(R.id.tv_thu);
		thuText.setTypeface(TypefaceHolder.typeface);
		
		friText = (TextView) weekCheckView.findViewById(R.id.tv_fri);
		friText.setTypeface(TypefaceHolder.typeface);
		
		satText = (TextView) weekCheckView.findViewById(R.id.tv_sat);
		satText.setTypeface(TypefaceHolder.typeface);
		
		sunText = (TextView) weekCheckView.findViewById(R.id.tv_sun);
		sunText.setTypeface(TypefaceHolder.typeface);
		
		Button cancelButton = (Button) weekCheckView
				.findViewById(R.id.btn_check_cancel);
		cancelButton.setTypeface(TypefaceHolder.typeface);
		
		Button completeButton = (Button) weekCheckView
				.findViewById(R.id.btn_check_complete);
		completeButton.setTypeface(TypefaceHolder.typeface);
		monCheck = (CheckBox) weekCheckView.findViewById(R.id.cb_mon);
		tueCheck = (CheckBox) weekCheckView.findViewById(R.id.cb_tue);
		wedCheck = (CheckBox) weekCheckView.findViewById(R.id.cb_wed);
		thuCheck = (CheckBox) weekCheckView.findViewById(R.id.cb_thu);
		friCheck = (CheckBox) weekCheckView.findViewById(R.id.cb_fri);
		satCheck = (CheckBox) weekCheckView.findViewById(R.id.cb_sat);
		sunCheck = (CheckBox) weekCheckView.findViewById(R.id.cb_sun);
		monLayout = (RelativeLayout) weekCheckView.findViewById(R.id.rl_mon);
		tueLayout = (RelativeLayout) weekCheckView.findViewById(R.id.rl_tue);
		wedLayout = (RelativeLayout) weekCheckView.findViewById(R.id.rl_wed);
		thuLayout = (RelativeLayout) weekCheckView.findViewById(R.id.rl_thu);
		friLayout = (RelativeLayout) weekCheckView.findViewById(R.id.rl_fri);
		satLayout = (RelativeLayout) weekCheckView.findViewById(R.id.rl_sat);
		sunLayout = (RelativeLayout) weekCheckView.findViewById(R.id.rl_sun);
		cancelButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		// Lets the popup content take focus, which it needs in order to receive the key events
		// routed to onKey.
		weekCheckView.setFocusableInTouchMode(true);
		weekCheckView.setOnKeyListener(SetTimerActivity.this);
		// The fourth argument makes the popup focusable, so it takes key input while shown.
		repeatPopup = new PopupWindow(weekCheckView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		repeatPopup.setAnimationStyle(R.style.MenuAnimationFade);
		//设置窗口背景
		repeatPopup.setBackgroundDrawable(new BitmapDrawable());
		monCheck.setOnCheckedChangeListener(this);
		tueCheck.setOnCheckedChangeListener(this);
		wedCheck.setOnCheckedChangeListener(this);
		thuCheck.setOnCheckedChangeListener(this);
		friCheck.setOnCheckedChangeListener(this);
		satCheck.setOnCheckedChangeListener(this);
		sunCheck.setOnCheckedChangeListener(this);
		
		monLayout.setOnClickListener(this);
		tueLayout.setOnClickListener(this);
		wedLayout.setOnClickListener(this);
		thuLayout.setOnClickListener(this);
		friLayout.setOnClickListener(this);
		satLayout.setOnClickListener(this);
		sunLayout.setOnClickListener(this);
	}
	/**
	 * Fills a fresh entity from the form and shared fields and hands it to saveTiming; the UUID
	 * string becomes the ttid used later for update and delete.
	 */
	private void createTiming() {
		if (newTiming == null) {
			newTiming = new Timing();
		}
		String uuid = "" + UUID.randomUUID();
		newTiming.setTtid(uuid); // 计划id
		newTiming.setTime(deviceId); // 设备ID
		newTiming.setRepeat(groupId);
		newTiming.setOnOff(groupName);
		newTiming.setDid(nameEdit.getText().toString());
		newTiming.setSid1(onOffState);
		newTiming.setGid(String.valueOf(true));
		// An empty repeat text stores "none"; otherwise the code comes from the last popup
		// Complete or from loadTiming.
		if (repeatText.getText().equals("")) {
			newTiming.setName("none");
		} else {
			newTiming.setName(repeatCode);
		}
		// The time is stored with the date it is next due in front, in the layout that loadTiming
		// splits on the space.
		newTiming.setGname(getTodayDate(timeText.getText().toString()) + " " + timeText.getText().toString());

		newTiming.setWeekday(repeatLabel);
		saveTiming(newTiming);
	}
	/**
	 * Brings dayNames and dayCodes in line with the seven checkboxes by adding checked days and
	 * removing unchecked ones. It then joins the codes with commas into repeatCode and the labels
	 * with spaces into repeatLabel, and returns the label.
	 */
	private String buildRepeatSelection() {
		if (monCheck.isChecked()) {
			dayNames.put(1, monText.getText().toString());
			dayCodes.put(1, "mon");
		} else {
			// Removing through the iterator deletes the entry for this day's key, here 1, if
			// present; each later block does the same for its own key.
			Iterator tempNames = dayNames.entrySet().iterator();
			Iterator tempCodes = dayCodes.entrySet().iterator();
			while (tempNames.hasNext()) {
				Map.Entry entry = (Map.Entry) tempNames.next();
				if (1 == (Integer) entry.getKey()) {
					tempNames.remove();
				}
			}
			while (tempCodes.hasNext()) {
				Map.Entry codes = (Map.Entry) tempCodes.next();
				if (1 == (Integer) codes.getKey()) {
					tempCodes.remove();
				}
			}
		}
		if (tueCheck.isChecked()) {
			dayNames.put(2, tueText.getText().toString());
			dayCodes.put(2, "tue");
		} else {
			Iterator tempNames = dayNames.entrySet().iterator();
			Iterator tempCodes = dayCodes.entrySet().iterator();
			while (tempNames.hasNext()) {
				Map.Entry entry = (Map.Entry) tempNames.next();
				if (2 == (Integer) entry.getKey()) {
					tempNames.remove();
				}
			}
			while (tempCodes.hasNext()) {
				Map.Entry codes = (Map.Entry) tempCodes.next();
				if (2 == (Integer) codes.getKey()) {
					tempCodes.remove();
				}
			}
		}
		if (wedCheck.isChecked()) {
			dayNames.put(3, wedText.getText().toString());
			dayCodes.put(3, "wed");
		} else {
			Iterator tempNames = dayNames.entrySet().iterator();
			Iterator tempCodes = dayCodes.entrySet().iterator();
			while (tempNames.hasNext()) {
				Map.Entry entry = (Map.Entry) tempNames.next();
				if (3 == (Integer) entry.getKey()) {
					tempNames.remove();
				}
			}
			while (tempCodes.hasNext()) {
				Map.Entry codes = (Map.Entry) tempCodes.next();
				if (3 == (Integer) codes.getKey()) {
					tempCodes.remove();
				}
			}
		}
		if (thuCheck.isChecked()) {
			dayNames.put(4, thuText.getText().toString());
			dayCodes.put(4, "thu");
		} else {
			Iterator tempNames = dayNames.entrySet().iterator();
			Iterator tempCodes = dayCodes.entrySet().iterator();
			while (tempNames.hasNext()) {
				Map.Entry entry = (Map.Entry) tempNames.next();
				if (4 == (Integer) entry.getKey()) {
					tempNames.remove();
				}
			}
			while (tempCodes.hasNext()) {
				Map.Entry codes = (Map.Entry) tempCodes.next();
				if (4 == (Integer) codes.getKey()) {
					tempCodes.remove();
				}
			}
		}
		if (friCheck.isChecked()) {
			dayNames.put(5, friText.getText().toString());
			dayCodes.put(5, "fri");
		} else {
			Iterator tempNames = dayNames.entrySet().iterator();
			Iterator tempCodes = dayCodes.entrySet().iterator();
			while (tempNames.hasNext()) {
				Map.Entry entry = (Map.Entry) tempNames.next();
				if (5 == (Integer) entry.getKey()) {
					tempNames.remove();
				}
			}
			while (tempCodes.hasNext()) {
				Map.Entry codes = (Map.Entry) tempCodes.next();
				if (5 == (Integer) codes.getKey()) {
					tempCodes.remove();
				}
			}
		}
		if (satCheck.isChecked()) {
			dayNames.put(6, satText.getText().toString());
			dayCodes.put(6, "sat");
		} else {
			Iterator tempNames = dayNames.entrySet().iterator();
			Iterator tempCodes = dayCodes.entrySet().iterator();
			while (tempNames.hasNext()) {
				Map.Entry entry = (Map.Entry) tempNames.next();
				if (6 == (Integer) entry.getKey()) {
					tempNames.remove();
				}
			}
			while (tempCodes.hasNext()) {
				Map.Entry codes = (Map.Entry) tempCodes.next();
				if (6 == (Integer) codes.getKey()) {
					tempCodes.remove();
				}
			}
		}
		if (sunCheck.isChecked()) {
			dayNames.put(7, sunText.getText().toString());
			dayCodes.put(7, "sun");
		} else {
			Iterator tempNames = dayNames.entrySet().iterator();
			Iterator tempCodes = dayCodes.entrySet().iterator();
			while (tempNames.hasNext()) {
				Map.Entry entry = (Map.Entry) tempNames.next();
				if (7 == (Integer) entry.getKey()) {
					tempNames.remove();
				}
			}
			while (tempCodes.hasNext()) {
				Map.Entry codes = (Map.Entry) tempCodes.next();
				if (7 == (Integer) codes.getKey()) {
					tempCodes.remove();
				}
			}
		}

		// The repeat text is cleared here; the caller sets the new text right after this method
		// returns.
		if (!repeatText.getText().equals("")) {
			repeatText.setText("");
		}
		List repeatDays = new ArrayList();
		List repeatCodeList = new ArrayList();
		Iterator entries = dayNames.entrySet().iterator();

		Iterator codes = dayCodes.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			String value = (String) entry.getValue();
			repeatDays.add(value);
		}
		while (codes.hasNext()) {
			Map.Entry codeEntry = (Map.Entry) codes.next();
			String value = (String) codeEntry.getValue();
			repeatCodeList.add(value);
		}
		// Example: with Monday and Wednesday checked, the code becomes "mon,wed," and the label
		// becomes the two day labels each followed by a space. With nothing checked, the code is
		// "none," and the label is " ". The trailing comma is added in both branches because the
		// step after them always cuts the last character.
		if (repeatDays.size() > 0) {
			String label = "";
			String code = "";
			for (int i = 0; i < repeatCodeList.size(); i++) {
				code += (String) repeatCodeList.get(i) + ",";
			}
			for (int i = 0; i < repeatDays.size(); i++) {
				label += (String) repeatDays.get(i) + " ";
			}
			repeatCode = code;
			repeatLabel = label;
		} else {
			repeatLabel = " ";
			repeatCode = "none,";
		}
		// 去掉末尾的逗号
		repeatCode = repeatCode.substring(0, repeatCode.length() - 1);

		Log.i("asd_time_repeat", repeatCode + repeatLabel);
		return repeatLabel;
	}
	/**
	 * Shows the popup pinned to the bottom of the screen, using the top layout only as the window
	 * anchor, or dismisses it if it is already showing.
	 */
	private void toggleRepeatPopup() {
		if (repeatPopup.isShowing()) {
			repeatPopup.dismiss();
		} else {
			repeatPopup.showAtLocation(topLayout, Gravity.BOTTOM, 0, 0);
		}
	}
	/**
	 * Sets the state field and swaps the segmented control's drawables and text colours; the two
	 * methods must stay mirror images.
	 */
	private void showOffState() {
		onOffState = "false";
		offButton.setBackgroundResource(R.drawable.pic_change_right);
		offButton.setTextColor(Color.WHITE);

		onButton.setBackgroundResource(R.drawable.pic_change_left_white);
		onButton.setTextColor(getResources().getColor(R.color.maincolor));
	}
	private void showOnState() {
		onOffState = "true";

		onButton.setBackgroundResource(R.drawable.pic_change_left);
		onButton.setTextColor(Color.WHITE);

		offButton.setBackgroundResource(R.drawable.pic_change_right_white);
		offButton.setTextColor(getResources().getColor(R.color.maincolor));
	}
	/**
	 * Returns only the "yyyy-MM-dd" part of either today or tomorrow, depending on whether the
	 * given "HH:mm" time is still ahead today.
	 */
	private String getTodayDate(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Example: at 14:30, "09:00" and "14:30" both give tomorrow's date, while "18:00" gives
		// today's. The string comparison works only because both sides are zero-padded "HH:mm".
		String str = dateFormat.format(curDate);
		// A time of day not later than now is next due tomorrow, so a one-shot timer set for an
		// earlier clock time does not expire at once.
		if (time.compareTo(str.split(" ")[1]) <= 0) {
			str = dateFormat.format(new Date(curDate.getTime() + 24 * 60 * 60 * 1000));
		}
		return str.split(" ")[0];
	}
	@Override
	public void onTimeSelect(Date date) {
		// Called when the user picks a time; the "HH:mm" text set here is what Complete validates
		// and stores.
		timeText.setText(formatTime(date));
	}
	/**
	 * 计算popup的偏移量
	 */
	public int computePopupOffset() {
		// Returns the y offset for showAsDropDown that places the popup so that its bottom meets
		// the bottom of the screen. The popup is measured with zero (unspecified) specs first
		// because it has not been laid out yet.
		int[] positions = new int[2];

		repeatText.getLocationOnScreen(positions);

		int rawY = positions[1];

		int height = repeatText.getMeasuredHeight();

		repeatPopup.getContentView().measure(0, 0);

		int popupWidth = repeatPopup.getContentView().getMeasuredWidth();

		int popupHeight = repeatPopup.getContentView().getMeasuredHeight();

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		int densityDpi = dm.densityDpi;

		// Example: with a screen height of 1920, the anchor top at 1500, anchor height 100 and
		// popup height 600, the offset is -280; the drop-down then starts at 1600 - 280 = 1320 and
		// ends at 1920.
		int offsetY = screenHeight - rawY - height - popupHeight;
		Log.i("calculate_height", rawY + "," + height + "," + popupHeight + ","
				+ screenHeight + "," + (screenHeight - rawY - height) + ","
				+ offsetY);
		return offsetY;
	}
	/**
	 * Fires whenever a day checkbox changes state, whether by a tap or by setChecked, so it is the
	 * final word on the label colour: highlighted when checked, normal otherwise.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_mon:
			if (isChecked) {
				monText.setTextColor(getResources().getColor(R.color.maincolor));
			} else {
				monText.setTextColor(getResources().getColor(R.color.week_check_nomal));
			}
			break;
		case R.id.cb_tue:
			if (isChecked) {
				tueText.setTextColor(getResources().getColor(R.color.maincolor));
			} else {
				tueText.setTextColor(getResources().getColor(R.color.week_check_nomal));
			}
			break;
		case R.id.cb_wed:
			if (isChecked) {
				wedText.setTextColor(getResources().getColor(R.color.maincolor));
			} else {
				wedText.setTextColor(getResources().getColor(R.color.week_check_nomal));
			}
			break;
		case R.id.cb_thu:
			if (isChecked) {
				thuText.setTextColor(getResources().getColor(R.color.maincolor));
			} else {
				thuText.setTextColor(getResources().getColor(R.color.week_check_nomal));
			}
			break;
		case R.id.cb_fri:
			if (isChecked) {
				friText.setTextColor(getResources().getColor(R.color.maincolor));
			} else {
				friText.setTextColor(getResources().getColor(R.color.week_check_nomal));
			}
			break;
		case R.id.cb_sat:
			if (isChecked) {
				satText.setTextColor(getResources().getColor(R.color.maincolor));
			} else {
				satText.setTextColor(getResources().getColor(R.color.week_check_nomal));
			}
			break;
		case R.id.cb_sun:
			if (isChecked) {
				sunText.setTextColor(getResources().getColor(R.color.maincolor));
			} else {
				sunText.setTextColor(getResources().getColor(R.color.week_check_nomal));
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Handles every click on the main form, the repeat popup and its day rows, dispatching on the
	 * view id.
	 */
	@Override
	public void onClick(View v) {
		XPGWifiDevice device = findDeviceByDid(deviceId);
		switch (v.getId()) {
		case R.id.tv_set_time_cancle:
			finish();
			break;
		case R.id.delete_lv:
			deleteAlert.show();
			break;
		case R.id.tv_time_set_on://开
			showOnState();
			break;
		case R.id.tv_time_set_off://关
			showOffState();
			break;
		case R.id.tv_time_set:
			timePicker.d();
			break;
		case R.id.tv_time_set_repeat_content://设置重复模式
			if (repeatPopup.isShowing()) {
				repeatPopup.dismiss();
			} else {
				// 第二个参数是相对于锚点View的x轴偏移，这里设为0
				repeatPopup.showAsDropDown(v, 0, computePopupOffset());
			}
			break;
		case R.id.tv_timing_complete://完成
			// Saving is refused when no time is set or the time is "00:00", and when the name is
			// empty; each case shows a toast and leaves the screen open.
			if(TextUtils.isEmpty(timeText.getText()) || timeText.getText().equals("00:00")){
				ToastUtils.showToast(this, getResources().getText(R.string.please_set_time).toString());
				break;
			}
			if(TextUtils.isEmpty(nameEdit.getText())){
				ToastUtils.showToast(this, getResources().getText(R.string.please_time_name).toString());
				break;
			}
			// In edit mode, the same entity loaded from the intent is modified and written back by
			// ttid; the device and group fields keep their loaded values.
			if (editingTiming != null) {
				editingTiming.setDid(nameEdit.getText().toString());
				editingTiming.setSid1(onOffState);
				editingTiming.setGid(String.valueOf(true));
				if (repeatText.getText().equals("")) {
					editingTiming.setName("none");
				} else {
					editingTiming.setName(repeatCode);
				}

				editingTiming.setGname(getTodayDate(timeText.getText().toString()) + " "
						+ timeText.getText().toString());

				editingTiming.setWeekday(repeatLabel);
				updateTiming(editingTiming);
			} else {
				createTiming();
			}

			// The screen closes after either save path; nothing here checks the outcome of the
			// database write.
			finish();
			break;
		// A tap on a day row flips its checkbox. The colour set just before the flip is
		// overwritten by onCheckedChanged, which fires on the state change, so the label ends up
		// coloured for the new state.
		case R.id.rl_mon:
			if (monCheck.isChecked()) {
				monText.setTextColor(getResources().getColor(R.color.maincolor));
				monCheck.setChecked(false);
			} else {
				monText.setTextColor(getResources().getColor(R.color.week_check_nomal));
				monCheck.setChecked(true);
			}
			break;
		case R.id.rl_tue:
			if (tueCheck.isChecked()) {
				tueText.setTextColor(getResources().getColor(R.color.maincolor));
				tueCheck.setChecked(false);
			} else {
				tueText.setTextColor(getResources().getColor(R.color.week_check_nomal));
				tueCheck.setChecked(true);
			}
			break;
		case R.id.rl_wed:
			if (wedCheck.isChecked()) {
				wedText.setTextColor(getResources().getColor(R.color.maincolor));
				wedCheck.setChecked(false);
			} else {
				wedText.setTextColor(getResources().getColor(R.color.week_check_nomal));
				wedCheck.setChecked(true);
			}
			break;
		case R.id.rl_thu:
			if (thuCheck.isChecked()) {
				thuText.setTextColor(getResources().getColor(R.color.maincolor));
				thuCheck.setChecked(false);
			} else {
				thuText.setTextColor(getResources().getColor(R.color.week_check_nomal));
				thuCheck.setChecked(true);
			}
			break;
		case R.id.rl_fri:
			if (friCheck.isChecked()) {
				friText.setTextColor(getResources().getColor(R.color.maincolor));
				friCheck.setChecked(false);
			} else {
				friText.setTextColor(getResources().getColor(R.color.week_check_nomal));
				friCheck.setChecked(true);
			}
			break;
		case R.id.rl_sat:
			if (satCheck.isChecked()) {
				satText.setTextColor(getResources().getColor(R.color.maincolor));
				satCheck.setChecked(false);
			} else {
				satText.setTextColor(getResources().getColor(R.color.week_check_nomal));
				satCheck.setChecked(true);
			}
			break;
		case R.id.rl_sun:
			if (sunCheck.isChecked()) {
				sunText.setTextColor(getResources().getColor(R.color.maincolor));
				sunCheck.setChecked(false);
			} else {
				sunText.setTextColor(getResources().getColor(R.color.week_check_nomal));
				sunCheck.setChecked(true);
			}
			break;
		case R.id.btn_check_cancel:
			repeatPopup.dismiss();
			break;
		case R.id.btn_check_complete:
			// The label is " " when no day is checked, and that is shown as the "never" string;
			// any other label is shown as returned.
			String repeat = buildRepeatSelection();
			if (repeat == null || repeat.equals(" ") || repeat.equals("none")) {
				repeatText.setText(getResources().getString(R.string.never2));
			} else {
				repeatText.setText(repeat);
			}
			repeatPopup.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Order matters: initViews must run before loadTiming writes into the views, and the extras
	 * are read before loadTiming so a stored timing can override deviceId and groupName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_time);
		registerConnectionReceiver();
		initViews();
		Intent intent = getIntent();
		deviceId = intent.getStringExtra("did");
		groupId = intent.getStringExtra("gid");
		groupName = intent.getStringExtra("gname");
		Log.i("groups", "did:" + deviceId + "gid:" + groupId + "gname:"
				+ groupName);
		loadTiming();
		// A device target shows the device's name, otherwise the group name is shown; with
		// neither, the label keeps its layout text.
		if (!StringUtils.isBlank(deviceId)) {
			deviceNameText.setText(getDeviceName(deviceId));
		} else if (!StringUtils.isBlank(groupName)) {
			deviceNameText.setText(groupName);
		}
		timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
		timePicker.a(new Date());
		timePicker.a(true);
		timePicker.b(true);
		timePicker.a(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the receiver registration in onCreate.
		unregisterConnectionReceiver();
	}

	/**
	 * Position -1 is the dialog's cancel button; any other position confirms, deleting the row
	 * whose ttid matches the edited timing and then closing the dialog and the screen.
	 */
	@Override
	public void onItemClick(Object o, int position) {
		if (o == deleteAlert) {
			// -1 为取消按钮
			if (position != -1) {
				// A separate helper on the application context is opened just for this delete and
				// closed right after.
				DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
				deleteTiming(helper.getWritableDatabase(), editingTiming.getTtid());
				helper.close();
				deleteAlert.dismiss();
				finish();
			}
		}
	}

	/**
	 * Receives key events from the popup content. The first menu event after onKeyDown only clears
	 * menuPressed and sets menuHandled, and the next one toggles the popup and clears menuHandled.
	 * After that both flags are false and this method does nothing until onKeyDown runs again. It
	 * returns false, so the event is never consumed here.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (menuPressed && !menuHandled) {
				menuPressed = false;
				menuHandled = true;
				break;
			}

			if (!menuPressed && menuHandled) {
				menuHandled = false;
				toggleRepeatPopup();
			}
			break;
		}
		return false;
	}
	/**
	 * A menu key press on the activity marks menuPressed for the onKey handshake and toggles the
	 * popup; the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			menuPressed = true;
			toggleRepeatPopup();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		toggleRepeatPopup();
		return false;
	}
}
