/*
 * Binds each Circulation row (a timed on/off cycle for one device or for a group) to a
 * CirculationHolder view, and holds the scheduling logic that the row's switch uses. bindItem
 * shows the row's times, repeat and device or group name, attaches a SwitchListener and switches
 * off one-off tasks whose end time has passed. When the user switches a row on, SwitchListener
 * calls computeTimeRanges to fill timePoints and durationText. It then calls scheduleSends, which
 * posts one DelayedSendTask per time point to deviceController, and finally updateOpenState and
 * loadCirculations to write the row and read it back. selected, durationText, timePoints and
 * dbHelper are shared between these calls.
 */
package com.welronor.framework.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Circulation;
import com.welronor.framework.entity.Device;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.SchedulerClient;
import com.welronor.framework.utils.StringUtils;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 循环任务参数适配器
 *
 */
public class CirculationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Rows are cast to Circulation; SwitchListener replaces this list with a fresh database read
	 * after every user toggle and indexes it by the row's position.
	 */
	List items;
	private UserSession account;
	/**
	 * Each database method here closes the helper when done; updateOpenState creates one if this
	 * is null, and loadCirculations and loadGroupDevices skip reading when it is null.
	 */
	DatabaseHelper dbHelper;
	/**
	 * Filled by loadGroupDevices, which appends without clearing, so entries from earlier group
	 * toggles stay here; SwitchListener collects their ids into a HashSet, which drops repeats.
	 */
	List groupDevices = new ArrayList();
	SchedulerClient deviceController;
	/**
	 * Static, so every adapter instance, and SwitchListener through the class, uses the context
	 * given to the adapter constructed last.
	 */
	static Context context;

	/**
	 * Holds the row last bound by bindItem. SwitchListener sets it to its own row when toggled.
	 */
	Circulation selected;
	/**
	 * Set by computeTimeRanges to the time left until the first start; SwitchListener shows it
	 * under the switch.
	 */
	String durationText;

	/**
	 * 保存每个预约开始关闭时间点与execTime的对应关系
	 */
	Map timePoints = new HashMap();

	public CirculationAdapter(Context context, List items) {
		super();
		this.context = context;
		this.account = new UserSession(context);
		this.items = items;
		deviceController = new SchedulerClient(context, account.getToken());
		inflater = LayoutInflater.from(context);
		dbHelper = new DatabaseHelper(context);
		// On a fresh adapter selected is always null here, so it starts as an empty Circulation
		// and is non-null before the first bind.
		if(selected == null){
			selected = new Circulation();
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing.
		if (items == null || position < 0 || position >= items.size()) {
			return null;
		}
		Log.i("asd_devse", items.size() + "");
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row view is inflated only when there is none to recycle; the holder rides on the
		// view's tag, so a recycled view reuses its looked-up child views.
		if (convertView == null) {
			holder = new CirculationHolder(this,
					inflater.inflate(R.layout.circulation_item, null));
			convertView = holder.itemView;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		if (holder instanceof CirculationHolder) {
			bindItem((CirculationHolder) holder, position);
		}
		return convertView;
	}

	/**
	 * 根据pos位置的Circulation循环任务对象，加载预约的数据到ui中
	 * 
	 * @param holder
	 *            查找控价的holder
	 * @param pos
	 *            选择的Circulation循环任务对象
	 */
	private void bindItem(final CirculationHolder holder, final int pos) {
		// With an empty list nothing is bound, and a recycled view keeps whatever it showed
		// before.
		if (items.size() > 0) {
			selected = (Circulation) items.get(pos);
			
			final String did = selected.getDid();

			// 如果不是组任务，显示设备名称
			if (!StringUtils.isBlank(did)) {
				// A row whose device is not found shows an empty device name.
				XPGWifiDevice wifiDevice = BaseActivity.findDeviceByDid(did);
				String deviceName = "";
				if(wifiDevice != null){
				Log.i("asd_xpg", wifiDevice.getProductName()+":"+wifiDevice.getMacAddress()+":"+wifiDevice.getDid()); 
				// With no remark, the name is the product name plus the last four characters of
				// the MAC, so a 12-character MAC adds its characters 9 to 12; an empty MAC leaves
				// the name empty.
				if (wifiDevice.getRemark().isEmpty()) {
						String mac = wifiDevice.getMacAddress();
						int length = mac.length();
						if(length == 0){
						}else {
							deviceName = wifiDevice.getProductName() + mac.substring(length - 4,length);
						}
				} else {
						deviceName = wifiDevice.getRemark();
				}}
				holder.deviceName.setText(deviceName);
				
			} else {
				// 如果是组任务，显示组名称
				holder.deviceName.setText(selected.getGname());
			}

			final String startText = selected.getStartTime();
			// The end time is held as a date and a clock separated by a space, the form
			// isTimeAhead parses; only the clock after the space is shown and passed on.
			final String endText = String.valueOf(selected.getEndTime()
					.split(" ")[1]);
			final String switchOn = selected.getSwitchOn();
			final String switchOff = selected.getSwitchOff();
			holder.openTimeText.setText(startText);
			holder.closeTimeText.setText(endText);
			holder.onTimeText.setText(context.getResources()
					.getString(R.string.change_on) + " " + switchOn);
			holder.offTimeText.setText(context.getResources().getString(
					R.string.change_off)
					+ " " + switchOff);

			holder.weekText.setText(selected.getWeekday());
			String repeat = selected.getRepeat();

			// A null or blank repeat is treated as "none", a one-off task; only one-off tasks show
			// the tips layout and arrow and get the expiry check below.
			if (StringUtils.isBlank(repeat) || repeat.equals("")) {
				repeat = "none";
			}

			if (repeat.equals("none")) {
				holder.weekText.setText(context.getResources().getString(R.string.never));
				holder.tipsLayout.setVisibility(View.VISIBLE);
				holder.arrow.setVisibility(View.VISIBLE);
			} else {
				holder.tipsLayout.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.GONE);
			}

			String shortName = "";
			// 名称过长时裁剪
			if (selected.getName() == null || selected.getName().length() <= 6) {
				shortName = selected.getName();
			} else {
				shortName = selected.getName().substring(0, 6) + "...";
			}
			holder.whenText.setText(shortName);

			final String tcid = selected.getTcid();

			// The listener is attached before setChecked, and the checked state set below still
			// calls it, but SwitchListener acts only on a press, so binding alone schedules
			// nothing.
			holder.taskSwitch
					.setOnCheckedChangeListener(new SwitchListener(
							this,
							startText, endText, switchOn, 
							switchOff, holder, did,
							repeat, tcid, pos));
			// Only a null or "false" open value shows the switch off; any other text shows it on.
			if (selected.getOpen() == null || selected.getOpen().equals("false")) {
				holder.taskSwitch.setChecked(false);
			} else {
				holder.taskSwitch.setChecked(true);
			}

			if (repeat.equals("none") || repeat.equals("")) {

				boolean isUseful = isTimeAhead(selected.getEndTime());
				// A one-off task whose end has passed is switched off in the database and on
				// screen; the Circulation in items keeps its old open value until the list is read
				// again.
				if (!isUseful) {
					// 不重复的任务已过期，关闭该任务
					updateOpenState(tcid, "false");

					holder.taskSwitch.setChecked(false);
					holder.noticeText.setVisibility(View.VISIBLE);
					String text = context.getResources().getString(R.string.task_excute);
					holder.noticeText.setText(text);
				} else {
					holder.noticeText.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * 更改sqlite中预约为打开or关闭的状态
	 * 
	 * @param tcid
	 *            预约的任务id
	 * @param state
	 *            预约的状态
	 */
	void updateOpenState(String tcid, String state) {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(context);
		}
		// The update runs in its own transaction; flag is the number of rows changed, zero when no
		// circulation row has this tcid.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("open", state);
		String where = "tcid=?";
		long flag = db.update("circulation", values, where,
				new String[] { tcid });
		db.setTransactionSuccessful();
		db.endTransaction();
		if (flag > 0)
			Log.i("asd", "成功......");
		// The helper is closed after every update, whether or not a row changed.
		dbHelper.close();
	}

	/**
	 * 计算得到预约的execTime时间点
	 * 
	 * @param startClock
	 *            预约的开始时间(HH:mm)
	 * @param endClock
	 *            预约的结束时间(HH:mm)
	 * @param openTime
	 *            每次开启的时长(HH:mm)
	 * @param closeTime
	 *            每次关闭的时长(HH:mm)
	 */
	@SuppressLint("SimpleDateFormat")
	final void computeTimeRanges(String startClock, String endClock, String openTime,
			String closeTime) {
		// Fills timePoints with "startN"/"endN" entries for today's window and sets durationText.
		// timePoints is cleared first, so an earlier toggle's points are never sent again.
		timePoints.clear();
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar cal = Calendar.getInstance();
		// Total local offset from UTC in milliseconds, daylight saving included, for example
		// 28,800,000 at UTC+8.
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);

		long time = System.currentTimeMillis();
		final Date currentTime = new Date(time);
		// 获取当前时间的字符串形式
		String curText = date.format(currentTime);
		// 获取当前日期的字符串形式
		String datePrefix = String.valueOf(curText.split(" ")[0]);

		// Both clocks are first placed on today's date; the checks below move them when they have
		// already passed.
		String startTimeText = datePrefix + " " + startClock;
		String endTimeText = datePrefix + " " + endClock;

		Date startTime = null;
		Date endTime = null;

		try {
			startTime = date.parse(startTimeText);
			endTime = date.parse(endTimeText);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long curStamp = currentTime.getTime();
		if (startTime != null && endTime != null) {
			// 把时间转化为unix时间戳毫秒
			long startStamp = startTime.getTime();
			long endStamp = endTime.getTime();
			// 计算开始时间和当前时间的差
			long distanceOpen = startStamp - curStamp;
			long distanceClose = endStamp - curStamp;
			Log.i("asd_cur_time", curText + "start:" + startTimeText
					+ "end:" + endTimeText);
			Log.i("asd_offset", distanceOpen + "start" + distanceClose + "end");

			// 如果结束时间早于当前时间向后推一天
			if (distanceClose <= 30000) {
				distanceOpen += 24 * 3600 * 1000;
				startStamp += 24 * 3600 * 1000;
				endStamp += 24 * 3600 * 1000;
			} else if (distanceOpen <= 30000) {
				// 如果开始时间早于当前时间，从一分钟后开始
				distanceOpen = 60000;
				startStamp = curStamp + 60 * 1000;
			}

			// 找出距离现在多长时间
			long hour = distanceOpen / 3600000;
			long minute = (distanceOpen % 3600000) / 60000;
			Log.i("asd_hour", hour + "hour :" + minute + "min");
			durationText = hour + context.getResources().getString(R.string.hour)
					+ minute + context.getResources().getString(R.string.minute)
					+ context.getResources().getString(R.string.start);

			// 计算开始与结束时间之间的时间差
			long duration = endStamp - startStamp;
			String[] splitStartTime = openTime.split(":");
			long startHourDiff = Long.parseLong(splitStartTime[0]);
			long startMinuteDiff = Long.parseLong(splitStartTime[1]);
			String[] splitEndTime = closeTime.split(":");
			long endHourDiff = Long.parseLong(splitEndTime[0]);
			// Each part is parsed as a number, so openTime and closeTime need a number on each
			// side of the colon, or Long.parseLong throws NumberFormatException.
			long durationHourDiff = endHourDiff + startHourDiff;
			long endMinuteDiff = Long.parseLong(splitEndTime[1]);

			// 一个开关周期的毫秒数
			long timeSpace = (endMinuteDiff + startMinuteDiff + durationHourDiff * 60) * 60 * 1000;
			// A window shorter than one period leaves timePoints empty.
			if (timeSpace - duration <= 0) {
				// circles counts the whole periods in the window, and the loop runs circles + 1
				// times: an 08:00 to 12:00 window with a 90-minute period gives circles 2, with
				// starts at 08:00, 09:30 and 11:00, each ending 60 minutes later, before the zone
				// shift.
				long circles = duration / timeSpace;

				// 开始时间减去时区偏移
				long offset = startStamp - zoneOffset;

				// Subtracting the zone and daylight offsets makes the local formatter print UTC
				// clock time, e.g. 08:00 at UTC+8 is stored as 00:00.

				// 制造预约
				for (long i = 0; i <= circles; i++) {
					long startSpan = (timeSpace * i + offset);
					String start = date.format(new Date(startSpan));

					long onSpan = (startHourDiff * 60 + startMinuteDiff)
							* 60 * 1000;
					long endSpan = (startSpan + onSpan);
					String end = date.format(new Date(endSpan));

					// Keys run start0/end0 upward; DelayedSendTask tells starts from ends only by
					// whether the key contains "start".
					timePoints.put("start" + i, start);
					timePoints.put("end" + i, end);
				}
			}
		}
	}

	/**
	 * 执行创建预约任务列表
	 * 
	 * @param deviceIds
	 *            // 预约的设备列表
	 * @param timePoints
	 *            // 预约的时间点
	 */
	final void scheduleSends(final HashSet deviceIds, final Map timePoints,
			final String repeat) {

		// Each entry becomes one delayed send; HashMap key order is unspecified, so starts and
		// ends are posted in no fixed order.
		for (Object dateDistance : timePoints.keySet()) {
			String startOrEnd = dateDistance.toString();
			String timeText = timePoints.get(dateDistance).toString();
			// 把时间分为日期和时间两部分
			String[] time = timeText.split(" ");
			final String date = String.valueOf(time[0]);
			// Values must be "yyyy-MM-dd HH:mm" text as computeTimeRanges writes it, or the split
			// yields fewer than two parts.
			final String clock = String.valueOf(time[1]);

			// The date and clock are copied into each task, so clearing timePoints on a later
			// toggle does not change sends already posted; all go on the calling thread's Looper
			// with the same 500 ms delay.
			new Handler().postDelayed(new DelayedSendTask(this, startOrEnd,
					date, clock, repeat, deviceIds), 500);
		}
	}

	/**
	 * 判断时间是否晚于当前时间
	 * @param time
	 * @return
	 */
	private boolean isTimeAhead(String time) {
		// Takes the same "yyyy-MM-dd HH:mm" text that bindItem reads from getEndTime.
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date time1 = null;
		long timeLong = 0;
		try {
			time1 = date.parse(time);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		long cs = System.currentTimeMillis();
		final Date currentTime = new Date(cs);

		timeLong = time1.getTime() - currentTime.getTime();
		Log.i("timeLong", "" + timeLong);

		// A time equal to now counts as not ahead, so a one-off task is closed from its end minute
		// on.
		return timeLong > 0;
	}

	/**
	 * 从数据库读取当前用户的循环任务
	 */
	final List loadCirculations() {
		// Each column goes into the setter of the same name, as SetCirculationActivity and
		// CirculationFragment use them.
		List list = new ArrayList();
		// Returns an empty list when dbHelper is null; only rows whose UID matches the current
		// UserSession are read.
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = db.rawQuery(
					"SELECT * FROM circulation where UID=?",
					new String[] { account.getUid() });
			db.setTransactionSuccessful();
			db.endTransaction();
			// The query has no ORDER BY, so the list keeps whatever row order SQLite returns.
			while (cursor.moveToNext()) {
				Circulation cir = new Circulation();
				cir.setTcid(cursor.getString(cursor.getColumnIndex("tcid")));
				cir.setDid(cursor.getString(cursor.getColumnIndex("did")));
				cir.setName(cursor.getString(cursor.getColumnIndex("name")));
				cir.setGid(cursor.getString(cursor.getColumnIndex("gid")));
				cir.setGname(cursor.getString(cursor.getColumnIndex("gname")));
				cir.setStartTime(cursor.getString(cursor
						.getColumnIndex("startTime")));
				cir.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
				cir.setSwitchOn(cursor.getString(cursor.getColumnIndex("swichOn")));
				cir.setSwitchOff(cursor.getString(cursor
						.getColumnIndex("swichOff")));
				cir.setRepeat(cursor.getString(cursor.getColumnIndex("repeat")));
				cir.setOpen(cursor.getString(cursor.getColumnIndex("open")));
				cir.setWeekday(cursor.getString(cursor
						.getColumnIndex("weekday")));
				cir.setSid1(cursor.getString(cursor
						.getColumnIndex("sid1")));
				Log.i("asd_Open--",
						"" + cursor.getString(cursor.getColumnIndex("open")));

				list.add(cir);
			}

			cursor.close();
			dbHelper.close();
		}
		return list;
	}

	/**
	 * 读取组内的设备
	 */
	List loadGroupDevices(String gid, List groupDevices) {
		// A null list is replaced by a new one; otherwise mapping rows are appended to the list
		// given, and that same list is returned.
		if (groupDevices == null) {
			groupDevices = new ArrayList();
		}
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			db.beginTransaction();
			Cursor cursor = db
					.rawQuery(
							"select * from groupdevicemapping where groupId=? AND UID=?",
							new String[] { gid, account.getUid() });
			db.setTransactionSuccessful();
			db.endTransaction();
			while (cursor.moveToNext()) {
				String did = cursor.getString(cursor
						.getColumnIndex("deviceId"));
				// Each mapping row adds one Device, keyed by its deviceId, with the wifi device
				// looked up by that id.
				XPGWifiDevice xpgWifiDevice = BaseActivity.findDeviceByDid(did);
				Device device = new Device();
				device.setDid(did);
				device.setWifiDevice(xpgWifiDevice);
				groupDevices.add(device);
			}
			cursor.close();
			dbHelper.close();
		}
		return groupDevices;
	}
}
