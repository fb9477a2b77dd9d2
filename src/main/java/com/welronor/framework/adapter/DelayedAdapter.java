/*
 * Lists the signed-in user's delayed on/off tasks from the local "delayed" table, one row each.
 * bindView shows each row's delay, end time and countdown, and stores a row as not armed once its
 * end time has passed. DelayedCheckListener handles a user toggle through this adapter's helpers:
 * loadGroupDevices resolves the target devices, setTargetTime fills the shared date and time
 * fields, sendCommand schedules the action through SchedulerClient, and updateDelayed and
 * loadDelayed persist the change and reload the list. currentItem, hours, minutes, date, time and
 * the static appContext are shared with the listener.
 */
package com.welronor.framework.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Delayed;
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
import java.util.HashSet;
import java.util.List;

public class DelayedAdapter extends BaseAdapter{
	private UserSession userSession;
	/**
	 * Devices resolved for a group row; loadGroupDevices appends to it and the listener builds its
	 * target set from it.
	 */
	List groupDevices = new ArrayList();
	private LayoutInflater inflater;
	List delayedList;
	/**
	 * Static, so each new adapter overwrites it; the listener reads it to rebuild the database
	 * helper.
	 */
	static Context appContext;
	DatabaseHelper dbHelper;
	/**
	 * Overwritten by bindView for every row it binds and reassigned by the listener, so it holds
	 * no lasting row.
	 */
	Delayed currentItem;
	SchedulerClient deviceController; 
 	/**
 	 * The delay of the last row passed to setTargetTime; rows with no delay reuse the previous
 	 * values in their remaining-time text.
 	 */
 	private int hours,minutes;
 	private long remainingHours,remainingMinutes;	
 	/**
 	 * UTC date and clock time from setTargetTime, which the listener passes to sendCommand.
 	 */
 	String time,date;
 	
	public DelayedAdapter(Context context, List delayedList) {
		super();
		this.appContext = context;
 		this.delayedList = delayedList;  
		userSession = new UserSession(context);
		deviceController=new SchedulerClient(appContext,userSession.getToken());
		inflater = LayoutInflater.from(context);
		dbHelper = new DatabaseHelper(context);
		if(currentItem==null){currentItem=new Delayed();}
	}


	/**
	 * Finds the device ids mapped to group gId for the signed-in user and appends one Device per
	 * id, paired with its XPGWifiDevice from BaseActivity. The list is appended to and never
	 * cleared, so reusing it across calls repeats entries. With a null helper the list is returned
	 * as it came, or new if it was null.
	 */
	List loadGroupDevices(String gId, List devices) {

		if (devices == null) {
			devices = new ArrayList();
		}
		if (dbHelper != null) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			String sql = "select * from groupdevicemapping where groupId=? AND UID=?";
			Cursor cursor = db.rawQuery(sql, new String[] { gId,userSession.getUid() });
			db.setTransactionSuccessful();
			db.endTransaction();
			while (cursor.moveToNext()) {
				String did = cursor.getString(cursor.getColumnIndex("deviceId"));
				XPGWifiDevice wifiDevice = BaseActivity.findDeviceByDid(did);
				Device d = new Device();
				d.setDid(did);
				d.setWifiDevice(wifiDevice);
				devices.add(d);
			}
			cursor.close();
			dbHelper.close();
		}
		return devices;
	}

	/**
	 * Values come through getters that don't match their column names (see loadDelayed): getUid is
	 * the device id, getName the on/off flag, getDid the label, getGid the "H:M" delay, getRepeat
	 * the end time, getSid1 the armed flag and getTdid the row key.
	 */
	private void bindView(DelayedViewHolder viewHolder, int position) {
		 currentItem = (Delayed) delayedList.get(position);
		String entity = currentItem.getUid();
		if(delayedList.size()>0){  
		if(!StringUtils.isEmpty(entity)){
		XPGWifiDevice wifiDevice = BaseActivity.findDeviceByDid(entity);
		String name = "";
		if(wifiDevice != null){
		Log.i("asd_xpg", wifiDevice.getProductName()+":"+wifiDevice.getMacAddress()+":"+wifiDevice.getDid());
		// Without a remark the name is the product name plus the last four MAC characters, e.g.
		// "ACCF231A2B3C" adds "2B3C".
		if (wifiDevice.getRemark().isEmpty()) {
		String mac = wifiDevice.getMacAddress();
 		int length = mac.length();
		if (length != 0) {
		  name = wifiDevice.getProductName() + mac.substring(length - 4, length);
	   }}else{
 		name=wifiDevice.getRemark();
 		}}
		viewHolder.deviceNameView.setText(name);
 		}else{ 
 			// Rows without a device id show the gname column.
 			viewHolder.deviceNameView.setText(currentItem.getOnOff());
 				}  
   	    String d = ""; 	String c = "";
		// Labels longer than six characters are cut, e.g. "Bedroom1" shows as "Bedroo...".
		if(currentItem.getDid()==null||currentItem.getDid().length()<=6){
		c=currentItem.getDid();}else{
		c=currentItem.getDid().substring(0,6)+"...";}
		
		if(currentItem.getName().equals("true")){
			viewHolder.openView.setText(appContext.getString(R.string.delayed_open)); 
			viewHolder.openView.setTextColor(appContext.getResources().getColor(R.color.open));
			viewHolder.openView.setBackgroundResource(R.drawable.off_on_disp_orag);
			viewHolder.whenView.setText(c);  
 		}else{
			d=appContext.getString(R.string.delayed_off);
			viewHolder.openView.setText(d); 
 			viewHolder.openView.setTextColor(appContext.getResources().getColor(R.color.off));
			viewHolder.openView.setBackgroundResource(R.drawable.off_on_disp_green);
  			viewHolder.whenView.setText(c);  
		}
		 
		if(!StringUtils.isEmpty(currentItem.getGid())){
		String string=currentItem.getGid();
		// "1:05" is shown as hours and minutes, and "0:45" as minutes only.
		String[] words=string.split(":");
		int hour=Integer.parseInt(words[0]);
		int minute=Integer.parseInt(words[1]);
  		if(hour>0){
   		 viewHolder.minView.setText(hour+appContext.getResources().getString(R.string.hour)+minute+appContext.getResources().getString(R.string.minute));}else{
   		 viewHolder.minView.setText(minute+appContext.getResources().getString(R.string.minute));
		 }
	    }
		String delayedTime=currentItem.getGid();
		Log.i("asd_time", "" + delayedTime);
		if(!StringUtils.isEmpty(delayedTime)){
		setTargetTime(delayedTime);}
		String remaining=appContext.getResources().getString(R.string.Remaining_time)+hours+appContext.getResources().getString(R.string.hour)+minutes+appContext.getResources().getString(R.string.minute);;
		Log.i("asd_Open", "" + currentItem.getSid1());
 		final String currentDid=entity;
  		final String  sceneId=currentItem.getTdid();
 		final String  time=delayedTime;
 		final String remainingTime=remaining;
 		final int positionOfItem=position;
 		// The listener is attached before the setChecked calls below. It acts only on presses, so
 		// these calls don't reach it.
 		viewHolder.switchButton.setOnCheckedChangeListener(new DelayedCheckListener(this,
				viewHolder, remainingTime, currentDid, sceneId, time,
				positionOfItem));
  				
  		if("true".equals(currentItem.getSid1())){
 			viewHolder.switchButton.setChecked(true); 
 		}else{viewHolder.switchButton.setChecked(false);}
 		// The end time was written by computeEndTime; when it is present, the countdown is shown.
 		if(!StringUtils.isEmpty(currentItem.getRepeat())){
  		calcRemaining(currentItem.getRepeat());
  		String  rTime=appContext.getResources().getString(R.string.Remaining_time)+remainingHours+appContext.getResources().getString(R.string.hour)+remainingMinutes+appContext.getResources().getString(R.string.minute);
 		viewHolder.noticeView.setVisibility(View.VISIBLE);
 		viewHolder.noticeView.setText(rTime);
 		// Less than a minute left, or a time already past, counts as expired. Truncation toward
 		// zero makes both parts below 1 in either case. The row is then stored as not armed and
 		// its end time is cleared.
 		if(remainingHours<1L&&remainingMinutes<1L){
 			viewHolder.switchButton.setChecked(false);
 			viewHolder.noticeView.setVisibility(View.GONE);	
    		updateDelayed(sceneId, "false",null);
 		}
 	 }else{
 		viewHolder.noticeView.setVisibility(View.GONE);
 	 }
	}
		}

	   /**
	    * Splits the gap from now until a "yyyy-MM-dd HH:mm" end time into whole hours and leftover
	    * minutes. The extra 60000 ms rounds a partial minute up: for an end of 10:30 at 10:00:30
	    * now, 29.5 min becomes 30.5 min, which shows as 0 h 30 min.
	    */
	   private void calcRemaining(String string){
	    	 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
	         Date date=null;
			try {
				date = formatter.parse(string);
			} catch (ParseException e) {
				e.printStackTrace();
			} 
   	 	 Date now= new Date(System.currentTimeMillis());
 		 long l= date.getTime()-now.getTime()+60000L;
 		 remainingHours=l/(1000 * 60 * 60);
 		 remainingMinutes = (l % (1000 * 60 * 60)) / (1000 * 60);
  	    } 
	   
	   /**
	    * Sets the armed flag and end time on the row whose tdid matches. A null repeat stores
	    * NULL. The helper is created when null and is closed afterwards.
	    */
	   final void updateDelayed(String sceneId, String open,String repeat) {
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(appContext);
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
 			cv.put("open", open);
 			cv.put("delaytime", repeat);
 			long result = db.update("delayed", cv, "tdid=?",
					new String[] { sceneId });
			db.setTransactionSuccessful();
			db.endTransaction();
			if (result > 0) {
				Log.i("asd", "成功......");
	         }
			dbHelper.close();
		}
		/**
		 * open carries the listener's turnOn; the other trailing arguments are fixed.
		 */
		final void sendCommand(HashSet did, String date, String time,String repeat,boolean open) {
			deviceController.createSchedule(date, time,repeat, did,open,"", 3,"all");
		}
	   /**
	    * Reads every delayed row of the signed-in user into setters with different names: did into
	    * Uid, onOff into Name, name into Did, gid into Time, gname into OnOff, time into Gid,
	    * repeat into Gname, open into Sid1, sid1 into Delaytime and delaytime into Repeat.
	    */
	   final List loadDelayed() {
		 		List delayedList = new ArrayList();  
		 		if (dbHelper != null) {
		 			SQLiteDatabase db = dbHelper.getReadableDatabase();
		 			db.beginTransaction();
					String sql = "SELECT * FROM delayed where UID=?";
					Cursor cursor = db.rawQuery(sql, new String[] { userSession.getUid() });
					db.setTransactionSuccessful();
					db.endTransaction();
  					while (cursor.moveToNext()) {
		 				Delayed delayed = new Delayed();
		 				delayed.setTdid(cursor.getString(cursor.getColumnIndex("tdid")));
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
 		 				delayedList.add(delayed);
		 			}
		 			cursor.close();
		 			dbHelper.close();
		 		}
		 		return delayedList;
		 	}
      
  	/**
  	 * Besides date and time, it stores the parsed delay in hours and minutes.
  	 */
  	void setTargetTime(String string){
 		String[] words=string.split(":");
		int hour=Integer.parseInt(words[0]);
		int minute=Integer.parseInt(words[1]);
		// the target time is shifted back by the zone and daylight offsets
		int zoneOffset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) + Calendar.getInstance().get(Calendar.DST_OFFSET);

 		// With both offsets subtracted, the formatted value reads as UTC clock time. Example:
 		// "0:45" at 12:00 local in UTC+8 gives 04:45.
 		String s=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((hour*60+minute)*60*1000+System.currentTimeMillis() - zoneOffset));
  		String[] w=s.split(" ");
		date=String.valueOf(w[0]);
		time=String.valueOf(w[1]);
		hours=hour;
	    minutes=minute;
    }
  	
  	/**
  	 * Adds the delay to local time rather than UTC, in the pattern calcRemaining parses. For
  	 * example, "1:30" at 09:10 gives 10:40.
  	 */
  	final String computeEndTime(String string){
   		String[] words=string.split(":");
		int hour=Integer.parseInt(words[0]);
		int minute=Integer.parseInt(words[1]);
 		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date((minute+hour*60)*60*1000+System.currentTimeMillis()));
    }
    
	@Override
	public int getCount() {
		return delayedList != null ? delayedList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (delayedList != null && position >= 0 && position < delayedList.size()) {
			Log.i("asd_devse", "" + delayedList.size());
			return delayedList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
  			DelayedBaseHolder baseHolder;
 			// A new row gets a holder kept in its tag; a recycled row reuses that holder and
 			// bindView rewrites it for the new position.
 			if (convertView == null) {
				DelayedViewHolder viewHolder = new DelayedViewHolder(this, inflater.inflate(R.layout.delayed_item, null)); 
   				baseHolder = viewHolder;
				convertView = baseHolder.itemView;
 				convertView.setTag(baseHolder);
 			} else{
				baseHolder = (DelayedBaseHolder) convertView.getTag();
			}
   			
 			if(baseHolder instanceof DelayedViewHolder){
 				bindView((DelayedViewHolder) baseHolder, position); 				
 			}
 		return convertView;
	}

}
