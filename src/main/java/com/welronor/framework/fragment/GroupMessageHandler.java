/*
 * Rebuilds the group grid from messages such as those GroupBroadcastReceiver sends. Codes 1001 and
 * 1002 both empty or create the static groupList, replace it with what queryGroups returns for
 * that list, then set each group's count to how many of its devices appear among the fragment's
 * online devices. Code 1001 then updates the existing static adapter, while 1002 builds a new
 * SceneGroupAdapter and attaches it to the grid. The list, adapter and dbHelper are static fields
 * of GroupFragment shared by every instance.
 */
package com.welronor.framework.fragment;

import android.os.Handler;
import android.os.Message;

import com.welronor.framework.adapter.SceneGroupAdapter;
import com.welronor.framework.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ClassName: GroupMessageHandler
 * @type 群组界面的消息处理类
 */
class GroupMessageHandler extends Handler {
    final GroupFragment owner;

    GroupMessageHandler(GroupFragment groupFragment) {
        this.owner = groupFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // 重新加载组并统计每组的在线设备数, 刷新现有适配器
                if (GroupFragment.groupList != null) {
                    if (GroupFragment.groupList.size() > 0) {
                        GroupFragment.groupList.clear();
                    }
                } else {
                    GroupFragment.groupList = new ArrayList<GroupEntity>();
                }
                GroupFragment.groupList = owner.queryGroups(
                        GroupFragment.groupList);

                List groupDevices = null;
                ArrayList deviceEntityList = new ArrayList();
                // Online devices are fetched once per message and reused for every group's count.
                List onlineDevices = owner
                        .getOnlineDevices(deviceEntityList);
                for (int i = 0; i < GroupFragment.groupList.size(); i++) {
                    groupDevices = new ArrayList();
                    groupDevices = owner.queryGroupDevices(
                            ((GroupEntity) GroupFragment.groupList.get(i)).getId(), groupDevices);
                    int num = 0;
                    for (int j = 0; j < groupDevices.size(); j++) {
                        // Counting uses List.contains and so depends on the entries' equals. For a
                        // group holding a, b and c with a and c online, the count is 2; a device
                        // listed twice in a group counts twice.
                        if (onlineDevices.contains(groupDevices.get(j))) {
                            num++;
                        }
                    }
                    ((GroupEntity) GroupFragment.groupList.get(i)).setCount(num);
                }
                // This case reuses the static adapter, so groupAdapter must already exist.
                // addSceneAddItem runs before notifyDataSetChanged so that the redraw reflects it.
                GroupFragment.groupAdapter.addSceneAddItem();
                GroupFragment.groupAdapter.notifyDataSetChanged();

                break;
            case 1002:
                // 重新加载组并统计每组的在线设备数, 重新创建适配器
                if (GroupFragment.groupList != null) {
                    if (GroupFragment.groupList.size() > 0) {
                        GroupFragment.groupList.clear();
                    }
                } else {
                    GroupFragment.groupList = new ArrayList<GroupEntity>();
                }
                GroupFragment.groupList = owner.queryGroups(
                        GroupFragment.groupList);
                List groupDeviceIds = null;
                ArrayList deviceIds = new ArrayList();
                List onlineDeviceIds = owner
                        .getOnlineDevices(deviceIds);
                for (int i = 0; i < GroupFragment.groupList.size(); i++) {
                    groupDeviceIds = new ArrayList();
                    groupDeviceIds = owner.queryGroupDevices(
                            ((GroupEntity) GroupFragment.groupList.get(i)).getId(), groupDeviceIds);
                    int num = 0;
                    for (int j = 0; j < groupDeviceIds.size(); j++) {
                        if (onlineDeviceIds.contains(groupDeviceIds.get(j))) {
                            num++;
                        }
                    }
                    ((GroupEntity) GroupFragment.groupList.get(i)).setCount(num);
                }

                // Unlike 1001, this case builds a fresh adapter over the rebuilt list and sets it
                // on the grid, so no earlier adapter is needed. addSceneAddItem is not called
                // here.
                GroupFragment.groupAdapter = new SceneGroupAdapter(
                        owner.getActivity(), GroupFragment.groupList, GroupFragment.dbHelper,
                        owner.deviceController);
                owner.gridView.setAdapter(GroupFragment.groupAdapter);
                break;
            case 2002:
                // 2002 only calls loadGroups, which reloads the groups and rebuilds the adapter.
                owner.loadGroups();
                break;
            default:
                break;
        }
    }
}
