/*
 * Lists a user's timing records and keeps their on-device schedules in step. getView creates or
 * reuses a TimingViewHolder through the row view's tag and hands it to bindViewHolder.
 * bindViewHolder loads the row's Timing into the shared currentTiming field and resolves a device
 * name. It runs computeCountdown, which sets the date and time fields, and then gives a
 * TimingSwitchListener those values. On the first bind of an enabled row it sends a schedule once.
 * The database helpers loadTimings, loadGroupDevices and updateTimingRecord each close dbHelper
 * when done. Because currentTiming, date and time are shared fields, each bind overwrites them for
 * its own row.
 */
package com.welronor.framework.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Device;
import com.welronor.framework.entity.Timing;
import com.welronor.framework.control.DeviceController;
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

/**
 * ListView adapter for timing records. It binds each row through TimingViewHolder, reads and
 * writes the "timing" table, and pushes schedules to devices through SchedulerClient.
 */
public class TimingAdapter extends BaseAdapter {
    /**
     * Shared by every row and by TimingSwitchListener; it holds whichever row was bound or toggled
     * last, and sendTimingCommand reads it as the timing whose group is looked up.
     */
    Timing currentTiming;

    private Context context = null;

    private LayoutInflater inflater;

    private UserSession session;

    /**
     * Raw list of Timing objects; TimingSwitchListener replaces this reference with a fresh
     * loadTimings result after each user toggle.
     */
    List timingList;

    private DeviceController manager;

    /**
     * Reused across queries; each helper method closes it afterwards, and the next
     * getReadableDatabase or getWritableDatabase call reopens the database.
     */
    private com.welronor.framework.database.DatabaseHelper dbHelper;

    /**
     * Overwritten by collectDeviceIds with the devices of the last looked-up group.
     */
    private List devices = new ArrayList();

    /**
     * Built once with the session token from construction time; it creates schedules in
     * sendToDevices and deletes tasks in TimingSwitchListener.
     */
    SchedulerClient controller;

    /**
     * Set by computeCountdown to the date part of the offset-shifted target time; bindViewHolder
     * copies it into the row's listener.
     */
    String date;

    /**
     * Set by computeCountdown to the HH:mm part of the same shifted target time.
     */
    private String time;

    private String countdownText;

    private String currentTime;

    private String scheduledTime;

    /**
     * Starts true and turns false after the first schedule sent from bindViewHolder, so binding
     * sends at most one schedule per adapter instance.
     */
    boolean firstLoad = true;

    /**
     * Outputs of computeCountdown; if parsing fails they keep the values from the previous call.
     */
    long remainingMillis = 0;
    long remainingHours = 0;
    long remainingMinutes = 0;
    long targetMillis = 0;

    public TimingAdapter(Context paramContext, List paramList) {
        context = paramContext;
        this.session = new UserSession(paramContext);
        this.timingList = paramList;
        this.manager = DeviceController.getInstance(paramContext);
        this.controller = new SchedulerClient(paramContext,
                this.session.getToken());
        this.inflater = LayoutInflater.from(paramContext);
        this.dbHelper = new DatabaseHelper(paramContext);
        // The field has no initializer, so this check always passes here and currentTiming starts
        // as an empty Timing.
        if (this.currentTiming == null) {
            this.currentTiming = new Timing();
        }
    }

    /**
     * With a null device id, adds every device mapped to the timing's group; otherwise adds just
     * that id. Fills and returns the caller's set.
     */
    final HashSet collectDeviceIds(String paramString,
            Timing paramTiming, HashSet paramHashSet) {

        if (paramString == null) {
            // A new helper replaces the current one before the group query.
            this.dbHelper = new DatabaseHelper(context);
            // The timing's repeat value is passed as the group id, and a null list makes
            // loadGroupDevices start a new one.
            this.devices = loadGroupDevices(paramTiming.getRepeat(),
                    null);
            for (int i = 0; i < this.devices.size(); i++) {
                // The set drops duplicate device ids, and only a null id triggers the group
                // lookup; an empty string is added as the single id.
                paramHashSet.add(((Device) this.devices.get(i)).getDid());
            }
        } else {
            paramHashSet.add(paramString);
        }
        return paramHashSet;
    }

    /**
     * Returns a new list holding one Timing per row of the current session user; the list is empty
     * when dbHelper is null.
     */
    final List loadTimings() {
        List localList = new ArrayList();
        if (this.dbHelper == null)
            return localList;
        SQLiteDatabase localSQLiteDatabase = this.dbHelper
                .getReadableDatabase();
        localSQLiteDatabase.beginTransaction();
        Cursor localCursor = localSQLiteDatabase.rawQuery(
                "SELECT * FROM timing where UID=?",
                new String[] { this.session.getUid() });
        localSQLiteDatabase.setTransactionSuccessful();
        localSQLiteDatabase.endTransaction();
        while (localCursor.moveToNext()) {
            Timing localTiming = new Timing();
            localTiming
                    .setTtid(localCursor.getString(localCursor.getColumnIndex("ttid")));
            // The did column is used by bindViewHolder (getTime) as a device id for findDeviceByDid.
            localTiming.setTime(localCursor.getString(localCursor
                    .getColumnIndex("did")));
            // sid1 takes the onOff column, and both bindViewHolder and TimingSwitchListener
            // compare it with "true" to choose an on or an off action.
            localTiming.setSid1(localCursor.getString(localCursor
                    .getColumnIndex("onOff")));
            // did takes the name column; bindViewHolder shows it, shortened, in whenText.
            localTiming.setDid(localCursor.getString(localCursor
                    .getColumnIndex("name")));
            // repeat takes the gid column, which collectDeviceIds uses as the group id.
            localTiming.setRepeat(localCursor.getString(localCursor
                    .getColumnIndex("gid")));
            // onOff (the gname column) is shown as the row title when no device id is stored.
            localTiming.setOnOff(localCursor.getString(localCursor
                    .getColumnIndex("gname")));
            // gname (the time column) is later parsed as "yyyy-MM-dd HH:mm"; bindViewHolder and
            // isAfterNow depend on that shape.
            localTiming.setGname(localCursor.getString(localCursor
                    .getColumnIndex("time")));
            // name holds the repeat code that is compared with R.string.no_repeat.
            localTiming.setName(localCursor.getString(localCursor
                    .getColumnIndex("repeat")));
            // gid takes the open column; bindViewHolder compares it with R.string.correct to set
            // the switch state.
            localTiming.setGid(localCursor.getString(localCursor
                    .getColumnIndex("open")));
            localTiming.setWeekday(localCursor.getString(localCursor
                    .getColumnIndex("weekday")));
            localTiming.setCurUTCTime(localCursor.getString(localCursor
                    .getColumnIndex("curUTCTime")));
            // uid takes the sid1 column; TimingSwitchListener deletes the scheduler task with that
            // id before it sends a new one.
            localTiming.setUid(localCursor.getString(localCursor
                    .getColumnIndex("sid1")));
            Log.i("asd_Open--", localCursor.getString(localCursor
                    .getColumnIndex("open")));
            localList.add(localTiming);
        }
        localCursor.close();
        // Later calls reopen the database through the helper.
        this.dbHelper.close();
        return localList;
    }

    /**
     * Builds one Device per groupdevicemapping row for the group and the current user, attaching
     * whatever findDeviceByDid returns for that id. The devices are appended to disp, or to a new
     * list when disp is null, and disp comes back unchanged when dbHelper is null.
     */
    private List loadGroupDevices(String gid, List disp) {
        if (disp == null) {
            disp = new ArrayList();
        }
        if (this.dbHelper == null) {
            return disp;
        }
        SQLiteDatabase localSQLiteDatabase = this.dbHelper
                .getReadableDatabase();
        localSQLiteDatabase.beginTransaction();
        Cursor localCursor = localSQLiteDatabase
                .rawQuery(
                        "select * from groupdevicemapping where groupId=? AND UID=?",
                        new String[] { gid, this.session.getUid() });
        localSQLiteDatabase.setTransactionSuccessful();
        localSQLiteDatabase.endTransaction();
        while (localCursor.moveToNext()) {
            String str1 = localCursor.getString(localCursor
                    .getColumnIndex("deviceId"));
            XPGWifiDevice localXPGWifiDevice2 = BaseActivity
                    .findDeviceByDid(str1);
            Device localDevices = new Device();
            localDevices.setDid(str1);
            localDevices.setWifiDevice(localXPGWifiDevice2);
            disp.add(localDevices);
        }
        localCursor.close();
        this.dbHelper.close();
        return disp;
    }

    /**
     * Fills one row and sets currentTiming to this row. TimingSwitchListener sets that shared
     * field to its own row before using it.
     */
    private void bindViewHolder(TimingViewHolder holder,
            int position) {
        currentTiming = (Timing) timingList.get(position);
        // 获取设备ID
        String deviceId = currentTiming.getTime();
        String deviceName = "";
        String repeat = currentTiming.getName();

        if (timingList.size() <= 0) {
            notifyDataSetChanged();
            return;
        }
        // 设备ID非空：判断设备名称
        if (!StringUtils.isEmpty(deviceId)) {
            XPGWifiDevice wifiDevice = BaseActivity.findDeviceByDid(deviceId);
            // If the device is not found, the row shows an empty device name. Without a remark,
            // the name is the product name plus the last four characters of the MAC. For example,
            // product "Lamp" with a MAC ending "A1B2" shows "LampA1B2".
            if (wifiDevice == null) {
                deviceName = "";
            } else if (wifiDevice.getRemark().isEmpty()) {
                // When the MAC address is empty, deviceName stays empty.
                String mac = wifiDevice.getMacAddress();
                int length = mac.length();
            if (length != 0)
                deviceName = wifiDevice.getProductName()
                        + mac.substring(length - 4, length);
            } else {
                deviceName = wifiDevice.getRemark();
            }
            holder.deviceNameView.setText(deviceName);
        } else {
            holder.deviceNameView.setText(currentTiming.getOnOff());
        }

        // Keeps the text after the first space of gname, so a stored value "<date> 07:30" gives
        // "07:30".
        String time = String.valueOf(currentTiming.getGname().split(" ")[1]);

        boolean is24 = android.text.format.DateFormat.is24HourFormat(context);
        if (is24) {
            holder.setTimeText.setText(time);
        } else {
            holder.setTimeText.setText(time);
        }

        holder.weekText.setText(currentTiming.getWeekday());

        Log.i("asd_week", currentTiming.getWeekday());
        Log.i("asd_time", time);

        // Must run before date and time are copied for the listener below, since it sets both
        // fields.
        computeCountdown(time);

        String text;
        // A timing that reports open shows the task_excute text instead of the countdown.
        if (currentTiming.isOpen()) {
            text = context.getResources().getString(R.string.task_excute);
        } else {
            text = this.countdownText;
        }

        Log.i("asd_notice", text);
        Log.i("asd_Open", currentTiming.getGid());
        // 判断是否重复:重复时不显示剩余时间
        if (repeat.equals(context.getString(R.string.no_repeat)) || repeat.equals("")) {
            // 不重复
            holder.noticeText.setText(text);
            // Non-repeating rows replace the weekday text with the never string.
            holder.weekText.setText(context.getResources().getString(R.string.never));
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.noticeText.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
        } else {// 重复：隐藏倒计时
            holder.tipsLayout.setVisibility(View.GONE);
            holder.noticeText.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.GONE);
        }
        String shortName = "";
        // A name longer than six characters is cut to its first six plus "...". For example,
        // "Bedroom lamp" becomes "Bedroo...".
        if ((currentTiming.getDid() == null) || (currentTiming.getDid().length() <= 6))
            shortName = currentTiming.getDid();
        else {
            shortName = currentTiming.getDid().substring(0, 6) + "...";
        }
        // Only the exact string "true" picks the open label and orange background; any other value
        // shows the close style.
        if (this.currentTiming.getSid1().equals("true")) {
            // 开
            holder.timingOpenText.setText(context.getResources().getString(R.string.timing_open));
            holder.timingOpenText.setTextColor(context.getResources().getColor(R.color.open));
            holder.timingOpenText.setBackgroundResource(R.drawable.off_on_disp_orag);
            holder.whenText.setText(shortName);
        } else {
            // 关
            holder.timingOpenText.setText(context.getResources().getString(R.string.timing_close));
            holder.timingOpenText.setTextColor(context.getResources().getColor(R.color.off));
            holder.timingOpenText.setBackgroundResource(R.drawable.off_on_disp_green);
            holder.whenText.setText(shortName);
        }

        final String ttid = currentTiming.getTtid();
        final String utcDate = this.date;
        final String utcTime = this.time;
        // The listener receives this bind's values, including the date and time computed just
        // above. The setChecked calls below fire it, but it acts only on a pressed button, so
        // binding never writes back.
        holder.switchButton.setOnCheckedChangeListener(new TimingSwitchListener(this, holder, position, deviceId, utcDate, utcTime, repeat, ttid));

        // The stored open value must equal the R.string.correct text for the switch to show as
        // checked.
        if (!currentTiming.getGid().equals(context.getResources().getString(R.string.correct))) {
            holder.switchButton.setChecked(false);
        } else {
            holder.switchButton.setChecked(true);
            holder.noticeText.setVisibility(View.VISIBLE);
            boolean b = currentTiming.getSid1().equals("true");

            if (firstLoad) {
                // Sends with this row's device id, and with currentTiming's group when that id is
                // null.
                sendTimingCommand(deviceId, utcDate, utcTime, repeat, b, ttid);
                firstLoad = false;
            }
        }

        // A non-repeating timing whose stored time is no longer in the future is marked not open
        // in the database, with the current date field, and is shown as executed.
        if ((repeat.equals(context.getString(R.string.no_repeat)))
                || (repeat.equals(""))) {// 不重复
            if (!isAfterNow(currentTiming.getGname())) {// 执行时间已过
                updateTimingRecord(currentTiming.getTtid(), "false", date);
                holder.switchButton.setChecked(false);
                holder.noticeText.setVisibility(View.VISIBLE);
                String executedText = context.getResources().getString(R.string.task_excute);
                holder.noticeText.setText(executedText);
            }
        }
    }

    /**
     * Finds the next time the HH:mm text occurs and how long until then. For example, at 10:00
     * with "10:30" the target is today at 10:30 and the remaining time is 30 min + 60 s, giving 0
     * h 31 min. With "09:00" the result is −59 min, so a day is added, giving 23 h 1 min.
     */
    private void computeCountdown(String time) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal = Calendar.getInstance();
        // The offset from GMT, daylight saving included.
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);

        Date nowDate = new Date(System.currentTimeMillis());
        String strDate = simpleDateFormat.format(nowDate);
        String curTime = strDate.split(" ")[0] + " " + time;
        String remainingTime = curTime;
        try {
            targetMillis = simpleDateFormat.parse(curTime).getTime();
            // Adds one minute to the gap, so a target in the current minute still counts as ahead.
            remainingMillis = targetMillis - nowDate.getTime() + 60 * 1000;
            // A target at most 3 s ahead, or already past, rolls over to the same clock time
            // tomorrow.
            if(remainingMillis <= 3*1000){
                targetMillis = targetMillis + 24 * 60 * 60 * 1000;
                remainingMillis += 24 * 60 * 60 * 1000;
            }
            remainingHours = remainingMillis / (1000 * 60 * 60);
            remainingMinutes = (remainingMillis % (1000 * 60 * 60)) / (1000 * 60);
            // Subtracting the zone offset turns the local target into UTC clock text: at +8 h, a
            // local 10:30 is formatted as 02:30.
            String targetTime = simpleDateFormat.format(new Date(targetMillis - zoneOffset));
            remainingTime = targetTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String currentTime = simpleDateFormat.format(new Date(System.currentTimeMillis() - zoneOffset));
        String scheduledTime = remainingTime;
        this.currentTime = currentTime;
        this.scheduledTime = scheduledTime;
        // The countdown reads hours, the hour string, minutes, the minute string and the start
        // string, joined without spaces.
        countdownText = remainingHours + context.getResources().getString(R.string.hour) + remainingMinutes + context.getResources().getString(R.string.minute) + context.getResources().getString(R.string.start);

        // Splits the scheduled text on its space into the date and time fields that the listener
        // and sendTimingCommand use.
        String[] ds = this.scheduledTime.split(" ");
        this.date = String.valueOf(ds[0]);
        this.time = String.valueOf(ds[1]);
    }

    /**
     * Sets open and curUTCTime on every timing row with this ttid, creating the helper first if
     * needed. A ttid that matches no row changes nothing and logs nothing.
     */
    void updateTimingRecord(String ttid, String open, String curTime) {
        if (this.dbHelper == null) {
            this.dbHelper = new DatabaseHelper(context);
        }
        SQLiteDatabase localSQLiteDatabase = this.dbHelper
                .getWritableDatabase();
        localSQLiteDatabase.beginTransaction();
        // 创建ContentValues对象
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("open", open);
        localContentValues.put("curUTCTime", curTime);
        long status = localSQLiteDatabase.update("timing", localContentValues,
                "ttid=?", new String[] { ttid });
        localSQLiteDatabase.setTransactionSuccessful();
        localSQLiteDatabase.endTransaction();
        if (status > 0) {
            Log.i("asd", "成功......");
        }
        this.dbHelper.close();
    }

    private void sendTimingCommand(String did, String date, String time,
            String repeat, boolean b, String ttid) {

        // Gathers the target ids, either the single did or every device in the current timing's
        // group, and schedules them all together.
        HashSet deviceIds = new HashSet();

        deviceIds = collectDeviceIds(did, currentTiming, deviceIds);

        sendToDevices(deviceIds, date, time, repeat, b, ttid);
    }

    void sendToDevices(HashSet deviceIds, String date, String time,
            String repeat, boolean b, String ttid) {

        // Empty repeat text is sent as "none"; any other value is passed through unchanged.
        String repet = StringUtils.isEmpty(repeat) ? "none":repeat;

        controller.createSchedule(date, time, repet, deviceIds, b, ttid, 3, "all");
    }

    /**
     * Parses the text as "yyyy-MM-dd HH:mm" and returns true only when that moment is strictly
     * later than now; a moment equal to now gives false.
     */
    private boolean isAfterNow(String paramString) {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        Date date1 = null;
        try {
            date1 = localSimpleDateFormat.parse(paramString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = new Date(System.currentTimeMillis());
        long timeLong = date1.getTime() - date2.getTime();
        Log.i("timeLong", timeLong + "");
        return timeLong > 0;
    }

    /**
     * A null list counts as empty.
     */
    public int getCount() {
        if (this.timingList != null)
            return this.timingList.size();
        return 0;
    }

    /**
     * Returns null for a null list or for an index outside 0 to size−1.
     */
    public Object getItem(int paramInt) {
        if ((this.timingList == null) || (paramInt < 0)
                || (paramInt >= this.timingList.size()))
            return null;
        Log.i("asd_devse", this.timingList.size() + "");
        return this.timingList.get(paramInt);
    }

    /**
     * The position serves as the row id.
     */
    public long getItemId(int paramInt) {

        return paramInt;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        TimingViewHolder timingHolder;
        TimingBaseHolder holder = null;
        // With no recycled view, a new timing_item row is inflated without a parent, and its
        // holder is stored in the tag for reuse.
        if (paramView == null) {
            timingHolder = new TimingViewHolder(this,
                    this.inflater.inflate(
                            R.layout.timing_item,
                            null));
            holder = timingHolder;
            paramView = holder.itemView;
            paramView.setTag(holder);

        } else {
            holder = (TimingBaseHolder) paramView.getTag();
        }

        // Only TimingViewHolder tags are bound; any other holder leaves the row as it is.
        if ((holder instanceof TimingViewHolder)) {
            bindViewHolder((TimingViewHolder) holder, paramInt);
        }
        return paramView;
    }

}
