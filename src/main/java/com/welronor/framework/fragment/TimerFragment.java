/*
 * Shows the current user's timing plans from the local SQLite table timing and lets the user add,
 * open or delete them. onCreateView builds the views and loads the list, and onResume reloads it.
 * Taps and long presses go to TimerItemClickListener and TimerLongClickListener, which read the
 * static timings list; the long press also sets selectedTimingId for the delete dialog. Confirming
 * deleteAlert removes that row and reloads the list. The list, adapter, notice, background layout
 * and parent tabs are static so the static addTiming can reach them, which ties them to the most
 * recently built view and constructed fragment.
 */
package com.welronor.framework.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.welronor.framework.activity.plan.SelectDeviceActivity;
import com.welronor.framework.activity.plan.SelectGroupActivity;
import com.welronor.framework.adapter.TimingAdapter;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Timing;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TimerFragment
 * @type 定时列表界面
 */
public class TimerFragment extends Fragment implements View.OnClickListener,
		IOnItemClickListener {

	private DatabaseHelper dbHelper;// 数据库帮助类对象
	private ListView timingList;

	/**
	 * Shared with the click listeners, which index it by list position. refreshList and
	 * TimerItemClickListener both replace it with a newly loaded list.
	 */
	static List timings;// 定时数据集

	private RelativeLayout timeLayout;
	private RelativeLayout timeClickLayout;
	/**
	 * Static so the static addTiming can update them. They hold the views from the most recent onCreateView()
	 * call.
	 */
	private static RelativeLayout bgLayout;
	private static TextView noticeView;
	private ProgressDialog progressDialog;

	/**
	 * Tabs of the parent screen, set by the argument constructor and locked by onClick while the
	 * add menu is open. Because they are static, a later constructed fragment's tabs replace
	 * earlier ones.
	 */
	private static TextView timingTab;
	private static TextView delayedTab;
	private static TextView circulationTab;
	// 选中的某条定时的唯一id
	String selectedTimingId;
	/**
	 * Rebuilt by every refreshList and notified by addTiming.
	 */
	private static TimingAdapter adapter;

	private LocalBroadcastManager broadcastManager;// 本地广播管理类对象
	private BroadcastReceiver refreshReceiver;// 自定义的广播接收者对象
	private UserSession userSession;// 用户信息类对象
	private ImageButton timeButton;
	// 删除单个定时的提示框
	AlertView deleteAlert;

	/**
	 * 无参构造函数
	 */
	public TimerFragment() {

	}

	/**
	 * TimerFragment的带参构造函数
	 * 
	 * @param userSession
	 *            用户session
	 * @param dbHelper
	 *            数据库帮助类
	 * @param timingTab
	 *            父界面的定时标签
	 * @param delayedTab
	 *            父界面的延时标签
	 * @param circulationTab
	 *            父界面的循环标签
	 */
	@SuppressLint("ValidFragment")
	public TimerFragment(UserSession userSession, DatabaseHelper dbHelper,
			TextView timingTab, TextView delayedTab,
			TextView circulationTab) {
		// The no-argument constructor leaves the session and helper null, and with a null helper
		// loadTimings returns an empty list.
		this.userSession = userSession;
		this.dbHelper = dbHelper;
		TimerFragment.timingTab = timingTab;
		TimerFragment.delayedTab = delayedTab;
		TimerFragment.circulationTab = circulationTab;
	}

	// 刷新定时列表
	private void refreshList() {
		// Order matters: the adapter wraps the freshly loaded list, addTiming(null) then sets the
		// notice, restores full opacity and notifies, and only after that is the adapter attached.
		timings = loadTimings();

		adapter = new TimingAdapter(getActivity(), timings);
		addTiming(null);
		timingList.setAdapter(adapter);
	}

	/**
	 * 从数据库读取当前用户的定时列表
	 */
	final List loadTimings() {
		List timings = new ArrayList();

		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			// Only rows whose UID equals the session's uid are read, so userSession must be set
			// whenever dbHelper is.
			Cursor cursor = db.rawQuery(
					"SELECT * FROM timing where UID=?",
					new String[] { userSession.getUid() });
			db.setTransactionSuccessful();
			db.endTransaction();
			// Each cursor row becomes one Timing read by column name. A column missing from the
			// table makes getColumnIndex return -1, and the read then throws.
			while (cursor.moveToNext()) {
				Timing timing = new Timing();
				timing.setTtid(cursor.getString(cursor.getColumnIndex("ttid")));
				timing.setTime(cursor.getString(cursor.getColumnIndex("did")));
				timing.setSid1(cursor.getString(cursor.getColumnIndex("onOff")));
				timing.setDid(cursor.getString(cursor.getColumnIndex("name")));
				timing.setRepeat(cursor.getString(cursor.getColumnIndex("gid")));
				timing.setOnOff(cursor.getString(cursor.getColumnIndex("gname")));
				timing.setGname(cursor.getString(cursor.getColumnIndex("time")));
				timing.setName(cursor.getString(cursor.getColumnIndex("repeat")));
				timing.setGid(cursor.getString(cursor.getColumnIndex("open")));
				timing.setWeekday(cursor.getString(cursor
						.getColumnIndex("weekday")));
				timing.setCurUTCTime(cursor.getString(cursor
						.getColumnIndex("curUTCTime")));
				timing.setUid(cursor.getString(cursor.getColumnIndex("sid1")));
				Log.i("asd_Open--",
						cursor.getString(cursor.getColumnIndex("open")));
				timings.add(timing);
			}
			// Both the cursor and the helper are closed after reading, so each call opens the
			// database again.
			cursor.close();
			dbHelper.close();
		}
		return timings;
	}

	private long deleteTiming(SQLiteDatabase db, String ttid) {
		// Returns the number of rows removed, which is 0 when no row has that ttid.
		return db.delete("timing", "ttid=?", new String[] { ttid });
	}

	/**
	 * 添加定时
	 * 
	 * @param timing
	 *            定时对象, 为null时只刷新显示
	 * 
	 */
	public static void addTiming(Timing timing) {
		// Only call this after onCreateView() has run, since noticeView, bgLayout and adapter are set there.
		// A null timing adds nothing and only refreshes the display.
		if (timings == null) {
			// A null list is created here, so the method works even before any load.
			timings = new ArrayList();
		}
		if (timing != null) {
			timings.add(timing);
		}
		// The notice shows only when the list is empty, whether or not a timing was just added.
		if (timings.size() > 0) {
			noticeView.setVisibility(View.GONE);
		} else {
			noticeView.setVisibility(View.VISIBLE);
		}
		// Resetting alpha to 1 also undoes the dimming applied when the add menu opens. Because
		// onResume reloads through here, coming back from a selection screen clears that dimming.
		bgLayout.setAlpha(1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timing, container, false);
		timingList = (ListView) view.findViewById(R.id.lv_timing);
		timingList.setDivider(null);
		timeLayout = (RelativeLayout) view.findViewById(R.id.rl_time);
		timeLayout.setBackgroundColor(Color.TRANSPARENT);
		timeClickLayout = (RelativeLayout) view
				.findViewById(R.id.rl_time_click);
		bgLayout = (RelativeLayout) view.findViewById(R.id.rl_time_bg);
		noticeView = (TextView) view
				.findViewById(R.id.tv_plan_timing_notice);
		noticeView.setTypeface(TypefaceHolder.typeface);
		TextView groupTiming = (TextView) view
				.findViewById(R.id.tv_group_timing);
		groupTiming.setTypeface(TypefaceHolder.typeface);
		TextView deviceTiming = (TextView) view
				.findViewById(R.id.tv_device_timing);
		deviceTiming.setTypeface(TypefaceHolder.typeface);
		timeButton = (ImageButton) view.findViewById(R.id.ib_time);

		ImageButton timeClickButton = (ImageButton) view
				.findViewById(R.id.ib_time_click);
		// The dialog is built once per view. This fragment is its item listener, so the dialog's
		// button presses arrive in onItemClick below.
		deleteAlert = new AlertView(getActivity()
				.getResources().getString(R.string.delete_plan), "",
				getActivity().getResources().getString(R.string.cancel), null,
				new String[] { getActivity().getResources().getString(
						R.string.dialog_btn_confirm) }, getActivity(),
				AlertView.Style.Alert, this);
		timeButton.setOnClickListener(this);
		timeClickButton.setOnClickListener(this);
		groupTiming.setOnClickListener(this);
		deviceTiming.setOnClickListener(this);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(
				R.string.updating_please_wait));
		progressDialog.setCancelable(false);

		// Loading needs timingList, noticeView, bgLayout and adapter support, so it runs only
		// after those views are assigned. The row listeners are attached after the first load.
		refreshList();
		timingList.setOnItemLongClickListener(new TimerLongClickListener(this));
		timingList.setOnItemClickListener(new TimerItemClickListener(this));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TIMINGREFRESH");

		refreshReceiver = new TimerRefreshReceiver(this);
		broadcastManager.registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	public void onResume() {
		// The list is reloaded on every return to this screen, so rows changed in the database
		// while another screen was in front appear, and the background opacity is reset.
		refreshList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_time:
			// Opening the add menu dims the list to 40% opacity and swaps the button layout for
			// the menu layout. It also locks the parent tabs so the screen cannot be switched
			// while the menu is open.
			timeButton.setBackgroundResource(R.drawable.animotation);
			bgLayout.setAlpha(0.4f);
			timeClickLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);
			timingTab.setClickable(false);
			delayedTab.setClickable(false);
			circulationTab.setClickable(false);
			break;
		case R.id.ib_time_click:
			// Closing the menu reverses each step of the open case.
			bgLayout.setAlpha(1);
			timeLayout.setVisibility(View.VISIBLE);
			timeClickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);
			break;
		case R.id.tv_group_timing:
			Intent intent = new Intent(getActivity(),
					SelectGroupActivity.class);
			intent.putExtra("flag", "timing");
			startActivity(intent);
			// The menu is closed and the tabs are re-enabled, but the list stays dimmed until
			// onResume's reload sets opacity back to 1.
			timeLayout.setVisibility(View.VISIBLE);
			timeClickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);

			break;
		case R.id.tv_device_timing:
			Intent deviceIntent = new Intent(getActivity(),
					SelectDeviceActivity.class);
			deviceIntent.putExtra("flag", "timing");
			startActivity(deviceIntent);
			timeLayout.setVisibility(View.VISIBLE);
			timeClickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);
		default:
			break;
		}
	}

	@Override
	public void onItemClick(Object alert, int position) {
		// Only the delete dialog is handled here. A position of -1 is treated as no confirmation
		// and leaves everything unchanged; any other position deletes.
		if (alert == deleteAlert) {
			if (position != -1) {
				// A new helper on the application context is opened for the write and closed right
				// after. selectedTimingId holds the row from the last long press.
				DatabaseHelper dbHelper = new DatabaseHelper(getActivity()
						.getApplicationContext());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				deleteTiming(db, selectedTimingId);
				dbHelper.close();
				refreshList();
				deleteAlert.dismiss();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// This pairs with the registration in onActivityCreated, so each created view registers
		// one receiver and its destruction removes it.
		broadcastManager.unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}
}
