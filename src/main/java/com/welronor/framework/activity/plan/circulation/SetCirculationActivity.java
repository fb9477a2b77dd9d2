/*
 * Drives one screen where the user creates or edits a repeating on/off plan for a device or a
 * group, stored as one row of the SQLite table "circulation". onCreate reads the target ids from
 * the Intent, builds the views and a week-day popup, and loadCirculation switches to edit mode
 * when a Circulation extra is present. Four time pickers fill the from/to/on/off fields through
 * onTimeSelect, routed by static flags. The popup's check boxes feed buildRepeatText, which stores
 * a label and a comma list of day codes in fields. The Complete button then inserts a new row or
 * updates the edited one by tcid, and the delete dialog removes it.
 */
package com.welronor.framework.activity.plan.circulation;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import com.welronor.framework.entity.Circulation;
import com.welronor.framework.fragment.CirculationFragment;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.pickerview.OnTimeSelectListener;
import com.pickerview.TimePickerView;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class SetCirculationActivity extends BaseActivity
        implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, IOnItemClickListener, OnTimeSelectListener {

    /**
     * Route the shared onTimeSelect callback to one field. onTimeSelect tests them in the order
     * from, to, on, off, and each click handler clears only the flags before its own, so the flag
     * just set always wins. They are static, so their values carry over to the next instance of
     * this activity.
     */
    private static boolean fromPicking = false;
    private static boolean toPicking = false;
    private static boolean onPicking = false;
    private static boolean offPicking = false;

    private List itemList;

    private String did;
    private String gid;
    private String groupName;
    /**
     * Label for the chosen days as built by buildRepeatText, e.g. "Mon Wed " with a trailing
     * space; saved as the weekday column.
     */
    private String repeatText = "";
    /**
     * Comma-separated day codes such as "mon,wed", or "none" when no day is ticked; saved as the
     * repeat column.
     */
    private String repeatCodes;

    /**
     * Track the menu key between onKeyDown on the activity and onKey on the focused popup view, so
     * one press can open the popup and the next can close it.
     */
    private boolean menuDown;
    private boolean menuHandled;

    private TextView cancelText;
    private TextView titleText;

    private TextView deviceNameText;
    private TextView tipsText;
    private TextView fromLabel;
    private TextView fromTimeText;
    private TextView toLabel;
    private TextView toTimeText;
    private TextView onLabel;
    private TextView onTimeText;
    private TextView offLabel;
    private TextView offTimeText;
    private TextView nameLabel;
    EditText nameEdit;
    private TextView repeatLabel;
    private TextView repeatContentText;

    //popup checkBoxes
    private CheckBox monCheck;
    private CheckBox tueCheck;
    private CheckBox wedCheck;
    private CheckBox thuCheck;
    private CheckBox friCheck;
    private CheckBox satCheck;
    private CheckBox sunCheck;

    private RelativeLayout monLayout;
    private RelativeLayout tueLayout;
    private RelativeLayout wedLayout;
    private RelativeLayout thuLayout;
    private RelativeLayout friLayout;
    private RelativeLayout satLayout;
    private RelativeLayout sunLayout;

    //popup textViews
    private TextView monText;
    private TextView tueText;
    private TextView wedText;
    private TextView thuText;
    private TextView friText;
    private TextView satText;
    private TextView sunText;

    private TextView completeText;
    private TimePickerView fromPicker;
    private TimePickerView toPicker;
    private TimePickerView onPicker;
    private TimePickerView offPicker;
    private LinearLayout deleteLayout;
    private AlertView deleteAlert;
    private PopupWindow repeatPopup;
    private RelativeLayout timeTopLayout;

    /**
     * Built and inserted only when no plan was passed in, i.e. in create mode.
     */
    private Circulation newCirculation;
    /**
     * Replaced in loadCirculation by the Intent extra, which is null when absent; a null value
     * here is what marks create mode for the Complete button.
     */
    private Circulation editCirculation = new Circulation();

    /**
     * Both maps are keyed 1 (Monday) to 7 (Sunday). TreeMap keeps the keys sorted, so labels and
     * codes come out Monday first whatever order the days were ticked in. Entries persist between
     * popup openings and are added or removed to match the check boxes each time buildRepeatText
     * runs.
     */
    private Map selectedDays = new TreeMap();
    private Map selectedCodes = new TreeMap();

    /**
     * Removes every row whose tcid matches and returns the number of rows deleted.
     */
    private long deleteCirculation(SQLiteDatabase db, String tcid) {
        return db.delete("circulation", "tcid=?", new String[]{tcid});
    }

    /**
     * 24-hour "HH:mm", zero-padded, e.g. 9:05 pm becomes "21:05"; currentDate depends on this
     * padding when it compares times as strings.
     */
    public static String formatTime(final Date date) {

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        return formatter.format(date);
    }

    /**
     * Writes a full row, including the owning user id, inside one transaction, then adds the plan
     * to CirculationFragment's list only if the insert succeeded. dataHelper and userSession are
     * inherited, and dataHelper is created lazily on first use.
     */
    private void insertCirculation(Circulation info) {
        if (dataHelper == null) {
            dataHelper = new DatabaseHelper(this);
        }
        SQLiteDatabase db = dataHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("tcid", info.getTcid());
        values.put("did", info.getDid());
        values.put("gid", info.getGid());
        values.put("gname", info.getGname());
        values.put("name", info.getName());
        values.put("startTime", info.getStartTime());
        values.put("endTime", info.getEndTime());
        values.put("swichOn", info.getSwitchOn());
        values.put("swichOff", info.getSwitchOff());
        values.put("repeat", info.getRepeat());
        values.put("open", info.getOpen());
        values.put("weekday", info.getWeekday());
        values.put("sid1", info.getSid1());
        values.put("UID", userSession.getUid());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so the check below skips
        // the fragment update when nothing was written.
        long row = db.insert("circulation", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        if (row > 0) {
            Log.i("asd", "成功......");
            CirculationFragment.addCirculation(info);
        }
        dataHelper.close();
    }

    /**
     * Overwrites the editable columns of the row with the same tcid; tcid, gid, gname, sid1 and
     * UID keep their stored values. The same lazy dataHelper setup as insertCirculation applies.
     */
    private void updateCirculation(Circulation info) {
        if (dataHelper == null) {
            dataHelper = new DatabaseHelper(this);
        }
        SQLiteDatabase db = dataHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("startTime", info.getStartTime());
        values.put("endTime", info.getEndTime());
        values.put("swichOn", info.getSwitchOn());
        values.put("swichOff", info.getSwitchOff());
        values.put("repeat", info.getRepeat());
        values.put("weekday", info.getWeekday());
        values.put("did", info.getDid());
        values.put("open", info.getOpen());

        // The tcid comes from the Circulation passed in the Intent, so the row it was loaded from
        // is the one rewritten.
        db.update("circulation", values, "tcid=?", new String[]{info.getTcid()});

        db.setTransactionSuccessful();
        db.endTransaction();
        dataHelper.close();
    }

    /**
     * Returns the device's remark when set; otherwise the product name followed by the last four
     * characters of its MAC, e.g. substring(8, 12) for a 12-character MAC; an empty string when
     * the MAC is empty.
     */
    private String getDeviceName(String deviceId) {

        String deviceName = "";
        XPGWifiDevice device = findDeviceByDid(deviceId);
        String remark = device.getRemark();
        // An empty remark means the user never named the device, so a name is derived from product
        // and MAC instead.
        if (remark.isEmpty()) {
            String mac = device.getMacAddress();
            int len = mac.length();
            if (len != 0) {
                deviceName = device.getProductName() + mac.substring(len - 4, len);
            }
        } else {
            deviceName = remark;
        }
        return deviceName;
    }

    /**
     * Ticks the popup check boxes for each code in a stored repeat string such as "mon,fri".
     * Tokens that match no day, such as "none", are ignored, and boxes are only ticked here, never
     * cleared. Each setChecked call fires onCheckedChanged, which recolours that day's label. Must
     * run after initViews has bound the check boxes.
     */
    private void checkRepeatDays(String repeatTimes) {
        String[] days = repeatTimes.split(",");
        for (int i = 0; i < days.length; i++) {
            if (days[i].equals("mon")) {
                monCheck.setChecked(true);
            } else if (days[i].equals("tue")) {
                tueCheck.setChecked(true);
            } else if (days[i].equals("wed")) {
                wedCheck.setChecked(true);
            } else if (days[i].equals("thu")) {
                thuCheck.setChecked(true);
            } else if (days[i].equals("fri")) {
                friCheck.setChecked(true);
            } else if (days[i].equals("sat")) {
                satCheck.setChecked(true);
            } else if (days[i].equals("sun")) {
                sunCheck.setChecked(true);
            }
        }
    }

    /**
     * Fills the form from the Circulation extra when the screen was opened to edit a plan, and
     * shows the delete row. Runs after onCreate has read did, gid and gname from the Intent, so
     * the stored did and group name replace those values.
     */
    private void loadCirculation() {
        editCirculation = (Circulation) getIntent().getSerializableExtra("circulation");
        if (editCirculation != null) {
            deleteLayout.setVisibility(View.VISIBLE);
            did = editCirculation.getDid();
            groupName = editCirculation.getGname();

            fromTimeText.setText(editCirculation.getStartTime());
            fromTimeText.setTypeface(TypefaceHolder.typeface);
            if (!StringUtils.isBlank(editCirculation.getEndTime())) {
                // Stored end times look like "yyyy-MM-dd HH:mm"; index 1 of the split is the
                // "HH:mm" part shown to the user.
                String endTime = editCirculation.getEndTime().split(" ")[1];
                toTimeText.setText(endTime);
                toTimeText.setTypeface(TypefaceHolder.typeface);
            }

            onTimeText.setText(editCirculation.getSwitchOn());
            onTimeText.setTypeface(TypefaceHolder.typeface);

            offTimeText.setText(editCirculation.getSwitchOff());
            offTimeText.setTypeface(TypefaceHolder.typeface);

            nameEdit.setText(editCirculation.getName());
            nameEdit.setTypeface(TypefaceHolder.typeface);

            repeatContentText.setText(editCirculation.getWeekday());
            repeatContentText.setTypeface(TypefaceHolder.typeface);
            // Only a non-blank repeat string is split; "none" passes this test but matches no day
            // in checkRepeatDays.
            if (!StringUtils.isBlank(editCirculation.getRepeat())) {
                checkRepeatDays(editCirculation.getRepeat());
            }
            // Keeps the stored repeat, so saving without reopening the popup does not drop it.
            repeatCodes = editCirculation.getRepeat();
            repeatText = editCirculation.getWeekday();
        }
    }

    /**
     * Builds four independent pickers in hours-and-minutes mode, one per time field; onCreate
     * registers this activity as each one's listener right after.
     */
    private void initTimePickers() {
        fromPicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        fromPicker.a(new Date());
        fromPicker.a(true);
        fromPicker.b(true);
        toPicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        toPicker.a(new Date());
        toPicker.a(true);
        toPicker.b(true);
        onPicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        onPicker.a(new Date());
        onPicker.a(true);
        onPicker.b(true);
        offPicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        offPicker.a(new Date());
        offPicker.a(true);
        offPicker.b(true);
    }

    /**
     * Binds every view and its typeface, wires click listeners to this activity, and builds the
     * delete dialog and the week-day popup. Must run before loadCirculation and checkRepeatDays,
     * which use the views bound here.
     */
    private void initViews() {
        if (itemList == null) {
            itemList = new ArrayList();
        }
        // This activity is both the context and the item listener, so the dialog's buttons arrive
        // in onItemClick.
        deleteAlert = new AlertView(getResources().getString(R.string.delete_plan), "",
                getResources().getString(R.string.cancel),
                null, new String[]{getResources().getString(R.string.dialog_btn_confirm)}, this, AlertView.Style.Alert, this);
        cancelText = (TextView) findViewById(R.id.tv_set_circulation_cancle);
        cancelText.setTypeface(TypefaceHolder.typeface);
        titleText = (TextView) findViewById(R.id.tv_set_circulation_title);
        titleText.setTypeface(TypefaceHolder.typeface);
        deviceNameText = (TextView) findViewById(R.id.tv_circulation_device_neme);
        deviceNameText.setTypeface(TypefaceHolder.typeface);
        tipsText = (TextView) findViewById(R.id.tv_circulation_set_tips);
        tipsText.setTypeface(TypefaceHolder.typeface);
        fromLabel = (TextView) findViewById(R.id.tv_circulation_from);
        fromLabel.setTypeface(TypefaceHolder.typeface);
        fromTimeText = (TextView) findViewById(R.id.tv_circulation_from_time);
        fromTimeText.setTypeface(TypefaceHolder.typeface);
        toLabel = (TextView) findViewById(R.id.tv_circulation_to);
        toLabel.setTypeface(TypefaceHolder.typeface);
        toTimeText = (TextView) findViewById(R.id.tv_circulation_to_time);
        toTimeText.setTypeface(TypefaceHolder.typeface);
        onLabel = (TextView) findViewById(R.id.tv_circulation_on);
        onLabel.setTypeface(TypefaceHolder.typeface);
        onTimeText = (TextView) findViewById(R.id.tv_circulation_on_time);
        onTimeText.setTypeface(TypefaceHolder.typeface);
        offLabel = (TextView) findViewById(R.id.tv_circulation_off);
        offLabel.setTypeface(TypefaceHolder.typeface);
        offTimeText = (TextView) findViewById(R.id.tv_circulation_off_time);
        offTimeText.setTypeface(TypefaceHolder.typeface);
        nameLabel = (TextView) findViewById(R.id.tv_circulation_set_name);
        nameLabel.setTypeface(TypefaceHolder.typeface);
        nameEdit = (EditText) findViewById(R.id.et_circulation_set_name);
        nameEdit.setTypeface(TypefaceHolder.typeface);
        nameEdit.addTextChangedListener(new CirculationTextWatcher(this));
        nameEdit.setCursorVisible(false);
        repeatLabel = (TextView) findViewById(R.id.tv_circulation_set_repeat);
        repeatLabel.setTypeface(TypefaceHolder.typeface);
        repeatContentText = (TextView) findViewById(R.id.tv_circulation_set_repeat_content);
        repeatContentText.setTypeface(TypefaceHolder.typeface);
        completeText = (TextView) findViewById(R.id.tv_circulation_complete);
        completeText.setTypeface(TypefaceHolder.typeface);
        timeTopLayout = (RelativeLayout) findViewById(R.id.rl_time_top);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_lv);
        cancelText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        repeatContentText.setOnClickListener(this);
        completeText.setOnClickListener(this);
        fromTimeText.setOnClickListener(this);
        toTimeText.setOnClickListener(this);
        onTimeText.setOnClickListener(this);
        offTimeText.setOnClickListener(this);
        // The week-day picker lives in its own inflated layout shown in a PopupWindow, not in the
        // activity's layout, so its views are looked up on weekCheckView.
        View weekCheckView = LayoutInflater.from(this).inflate(R.layout.week_check, null);
        TextView repeat = (TextView) weekCheckView.findViewById(R.id.tv_repeat);
        repeat.setTypeface(TypefaceHolder.typeface);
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
        Button cancel = (Button) weekCheckView.findViewById(R.id.btn_check_cancel);
        cancel.setTypeface(TypefaceHolder.typeface);
        Button complete = (Button) weekCheckView.findViewById(R.id.btn_check_complete);
        complete.setTypeface(TypefaceHolder.typeface);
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

        cancel.setOnClickListener(this);
        complete.setOnClickListener(this);
        // Lets the popup's content view take focus so key events reach onKey while it is showing.
        weekCheckView.setFocusableInTouchMode(true);
        weekCheckView.setOnKeyListener(this);
        // The last argument makes the popup focusable, so it receives key events instead of the
        // activity.
        repeatPopup = new PopupWindow(weekCheckView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
        repeatPopup.setAnimationStyle(R.style.MenuAnimationFade);
        repeatPopup.setBackgroundDrawable(new BitmapDrawable());
        // Ticking a box recolours its label in onCheckedChanged; tapping the row around a box
        // toggles it through onClick.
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
     * Reads the seven check boxes into selectedDays and selectedCodes, then joins them in key
     * order into repeatText and repeatCodes and returns the label. Example: Wednesday and Monday
     * ticked gives label "Mon Wed " (with the popup's day texts) and codes "mon,wed"; no day
     * ticked gives label " " and codes "none". It also empties the repeat field, which the
     * Complete handler in onClick then refills.
     */
    private String buildRepeatText() {

        // Each day follows the same pattern: a ticked box adds or replaces its key in both maps,
        // an unticked box removes that key from both, so the maps always mirror the boxes after
        // this call.
        if (monCheck.isChecked()) {
            selectedDays.put(1, monText.getText().toString());
            selectedCodes.put(1, "mon");
        } else {
            // Removal goes through the iterator, so the map can be changed while it is walked
            // without a ConcurrentModificationException.
            Iterator itr = selectedDays.entrySet().iterator();
            Iterator codeItr = selectedCodes.entrySet().iterator();
            while (itr.hasNext()) {
                int next = (int) ((Map.Entry) itr.next()).getKey();
                if (1 == next) {
                    itr.remove();
                }
            }
            while (codeItr.hasNext()) {
                int next = (int) ((Map.Entry) codeItr.next()).getKey();
                if (1 == next) {
                    codeItr.remove();
                }
            }
        }
        if (tueCheck.isChecked()) {
            selectedDays.put(2, tueText.getText().toString());
            selectedCodes.put(2, "tue");
        } else {
            Iterator itr = selectedDays.entrySet().iterator();
            Iterator codeItr = selectedCodes.entrySet().iterator();
            while (itr.hasNext()) {
                int next = (int) ((Map.Entry) itr.next()).getKey();
                if (2 == next) {
                    itr.remove();
                }
            }
            while (codeItr.hasNext()) {
                int next = (int) ((Map.Entry) codeItr.next()).getKey();
                if (2 == next) {
                    codeItr.remove();
                }
            }
        }
        if (wedCheck.isChecked()) {
            selectedDays.put(3, wedText.getText().toString());
            selectedCodes.put(3, "wed");
        } else {
            Iterator itr = selectedDays.entrySet().iterator();
            Iterator codeItr = selectedCodes.entrySet().iterator();
            while (itr.hasNext()) {
                int next = (int) ((Map.Entry) itr.next()).getKey();
                if (3 == next) {
                    itr.remove();
                }
            }
            while (codeItr.hasNext()) {
                int next = (int) ((Map.Entry) codeItr.next()).getKey();
                if (3 == next) {
                    codeItr.remove();
                }
            }
        }
        if (thuCheck.isChecked()) {
            selectedDays.put(4, thuText.getText().toString());
            selectedCodes.put(4, "thu");
        } else {
            Iterator itr = selectedDays.entrySet().iterator();
            Iterator codeItr = selectedCodes.entrySet().iterator();
            while (itr.hasNext()) {
                int next = (int) ((Map.Entry) itr.next()).getKey();
                if (4 == next) {
                    itr.remove();
                }
            }
            while (codeItr.hasNext()) {
                int next = (int) ((Map.Entry) codeItr.next()).getKey();
                if (4 == next) {
                    codeItr.remove();
                }
            }
        }
        if (friCheck.isChecked()) {
            selectedDays.put(5, friText.getText().toString());
            selectedCodes.put(5, "fri");
        } else {
            Iterator itr = selectedDays.entrySet().iterator();
            Iterator codeItr = selectedCodes.entrySet().iterator();
            while (itr.hasNext()) {
                int next = (int) ((Map.Entry) itr.next()).getKey();
                if (5 == next) {
                    itr.remove();
                }
            }
            while (codeItr.hasNext()) {
                int next = (int) ((Map.Entry) codeItr.next()).getKey();
                if (5 == next) {
                    codeItr.remove();
                }
            }
        }
        if (satCheck.isChecked()) {
            selectedDays.put(6, satText.getText().toString());
            selectedCodes.put(6, "sat");
        } else {
            Iterator itr = selectedDays.entrySet().iterator();
            Iterator codeItr = selectedCodes.entrySet().iterator();
            while (itr.hasNext()) {
                int next = (int) ((Map.Entry) itr.next()).getKey();
                if (6 == next) {
                    itr.remove();
                }
            }
            while (codeItr.hasNext()) {
                int next = (int) ((Map.Entry) codeItr.next()).getKey();
                if (6 == next) {
                    codeItr.remove();
                }
            }
        }
        if (sunCheck.isChecked()) {
            selectedDays.put(7, sunText.getText().toString());
            selectedCodes.put(7, "sun");
        } else {
            Iterator itr = selectedDays.entrySet().iterator();
            Iterator codeItr = selectedCodes.entrySet().iterator();
            while (itr.hasNext()) {
                int next = (int) ((Map.Entry) itr.next()).getKey();
                if (7 == next) {
                    itr.remove();
                }
            }
            while (codeItr.hasNext()) {
                int next = (int) ((Map.Entry) codeItr.next()).getKey();
                if (7 == next) {
                    codeItr.remove();
                }
            }
        }

        // Cleared here so the caller's setText is the only text left in the field afterwards.
        if (!repeatContentText.getText().equals("")) {
            repeatContentText.setText("");
        }

        // Both maps share the same keys, so walking them in TreeMap order gives labels and codes
        // in the same Monday-to-Sunday order.
        List values = new ArrayList();
        List keys = new ArrayList();

        Set valueSet = selectedDays.entrySet();
        Iterator valueIt = valueSet.iterator();
        Set keySet = selectedCodes.entrySet();
        Iterator keyIt = keySet.iterator();
        while (valueIt.hasNext()) {
            Map.Entry valueEntry = (Map.Entry) valueIt.next();
            String value = (String) valueEntry.getValue();
            values.add(value);
        }
        while (keyIt.hasNext()) {
            Map.Entry keyEntry = (Map.Entry) keyIt.next();
            String key = (String) keyEntry.getValue();
            keys.add(key);
        }
        String label = "";
        String codes = "";
        // Each code is followed by a comma, e.g. "mon,wed,"; the substring below drops the final
        // comma. In the empty case the trailing comma of "none," is dropped in the same way.
        if (values.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                codes += ((String) keys.get(i)) + ",";
            }
            for (int i = 0; i < values.size(); i++) {
                label += ((String) values.get(i)) + " ";
            }
        } else {
            label += " ";
            codes += "none,";
        }
        // codes always ends with a comma at this point, so cutting the last character never
        // removes part of a code.
        repeatCodes = codes.substring(0, codes.length() - 1);
        repeatText = label;
        Log.i("asd_time_repeat", (repeatCodes + repeatText));
        return repeatText;
    }

    /**
     * Fills newCirculation from the form and inserts it with a fresh random UUID as tcid. The plan
     * starts switched off (open is "false"), and the repeat is "none" when the repeat field is
     * still empty, which happens when the popup was never confirmed.
     */
    private void saveNewCirculation() {
        String tcid;
        if (newCirculation == null) {
            newCirculation = new Circulation();
        }
        tcid = UUID.randomUUID() + "";
        newCirculation.setTcid(tcid);
        newCirculation.setDid(did);
        newCirculation.setGid(gid);
        newCirculation.setGname(groupName);

        newCirculation.setName(nameEdit.getText().toString());

        newCirculation.setStartTime(fromTimeText.getText().toString());

        // Only the end time carries a date (the day it is next due), in the form "yyyy-MM-dd HH:mm".
        // The start, on and off times stay plain "HH:mm". loadCirculation relies on the space to
        // strip the date again.
        newCirculation.setEndTime(currentDate(toTimeText.getText().toString()) + " " + toTimeText.getText().toString());

        newCirculation.setSwitchOn(onTimeText.getText().toString());
        newCirculation.setSwitchOff(offTimeText.getText().toString());
        newCirculation.setOpen(String.valueOf(false));
        if (repeatContentText.getText().equals("")) {
            newCirculation.setRepeat("none");
        } else {
            newCirculation.setRepeat(repeatCodes);
        }
        // repeatText is still "" here if the popup was never confirmed.
        newCirculation.setWeekday(repeatText);

        insertCirculation(newCirculation);
    }

    /**
     * Shows the week-day popup at the bottom of the screen, or closes it if it is already showing;
     * used by the menu key and touch handlers.
     */
    private void toggleRepeatPopup() {
        if (repeatPopup.isShowing()) {
            repeatPopup.dismiss();
        } else {
            repeatPopup.showAtLocation(timeTopLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Returns today's date as "yyyy-MM-dd" when the given "HH:mm" time is still ahead of now,
     * otherwise tomorrow's. Zero-padded 24-hour strings sort like times, so a plain string compare
     * works: with the clock at 14:30, "18:00" gives today and "09:00" or "14:30" gives tomorrow.
     */
    private String currentDate(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String curDate = formatter.format(new Date(System.currentTimeMillis()));//获取当前时间
        // An end time not later than now falls tomorrow (as in CirculationAdapter.computeTimeRanges),
        // so a one-time plan does not expire at once.
        if (time.compareTo(curDate.split(" ")[1]) <= 0) {
            // 24 * 3600 * 1000 = 86,400,000 ms, one day; the product fits in an int before it is
            // added to the long millisecond count.
            curDate = formatter.format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000));
        }
        // Only the date part is returned; callers append a space and the "HH:mm" time themselves.
        return curDate.split(" ")[0];
    }

    /**
     * Called by whichever picker was confirmed; the flags set in onClick decide which field gets
     * the "HH:mm" text.
     */
    @Override
    public void onTimeSelect(Date date) {
        if (fromPicking) {
            fromTimeText.setText(formatTime(date));
        } else if (toPicking) {
            toTimeText.setText(formatTime(date));
        } else if (onPicking) {
            onTimeText.setText(formatTime(date));
        } else if (offPicking) {
            offTimeText.setText(formatTime(date));
        }
    }

    /**
     * Returns the y offset for showAsDropDown that puts the popup's bottom edge at the bottom of
     * the screen, below the repeat field. The popup's content is measured unconstrained first,
     * because it may not have been laid out yet.
     */
    public int getPopupOffset() {
        int[] location = new int[2];
        repeatContentText.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int h = repeatContentText.getMeasuredHeight();
        repeatPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = repeatPopup.getContentView().getMeasuredWidth();
        int popupHeight = repeatPopup.getContentView().getMeasuredHeight();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度
        int screenWidth = dm.widthPixels;
        //屏幕高度
        int screenHeight = dm.heightPixels;
        // 屏幕密度  0.75 / 1.0 / 1.5  
        float density = dm.density;
        // 屏幕密度DPI（120 / 160 / 240） 
        int densityDpi = dm.densityDpi;

        // Space left below the field minus the popup's height. Example: screen 1920 px, field top
        // 1500, field height 100 leaves 320 px; a popup 600 px tall gives -280, moving it up so it
        // spans 1320 to 1920.
        int offset = (screenHeight - y - h) - popupHeight;
        Log.i("calculate_height", y + "," + h + "," + popupHeight + "," + screenHeight + "," + (screenHeight - y - h) + "," + offset);
        return offset;
    }

    /**
     * Colours a day label in the main colour when its box is ticked and in the normal colour when
     * it is cleared. It also runs for programmatic setChecked calls from checkRepeatDays and from
     * the row taps in onClick.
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
        }
    }

    /**
     * Single click handler for the main form and the popup; views are told apart by id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_set_circulation_cancle:
                finish();
                break;
            case R.id.tv_circulation_from_time:
                // from is first in onTimeSelect's order, so setting it alone is enough for it to
                // win.
                fromPicking = true;
                fromPicker.d();
                break;
            case R.id.tv_circulation_to_time:
                // Each picker click clears the flags tested before its own in onTimeSelect; later
                // flags may stay set but are never reached.
                fromPicking = false;
                toPicking = true;
                toPicker.d();
                break;
            case R.id.tv_circulation_on_time:
                fromPicking = false;
                toPicking = false;
                onPicking = true;
                try {
                    // The picker is given a time parsed from a string resource before it opens; if
                    // parsing fails the trace is printed and the picker still opens.
                    String timeNow = getResources().getString(R.string.time_now);
                    onPicker.a(com.welronor.framework.utils.DateUtils.parseTime(timeNow));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                onPicker.d();
                break;
            case R.id.tv_circulation_off_time:
                fromPicking = false;
                toPicking = false;
                onPicking = false;
                offPicking = true;
                try {
                    String timeNow = getResources().getString(R.string.time_now);
                    offPicker.a(com.welronor.framework.utils.DateUtils.parseTime(timeNow));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                offPicker.d();
                break;


            // The popup drops below the repeat field, shifted by getPopupOffset so its bottom
            // meets the screen bottom.
            case R.id.tv_circulation_set_repeat_content:
                if (repeatPopup.isShowing()) {
                    repeatPopup.dismiss();
                } else {
                    int i = getPopupOffset();
                    repeatPopup.showAsDropDown(view, 0, i);
                }
                break;
            case R.id.delete_lv:
                deleteAlert.show();
                break;
            case R.id.tv_circulation_complete:
                // All four times and a name are required before saving; the first check that fails
                // shows its toast and leaves the screen open.
                if (TextUtils.isEmpty(fromTimeText.getText()) || TextUtils.isEmpty(toTimeText.getText()) || TextUtils.isEmpty(onTimeText.getText()) || TextUtils.isEmpty(offTimeText.getText())) {
                    ToastUtils.showToast(this, getResources().getText(R.string.please_set_time).toString());
                } else if (TextUtils.isEmpty(nameEdit.getText())) {
                    ToastUtils.showToast(this, getResources().getText(R.string.please_time_name).toString());
                } else {
                    // A non-null editCirculation means the screen was opened with an existing
                    // plan, so its row is updated; otherwise a new row is inserted.
                    if (editCirculation != null) {
                        editCirculation.setName(nameEdit.getText().toString());

                        editCirculation.setStartTime(fromTimeText.getText().toString());

                        // Same date rule as for new plans: the end time gets today's or tomorrow's
                        // date from currentDate.
                        editCirculation.setEndTime(currentDate(toTimeText.getText().toString()) + " " + toTimeText.getText().toString());

                        editCirculation.setSwitchOn(onTimeText.getText().toString());

                        editCirculation.setSwitchOff(offTimeText.getText().toString());

                        editCirculation.setOpen(String.valueOf(false));

                        // An empty repeat field leads to "none"; after a confirmed popup the field
                        // is never empty, and in edit mode it holds the stored weekday label.
                        if (repeatContentText.getText().equals("")) {
                            editCirculation.setRepeat("none");
                        } else {
                            editCirculation.setRepeat(repeatCodes);
                        }

                        editCirculation.setWeekday(repeatText);

                        updateCirculation(editCirculation);

                    } else {
                        saveNewCirculation();
                    }
                    // Closes the screen only after a save; the toast branches above keep it open.
                    finish();
                }
                break;
            // Tapping a day's row toggles its check box; setChecked fires onCheckedChanged, which
            // then sets the label colour for the new state.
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
            // Closes the popup without calling buildRepeatText, so the stored repeat label and
            // codes keep their previous values.
            case R.id.btn_check_cancel:
                repeatPopup.dismiss();
                break;
            // Confirms the popup: builds label and codes, then shows the label, or the "never"
            // string when no day is ticked (label " ").
            case R.id.btn_check_complete:
                String text = buildRepeatText();
                if (text != null && !text.equals(" ") && !text.equals("none")) {
                    repeatContentText.setText(text);
                } else {
                    repeatContentText.setText(getResources().getString(R.string.never2));
                }
                repeatPopup.dismiss();
                break;
        }
    }

    /**
     * Order matters: views are bound first, then the Intent ids are read, then loadCirculation may
     * replace them with the edited plan's values before the device or group name is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_circulation);
        registerConnectionReceiver();

        initViews();

        Intent intent = getIntent();
        did = intent.getStringExtra("did");
        gid = intent.getStringExtra("gid");
        groupName = intent.getStringExtra("gname");

        loadCirculation();

        // A device id takes priority; the group name is shown only when no device id is set.
        if (!StringUtils.isBlank(did)) {
            deviceNameText.setText(getDeviceName(did));
        } else if (!StringUtils.isBlank(groupName)) {
            deviceNameText.setText(groupName);
        }
        // Pickers are built after the form is filled and get this activity as their listener, so
        // their confirmations arrive in onTimeSelect.
        initTimePickers();
        fromPicker.a(this);
        toPicker.a(this);
        onPicker.a(this);
        offPicker.a(this);
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterConnectionReceiver();
    }

    /**
     * Handles the delete dialog. Any position other than -1 counts as confirmation; with one
     * confirm button that is position 0. The row matching the edited plan's tcid is deleted with a
     * separate helper and the screen closes.
     */
    @Override
    public void onItemClick(Object o, int position) {
        if (o == deleteAlert) {
            if (position != -1) {
                DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                deleteCirculation(db, editCirculation.getTcid());
                dbHelper.close();
                deleteAlert.dismiss();
                finish();
            }
        }
    }

    /**
     * Handles keys while the focused popup is showing. Trace: onKeyDown sets menuDown and opens
     * the popup; the next menu event here sees menuDown without menuHandled, so it only swaps the
     * two flags; the one after sees menuHandled alone, clears it and closes the popup.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (menuDown && !menuHandled) {
                    menuDown = false;
                    menuHandled = true;
                } else if (!menuDown && menuHandled) {
                    menuHandled = false;
                    toggleRepeatPopup();
                }
                break;
        }
        // Returning false leaves every event unconsumed, so normal key handling still runs.
        return false;
    }

    /**
     * A menu key press on the activity marks menuDown and toggles the popup before the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                menuDown = true;
                toggleRepeatPopup();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the popup on any touch and returns false so the touch is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        toggleRepeatPopup();
        return false;
    }

}
