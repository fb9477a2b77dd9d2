/*
 * Lets the user pick one of their groups stored in the local database and forwards its id and name
 * to the timing, delayed or circulation editor named by the flag extra. onCreate calls initViews
 * to find the views, read the flag and set listeners, then calls loadData to fill the list from
 * the groups table and preselect the first row. dbHelper and groups are static, so they outlast a
 * single instance of this screen, and loadData resets or reuses them on each creation.
 */
package com.welronor.framework.activity.plan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.plan.circulation.SetCirculationActivity;
import com.welronor.framework.activity.plan.delayed.SetDelayedActivity;
import com.welronor.framework.activity.plan.timer.SetTimerActivity;
import com.welronor.framework.adapter.SceneSelectAdapter;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择群组
 */
public class SelectGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener {

    //分组的数据库操作对象
    private static DatabaseHelper dbHelper;
    //分组集合
    private static List groups;
    //分组列表
    private ListView groupList;
    private SceneSelectAdapter groupAdapter;
    //左按钮
    private ImageView backButton;
    //确定按钮
    private TextView confirmView;
    //当前操作的是什么，timing(定时),delayed(延时),circulation(循环)
    private String sourceFlag;
    //当前选择的分组
    private String selectedGid, selectedGname;

    /**
     * 从数据库中读取分组数据
     * @param groups 用于存放分组数据的集合,为null时新建
     * @return 添加了数据库中分组数据的集合
     */
    private List loadGroups(List groups) {
        if (groups == null) {
            groups = new ArrayList();
        }
        // With no helper, the list is returned as passed, or empty if it was null.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            // Only rows whose UID column equals the session uid are read. The transaction wraps
            // just this query and is closed before the cursor is iterated.
            Cursor cursor = db.rawQuery("SELECT * FROM groups where UID=?", new String[]{userSession.getUid()});
            db.setTransactionSuccessful();
            db.endTransaction();
            while (cursor.moveToNext()) {
                GroupEntity entity = new GroupEntity();
                // Columns are found by name, so each GroupEntity gets groupName as its name and
                // groupId as its id.
                entity.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                entity.setId(cursor.getString(cursor.getColumnIndex("groupId")));
                groups.add(entity);
            }
            cursor.close();
            // The helper is closed after each load; since it is still the same object, a later
            // load reopens it through getReadableDatabase.
            dbHelper.close();
        }
        return groups;
    }

    /**
     * 初始化视图,设置监听器
     */
    private void initViews() {
        //分组列表
        groupList = (ListView) findViewById(R.id.gv_group);
        //左按钮
        backButton = (ImageView) findViewById(R.id.iv_select_back);
        //确定按钮
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setTypeface(TypefaceHolder.typeface);
        sourceFlag = getIntent().getStringExtra("flag");
        backButton.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        groupList.setOnItemClickListener(this);
    }


    /**
     * 加载数据,设置适配器
     */
    private void loadData() {
        // dbHelper is static, so a helper from an earlier instance is reused; it holds the
        // application context, not this screen.
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getApplicationContext());
        }
        // The static list may still hold rows from an earlier instance, and clearing it first
        // keeps loadGroups from appending duplicates. For example, two stored groups would
        // otherwise show four entries on the second visit.
        if (groups != null && groups.size() > 0) {
            groups.clear();
        }
        groups = loadGroups(groups);
        if (groups == null) {
            groups = new ArrayList();
        }
        // The first group is preselected so confirm has an id and name even if no row is tapped;
        // with no groups, both stay null.
        if (groups.size() > 0) {
            selectedGid = ((GroupEntity) groups.get(0)).getId();
            selectedGname = ((GroupEntity) groups.get(0)).getName();
        }
        groupAdapter = new SceneSelectAdapter(SelectGroupActivity.this, groups);
        groupList.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_back:
                finish();
                break;
            case R.id.tv_confirm:
                Intent intent = null;
                //确定按钮按下时,传递数据到每种模块的添加和编辑界面
                switch (sourceFlag) {
                    case "timing":
                        intent = new Intent(this, SetTimerActivity.class);
                        break;
                    case "delayed":
                        intent = new Intent(this, SetDelayedActivity.class);
                        break;
                    case "circulation":
                        intent = new Intent(this, SetCirculationActivity.class);
                        break;
                }
                // Unlike the device picker, this screen stays open when the flag matches no mode.
                if (intent != null) {
                    intent.putExtra("gid", selectedGid);
                    intent.putExtra("gname", selectedGname);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerConnectionReceiver();
        setContentView(R.layout.activity_select_group);
        initViews();
        // loadData runs after initViews because it sets the adapter on groupList, which initViews
        // looks up.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterConnectionReceiver();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (groups.size() > 0) {
            // The position indexes groups directly, the same list the adapter was built from.
            selectedGid = ((GroupEntity) groups.get(position)).getId();
            selectedGname = ((GroupEntity) groups.get(position)).getName();
            groupAdapter.setSelectedPosition(position);
        }
        groupAdapter.notifyDataSetChanged();
    }

}
