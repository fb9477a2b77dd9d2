/*
 * Lists the current user's circulation plans from the SQLite table "circulation" and lets the user
 * add, edit and delete them. Adding opens a chooser that starts a group or device selection
 * screen. A tap opens the editor, and a long press asks for confirmation before deleting. The
 * list, adapter, background and notice view are static so that the static addCirculation can
 * refresh the list from other classes; they hold values only after onCreateView has run. The list
 * is rebuilt from the database on creation, on every resume and after each delete.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.welronor.framework.activity.plan.SelectDeviceActivity;
import com.welronor.framework.activity.plan.SelectGroupActivity;
import com.welronor.framework.adapter.CirculationAdapter;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Circulation;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

public class CirculationFragment extends Fragment implements OnClickListener, IOnItemClickListener{
	static List circulations;
	private ListView listView;
	private UserSession prefs;
	private DatabaseHelper dbHelper;
	private RelativeLayout clickLayout,listLayout;
	private ImageButton circulButton;
	private static RelativeLayout background;
	private static TextView timingTab,delayedTab,circulationTab,noticeText;
	private static CirculationAdapter adapter;
	
	AlertView deleteDialog ;
	String selectedTcid;
    
    public CirculationFragment() {
	}
    
    /**
     * The host uses this constructor to pass the session (for the user's uid), the database helper
     * and the three tab views that onClick locks while the chooser is open. The no-argument
     * constructor leaves these null, and queryCirculations then returns an empty list.
     */
    @SuppressLint("ValidFragment")
    public CirculationFragment(UserSession prefs, DatabaseHelper dbHelper, TextView timingTab, TextView delayedTab, TextView circulationTab) {
		this.prefs = prefs;
		this.dbHelper = dbHelper;
		this.timingTab = timingTab;
		this.delayedTab = delayedTab;
		this.circulationTab = circulationTab;
	}
    
    /**
     * The new adapter must be assigned before addCirculation(null). That call adds nothing, but it
     * calls notifyDataSetChanged on the adapter and updates the empty notice and the background
     * alpha.
     */
    private void reloadList() {
    	circulations = queryCirculations();
    	adapter = new CirculationAdapter(getActivity(), circulations);
        addCirculation(null);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Reads every row whose UID matches the stored uid and copies each column into a Circulation.
	 * The on and off columns are spelled swichOn and swichOff in the table. The cursor and then
	 * the helper are closed after the last row.
	 */
	final List queryCirculations(){
    	List circulations = new ArrayList();
		if(dbHelper != null){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = db.rawQuery("SELECT * FROM circulation where UID=?", new String[]{prefs.getUid()});
			db.setTransactionSuccessful();
			db.endTransaction();
			while (cursor.moveToNext()) {
				Circulation cir = new Circulation();
                cir.setTcid(cursor.getString(cursor.getColumnIndex("tcid")));
                cir.setDid(cursor.getString(cursor.getColumnIndex("did")));
                cir.setName(cursor.getString(cursor.getColumnIndex("name")));
                cir.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                cir.setGname(cursor.getString(cursor.getColumnIndex("gname")));
                cir.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
                cir.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                cir.setSwitchOn(cursor.getString(cursor.getColumnIndex("swichOn")));
                cir.setSwitchOff(cursor.getString(cursor.getColumnIndex("swichOff")));
                cir.setRepeat(cursor.getString(cursor.getColumnIndex("repeat")));
                cir.setOpen(cursor.getString(cursor.getColumnIndex("open")));
                cir.setWeekday(cursor.getString(cursor.getColumnIndex("weekday")));
                cir.setSid1(cursor.getString(cursor.getColumnIndex("sid1")));
                Log.i("asd_Open--" , "" + cursor.getString(cursor.getColumnIndex("open")));

                circulations.add(cir);
			}
			cursor.close();
			dbHelper.close();
		}
		return circulations;
	}
	
	/**
	 * Returns the number of rows removed, which is 0 when no row has that tcid.
	 */
	private long deleteCirculation(SQLiteDatabase db, String tcid){
		return db.delete("circulation", "tcid=?", new String[] { tcid });
	}
	
	/**
	 * Called with null, it only refreshes. The notice is shown when the list is empty and hidden
	 * otherwise, and the background alpha returns to 1.0 after the 0.4 dim set by the chooser.
	 * Given an entry, it first appends it to the shared list, creating the list if needed.
	 */
	public static void addCirculation(Circulation circulation){
		if(circulations == null){
			circulations = new ArrayList();
		}
		if(circulation != null){
			circulations.add(circulation);
		}
		if (circulations.size() > 0) {
            noticeText.setVisibility(View.GONE);
        }else {
            noticeText.setVisibility(View.VISIBLE);
        }
		background.setAlpha(1.0f);
		adapter.notifyDataSetChanged();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_circulation, container, false);
        listView = (ListView)rootView.findViewById(R.id.lv_circulation);
        listView.setDivider(null);
        
        background = (RelativeLayout)rootView.findViewById(R.id.rl_circul_bg);
        listLayout = (RelativeLayout)rootView.findViewById(R.id.rl_circul);
        clickLayout = (RelativeLayout)rootView.findViewById(R.id.rl_circul_click);
        noticeText = (TextView)rootView.findViewById(R.id.tv_circul_notice);
        noticeText.setTypeface(TypefaceHolder.typeface);
        TextView groupText = (TextView)rootView.findViewById(R.id.tv_group_circul);
        groupText.setTypeface(TypefaceHolder.typeface);
        TextView deviceText = (TextView)rootView.findViewById(R.id.tv_device_circul);
        deviceText.setTypeface(TypefaceHolder.typeface);
        circulButton = (ImageButton)rootView.findViewById(R.id.ib_circul);
        ImageButton closeButton = (ImageButton)rootView.findViewById(R.id.ib_circul_click);

        // Delete confirmation with a cancel button and one confirm button. The fragment is the
        // listener, so the choice arrives in onItemClick below.
        deleteDialog = new AlertView(getActivity().getResources().getString(R.string.delete_plan), "",
                getActivity().getResources().getString(R.string.cancel), null,
                new String[] { getActivity().getResources().getString(R.string.dialog_btn_confirm) }, getActivity(), AlertView.Style.Alert, this);
        
        circulButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deviceText.setOnClickListener(this);
        groupText.setOnClickListener(this);
        
        reloadList();
        
        //长按删除列表
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Stores the row's tcid; the dialog callback reads it to know which row to delete.
				selectedTcid = ((Circulation)adapter.getItem(index)).getTcid();
				deleteDialog.show();
				// Consumes the long press, so the tap listener does not also open the editor.
				return true;
			}
		});
        //列表点击弹出界面
        listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id){
				
				// Opens the editor for the tapped plan, passing the current user's uid.
				new CirculationDetailUtils(getActivity(), prefs.getUid()).edit(((Circulation)adapter.getItem(index))).show();
			}
		});
        
        return rootView;
    }

	@Override
	public void onResume() {
		// Reloading on every resume shows plans that the selection and editor screens added or
		// changed. Through addCirculation it also resets the background alpha that stays at 0.4
		// after the group or device option is picked.
		reloadList();
		super.onResume();
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add chooser. It dims the list background, swaps the list for the choice layout
		// and makes the three tabs unclickable, so the tab cannot change while the chooser is
		// open.
		case R.id.ib_circul:
			circulButton.setBackgroundResource(R.drawable.animotation);
			background.setAlpha(0.4f);
			clickLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			timingTab.setClickable(false);
			delayedTab.setClickable(false);
			circulationTab.setClickable(false);
			break;
		// The close button undoes every step of the open case.
		case R.id.ib_circul_click:
			background.setAlpha(1.0f);
			listLayout.setVisibility(View.VISIBLE);
			clickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);
			break;
		// Both options start a selection screen with the extra flag set to "circulation" and
		// restore the list and tabs. They leave the background dimmed until onResume reloads.
		case R.id.tv_group_circul:
			//组
			Intent intent = new Intent(getActivity(), SelectGroupActivity.class);
			intent.putExtra("flag", "circulation");
			startActivity(intent);
			listLayout.setVisibility(View.VISIBLE);
			clickLayout.setVisibility(View.GONE);
			timingTab.setClickable(true);
			delayedTab.setClickable(true);
			circulationTab.setClickable(true);
			break;
		case R.id.tv_device_circul:
			//设备
			Intent deviceIntent = new Intent(getActivity(), SelectDeviceActivity.class);
			deviceIntent.putExtra("flag", "circulation");
			startActivity(deviceIntent);
			listLayout.setVisibility(View.VISIBLE);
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
		// Any button except cancel deletes the row. The delete goes through a new DatabaseHelper,
		// not dbHelper, closed afterwards, and the list is then reloaded from the database.
		if (o == deleteDialog && position != AlertView.CANCELPOSITION) {
			DatabaseHelper helper = new DatabaseHelper(getActivity().getApplicationContext());
			deleteCirculation(helper.getWritableDatabase(), selectedTcid);
			helper.close();
			reloadList();
			deleteDialog.dismiss();
		}
		
	}
	
}
