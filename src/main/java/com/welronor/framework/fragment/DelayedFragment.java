/*
 * Shows the current user's delayed entries from the local SQLite table "delayed" in a list, and
 * lets the user delete one or open a group or device picker. refreshList runs when the view is
 * created and on every resume: queryDelayed builds Delayed objects from the rows whose UID matches
 * the session, a new DelayedAdapter wraps them, and addDelayed(null) sets the empty notice before
 * the adapter is attached. The list, adapter, notice text, background layout and the three tab
 * views are static, so the static addDelayed can append an entry once onCreateView has set them. A
 * delete goes through the AlertView confirm button and removes the row whose tdid is in
 * selectedId.
 */
package com.welronor.framework.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.AlertView.Style;
import com.bigkoo.alertview.IOnItemClickListener;
import com.welronor.framework.activity.plan.SelectDeviceActivity;
import com.welronor.framework.activity.plan.SelectGroupActivity;
import com.welronor.framework.adapter.DelayedAdapter;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Delayed;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

public class DelayedFragment extends Fragment implements View.OnClickListener, IOnItemClickListener {

	/**
	 * Shared by all instances; holds the rows of the last query plus any entry appended through
	 * addDelayed.
	 */
	static List delayedList;
	private ImageButton editButton;
	/**
	 * The tdid that the confirm button deletes; it is package-private, so other classes in this
	 * package can set it.
	 */
	String selectedId;
	private static RelativeLayout bgLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout clickLayout;
	private DatabaseHelper dbHelper;
	private UserSession user;
	private static TextView noticeText;
	private static TextView timingTab;
	private static TextView delayedTab;
	private static TextView circulationTab;
	private static DelayedAdapter adapter;
	private ListView listView;
	AlertView alertView;

	public DelayedFragment() {
		super();
	}
	
	@SuppressLint("ValidFragment")
	public DelayedFragment(UserSession user, DatabaseHelper db, TextView timingTab, TextView delayedTab, TextView circulationTab) {
		super();
		this.user = user;
		this.dbHelper = db;
		DelayedFragment.timingTab = timingTab;
		DelayedFragment.delayedTab = delayedTab;
		DelayedFragment.circulationTab = circulationTab;
	}

	/**
	 * refresh delayed list
	 */
	private void refreshList() {
		// 查询本地数据库中相应Uid的延时列表
		delayedList = queryDelayed();
		if (delayedList == null) {
			delayedList = new ArrayList();
		}
		// A new adapter is built on every refresh; addDelayed(null) only updates the notice and
		// alpha and notifies this adapter before setAdapter attaches it.
		adapter = new DelayedAdapter(getActivity(), delayedList);
		addDelayed(null);
		listView.setAdapter(adapter);
	}

	/**
	 * Query delayed from local db
	 * @return List
	 */
	final List queryDelayed() {
		List<Delayed> list = new ArrayList<Delayed>();
		// With no helper, the result is an empty list, so addDelayed shows the notice.
		if (dbHelper != null) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			database.beginTransaction();
			// user is set by the same constructor as dbHelper, so it is non-null whenever this
			// branch runs.
			Cursor cursor = database.rawQuery("SELECT * FROM delayed where UID=?", new String[] {user.getUid()});
			database.setTransactionSuccessful();
			database.endTransaction();
			Delayed delayed;
			while (cursor.moveToNext()) {
				delayed = new Delayed();
				delayed.setTdid(cursor.getString(cursor.getColumnIndex("tdid")));
				// The columns go to the fields SetDelayedActivity writes them from, as in
				// DelayedAdapter.loadDelayed.
				delayed.setUid(cursor.getString(cursor.getColumnIndex("did")));
				delayed.setName(cursor.getString(cursor.getColumnIndex("onOff")));
				delayed.setDid(cursor.getString(cursor.getColumnIndex("name")));
				delayed.setTime(cursor.getString(cursor.getColumnIndex("gid")));
				delayed.setOnOff(cursor.getString(cursor.getColumnIndex("gname")));
				delayed.setGid(cursor.getString(cursor.getColumnIndex("time")));
				delayed.setGname(cursor.getString(cursor.getColumnIndex("repeat")));
				delayed.setSid1(cursor.getString(cursor.getColumnIndex("open")));
				Log.i("asd_Open--", "" + cursor.getString(cursor.getColumnIndex("open")));
				delayed.setDelaytime(cursor.getString(cursor.getColumnIndex("sid1")));
				delayed.setRepeat(cursor.getString(cursor.getColumnIndex("delaytime")));
				list.add(delayed);
			}
			cursor.close();
			// The helper is closed after each read; the next refresh calls getReadableDatabase on
			// it again.
			dbHelper.close();
		}
		return list;
	}
	
	/**
	 * Delete delayed from db
	 * @param database
	 * @param tdid
	 * @return long
	 */
	private long deleteDelayed(SQLiteDatabase database, String tdid) {
		
		// SQLiteDatabase.delete returns the number of rows removed, which is 0 when no row has
		// this tdid.
		return database.delete("delayed", "tdid=?", new String[] { tdid });
	}

	/**
	 * 刷新列表
	 * 
	 * @param delayed
	 */
	public static void addDelayed(Delayed delayed) {
		// A new list is created if none exists yet, but noticeText, bgLayout and adapter must
		// already have been set by onCreateView and refreshList, or the calls below throw
		// NullPointerException.
		if (delayedList == null) {
			delayedList = new ArrayList();
		}
		if (delayed != null)
			delayedList.add(delayed);
		// For example, appending to an empty list gives size 1 and hides the notice; an empty
		// query result leaves size 0 and shows it.
		if (delayedList.size() > 0) {
			noticeText.setVisibility(View.GONE);
		} else {
			noticeText.setVisibility(View.VISIBLE);
		}
		// Undoes the 0.4 alpha that the edit button sets in onClick.
		bgLayout.setAlpha(1f);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_delayed, container, false);
		listView = (ListView) view.findViewById(R.id.lv_delayed);
		listView.setDivider(null);// 取消listview原来的分隔线
		bgLayout = (RelativeLayout) view.findViewById(R.id.rl_delayed_bg);
		contentLayout = (RelativeLayout) view
				.findViewById(R.id.rl_delayed);
		clickLayout = (RelativeLayout) view
				.findViewById(R.id.rl_delayed_click);
		noticeText = (TextView) view
				.findViewById(R.id.tv_plan_delayed_notice);
		noticeText.setTypeface(TypefaceHolder.typeface);
		TextView textGroup = (TextView) view.findViewById(R.id.tv_group_delayed);
		textGroup.setTypeface(TypefaceHolder.typeface);
		TextView textDevice = (TextView) view.findViewById(R.id.tv_device_delayed);
		textDevice.setTypeface(TypefaceHolder.typeface);
		editButton = (ImageButton) view
				.findViewById(R.id.ib_delayed);
		ImageButton clickButton = (ImageButton) view
				.findViewById(R.id.ib_delayed_click);
		// The dialog has a cancel button and one confirm button, and it reports clicks to this
		// fragment's onItemClick.
		alertView = new AlertView(getActivity().getResources().getString(
				R.string.delete_plan), "", getActivity().getResources().getString(
				R.string.cancel), null, new String[] { getActivity().getResources()
				.getString(R.string.dialog_btn_confirm) }, 
				getActivity(), Style.Alert, this);
		editButton.setOnClickListener(this);
		clickButton.setOnClickListener(this);
		textDevice.setOnClickListener(this);
		textGroup.setOnClickListener(this);
		// refreshList relies on listView, noticeText and bgLayout being found above.
		refreshList();
		listView.setOnItemLongClickListener(new DelayedLongClickListener(this));
		listView.setOnItemClickListener(new DelayedItemClickListener(this));
		return view;
	}


	@Override
	public void onResume() {
		// Reloads from the database on every resume, so the list follows rows changed while
		// another activity was in front. On first display this and onCreateView both query.
		refreshList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Dims the background, shows the group/device choice layer and hides the list. The tabs
		// are disabled until one of the cases below enables them again.
		case R.id.ib_delayed:
			editButton.setBackgroundResource(R.drawable.animotation);
			bgLayout.setAlpha(0.4f);
			clickLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			timingTab.setClickable(false);
			delayedTab.setClickable(false);
			circulationTab.setClickable(false);
			break;
		case R.id.ib_delayed_click:
			bgLayout.setAlpha(1f);
			contentLayout.setVisibility(View.VISIBLE);
			clickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);
			break;
		// Opens the group picker with flag "delayed" and resets the layers and tabs. The 0.4 alpha
		// stays until the refreshList on resume calls addDelayed(null), which sets it back to 1.
		case R.id.tv_group_delayed:
			Intent groupIntent = new Intent(getActivity(), SelectGroupActivity.class);
			groupIntent.putExtra("flag", "delayed");
			startActivity(groupIntent);
			contentLayout.setVisibility(View.VISIBLE);
			clickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);
			break;

		case R.id.tv_device_delayed:
			Intent deviceIntent = new Intent(getActivity(), SelectDeviceActivity.class);
			deviceIntent.putExtra("flag", "delayed");
			startActivity(deviceIntent);
			contentLayout.setVisibility(View.VISIBLE);
			clickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(Object o, int position) {
		// Only clicks from the delete dialog are handled, and position -1 deletes nothing.
		if (o == alertView) {
			if (position != -1) {
				// A separate helper is opened from the application context, so the delete works
				// even when the dbHelper field is null.
				DatabaseHelper databaseHelper = new DatabaseHelper(
						getActivity().getApplicationContext());
				SQLiteDatabase database = databaseHelper
						.getWritableDatabase();
				deleteDelayed(database, selectedId);
				databaseHelper.close();
				refreshList();
				alertView.dismiss();
			}
		}
	}
}
