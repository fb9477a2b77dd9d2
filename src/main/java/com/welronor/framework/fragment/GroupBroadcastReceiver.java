/*
 * Turns local broadcasts for the group screen into fragment actions. GROUPREFRESH and
 * GROUPREFRESHS become uiHandler messages 1001 and 2002. LOADNOTFOUND reloads the bound devices
 * and may open the menu popup, and INITPOPUWINDOW may open the item popup on the grid.
 */
package com.welronor.framework.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.welronor.framework.utils.StringUtils;

/**
 * 
 * @ClassName: GroupBroadcastReceiver
 * @type 组界面的广播接收者类
 */
class GroupBroadcastReceiver extends BroadcastReceiver {
    final GroupFragment owner;

    GroupBroadcastReceiver(GroupFragment groupFragment) {
        this.owner = groupFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("GROUPREFRESH")) {
            Message message = new Message();
            message.what = 1001;
            owner.uiHandler.sendMessage(message);
        } else if (intent.getAction().equals("GROUPREFRESHS")) {
            Message message = new Message();
            message.what = 2002;
            owner.uiHandler.sendMessage(message);
        } else if (intent.getAction().equals("LOADNOTFOUND")) {
            String uid = owner.accountInfo.getUid();
            String token = owner.accountInfo.getToken();
            // Reloads the bound devices with the session's uid and token before any popup is shown.
            owner.deviceController.getBoundDevices(uid, token);
            Bundle bundle = intent.getExtras();
            // A missing position extra defaults to 0. The did extra is stored in pendingDid even
            // when no popup opens.
            int position = bundle.getInt("position", 0);
            owner.pendingDid = intent.getStringExtra("did");

            // Only positions up to size minus 2 open a popup, which excludes the last index. With
            // 5 groups, positions 0 to 3 pass and 4 is ignored; with an empty list nothing passes.
            if (position <= GroupFragment.groupList.size() - 2) {
                owner.selectedPosition = position;
                owner.showMenuPopup();
            }

        } else if (intent.getAction().equals("INITPOPUWINDOW")) {
            Bundle bundle = intent.getExtras();
            String positionText = bundle.getString("position");
            // Here the position arrives as a string. A blank value ends handling, and non-numeric
            // text makes parseInt throw NumberFormatException.
            if (StringUtils.isBlank(positionText)) {
                return;
            }
            int position = Integer.parseInt(positionText);
            // The same last-index rule as LOADNOTFOUND applies, but this branch opens the item
            // popup instead of the menu popup.
            if (position <= GroupFragment.groupList.size() - 2) {
                owner.selectedPosition = position;
                owner.showItemPopup(owner.gridView);
            }
        }
    }
}
