/*
 * Lets the user name a new device group, showing a grid of nine scene modes, then hands over to
 * device selection. onCreate reads intent extras into fields inherited from BaseActivity and wires
 * the views. It then fills the mode grid with Option labels and gives the grid adapter both the
 * name field and a shared GroupEntity. Pressing next checks the trimmed name against the names
 * already stored in the groups table for the signed-in user and rejects duplicates and blank
 * names. Otherwise it starts GroupChooseDeviceActivity with the name and the bitmap this screen
 * received, and closes itself.
 */
package com.welronor.framework.activity.group;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.adapter.GroupChooseAdapter;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.entity.Option;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

public class GroupAddActivity extends BaseActivity implements View.OnClickListener{

    private TextView cancelText;
    private TextView titleText;
    private TextView tipsText;

    private TextView nameLabel;
    EditText nameInput;
    private GridView modeGrid;
    Button nextButton;
    private GroupChooseAdapter modeAdapter;
    /**
     * Holds one Option per entry of modeNames, in the same order, and is the list the grid adapter
     * shows.
     */
    private List modeList = new ArrayList<>();
    private String[] modeNames;
    private TextWatcher nameWatcher = new ButtonStateWatcher(this);

    /**
     * Created in onCreate with id "1"; the mode adapter receives this same instance, and tapping
     * the name field writes the trimmed text into it.
     */
    private GroupEntity group;
    private Bitmap bitmap;

    /**
     * Collects the groupName column of every groups row whose UID equals the signed-in user's id,
     * appending to the given list or to a new one when null. When dataHelper is null the list
     * comes back untouched, so the duplicate check then finds no clash. The cursor is read to the
     * end and closed, and the helper is closed afterwards.
     */
    private List queryGroupNames(List names) {
        if (names == null) {
            names = new ArrayList();
        }
        if (dataHelper != null) {
            SQLiteDatabase db = dataHelper.getReadableDatabase();
            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT * FROM groups where UID=?", new String[] {userSession.getUid()});
            db.setTransactionSuccessful();
            db.endTransaction();
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("groupName")));
            }

            cursor.close();
            dataHelper.close();
        }
        return names;
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.tv_add_group_cancle);
        cancelText.setTypeface(TypefaceHolder.typeface);
        titleText = (TextView) findViewById(R.id.tv_add_group_title);
        titleText.setTypeface(TypefaceHolder.typeface);
        tipsText = (TextView)findViewById(R.id.tv_group_tips);
        tipsText.setTypeface(TypefaceHolder.typeface);
        nameLabel = (TextView)findViewById(R.id.tv_add_group_name);
        nameLabel.setTypeface(TypefaceHolder.typeface);
        nameInput = (EditText) findViewById(R.id.et_group_name);
        nameInput.setTypeface(TypefaceHolder.typeface);
        // Puts the cursor after any text already in the field.
        nameInput.setSelection(nameInput.getText().length());
        nameInput.addTextChangedListener(nameWatcher);
        nameInput.addTextChangedListener(new GroupNameWatcher(this));
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setTypeface(TypefaceHolder.typeface);
        modeGrid = (GridView)findViewById(R.id.gv_choose);
        // A transparent selector hides the grid's default press highlight.
        modeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void bindListeners() {
        cancelText.setOnClickListener(this);
        nameInput.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Consuming every ACTION_MOVE before super means no child view gets move events, so neither
     * the grid nor any other view sees a drag. Down and up events still pass through, so taps
     * work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ( ev.getAction() == MotionEvent.ACTION_MOVE ) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        String name;
        switch (v.getId()) {
            case R.id.tv_add_group_cancle:
                finish();
                break;
            // Copies the trimmed text into group, the instance the mode adapter also holds.
            case R.id.et_group_name:
                name = nameInput.getText().toString().trim();
                Log.i("groupname", name);
                group.setName(name);
                break;
            case R.id.btn_next:
                name = nameInput.getText().toString().trim();
                // Checks run in order: name already stored for this user, then blank, then empty
                // raw text. The first match shows its toast and the screen stays open. For
                // example, with "Kitchen" stored, an input of " Kitchen " trims to "Kitchen" and
                // is rejected as existing.
                List names = queryGroupNames( new ArrayList());
                if (names.contains(name)) {
                    ToastUtils.showToast(this, name + " " + getResources().getString(R.string.already_exist));
                } else {
                    if (StringUtils.isBlank(name)) {
                        ToastUtils.showToast(this, getResources().getString(R.string.input_name));
                    } else {
                        if (TextUtils.isEmpty(nameInput.getText().toString())) {
                            ToastUtils.showToast(this, getResources().getString(R.string.select_type));
                        } else {
                            Intent i = new Intent();
                            i.putExtra("groupName", name);
                            i.putExtra("bitmap", bitmap);
                            Log.i("groupname==", nameInput.getText().toString().trim());
                            i.setClass(this, GroupChooseDeviceActivity.class);
                            startActivity(i);
                            // Finishing removes this screen, so going back from device selection
                            // does not return here.
                            finish();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);
        registerConnectionReceiver();
        Intent i = getIntent();
        // isNew defaults to true when the extra is absent.
        connectionReady = i.getBooleanExtra("isNew", true);
        currentDid = i.getStringExtra("groupid");
        bitmap = i.getParcelableExtra("bitmap");
        // initViews must run before the adapter is built, because the adapter takes nameInput and
        // modeGrid must already be found.
        initViews();
        bindListeners();
        modeNames = new String[] {
                getResources().getString(R.string.returning_mode),
                getResources().getString(R.string.away_from_mode),
                getResources().getString(R.string.travel_mode),
                getResources().getString(R.string.breakfast_mode),
                getResources().getString(R.string.work_mode),
                getResources().getString(R.string.entertainment_mode),
                getResources().getString(R.string.romantic_mode),
                getResources().getString(R.string.sleep_mode),
                getResources().getString(R.string.music_mode)};
        // Grid position k shows modeNames[k].
        for (int k=0; k < modeNames.length; k++) {
            Option modeOption = new Option();
            modeOption.setLabel(modeNames[k]);
            modeList.add(modeOption);
        }
        group = new GroupEntity("1", getResources().getString(R.string.abovestairs));
        modeAdapter = new GroupChooseAdapter(this, modeList, nameInput, group);
        modeGrid.setAdapter(modeAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerConnectionReceiver call in onCreate.
        unregisterConnectionReceiver();
    }
}
