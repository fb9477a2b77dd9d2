/*
 * Feeds a list view with one selectable row per scene: getView inflates a choice row once, keeps
 * its holder in the view's tag, and bindItem writes the scene's description, an online or offline
 * label and a selected or unselected icon. The row count and getItem come from the devices list,
 * while getView reads its data from the items list at the same position. Both lists must therefore
 * be at least as long as the count.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welronor.framework.entity.Scene;
import com.welronor.framework.control.DeviceController;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.List;

public class ChooseDeviceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Scenes read by getView. They are indexed by the same positions as devices.
     */
    private List items;
    /**
     * Sizes the list; getCount and getItem read only this list.
     */
    private List devices;
    private LayoutInflater inflater;
    private DeviceController listener;
    private UserSession session;

    public ChooseDeviceAdapter(Context pContext,List pItems,List pDevices,DeviceController listener){
        this.context = pContext;
        inflater = LayoutInflater.from(pContext);
        session = new UserSession(pContext);
        this.listener = listener;
        this.devices = pDevices;
        this.items = pItems;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (devices != null) {
            count = devices.size();
        }
        Log.i("choose_count", count + "");
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        // An out-of-range position or a null devices list gives null rather than an exception.
        if (devices != null && position>=0 && position<devices.size()) {
            item = devices.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = convertView;
        ItemViewHolder holder;
        // Every element of items must be a Scene, and position must be valid in items as well as
        // in devices.
        Scene scene = (Scene) items.get(position);
        if (view == null) {
            // Unless overridden, BaseAdapter reports view type 0 for every position, so the first
            // case is the one taken here; any other type throws.
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                case 2:
                    holder = new DeviceChoiceHolder(this, inflater.inflate(R.layout.activity_group_item, null));
                    view = holder.itemView;
                    view.setTag(holder);
                    break;
                default:
                    throw new IllegalArgumentException("invalid view type : "+getItemViewType(position));
            }
        }else{
            // Reuses the holder stored in the tag when the view was created, so recycled rows skip
            // the inflate and lookups.
            holder = (ItemViewHolder) view.getTag();
        }
        // A recycled view is rebound only when its tag is a DeviceChoiceHolder.
        if (holder instanceof DeviceChoiceHolder) {
            bindItem((DeviceChoiceHolder)holder, scene);
        }
        return view;
    }

    private void bindItem(DeviceChoiceHolder holder,Scene pScene){
        String itemName = pScene.getDescription();
        holder.deviceName.setText(itemName);
        if (pScene.isVisible()){//在线显示
            holder.onlineStatus.setText(context.getResources().getString(R.string.on_line));
        }else{
            holder.onlineStatus.setText(context.getResources().getString(R.string.off_line));
        }
        holder.deviceName.setTypeface(TypefaceHolder.typeface);
        // The enabled flag drives the checkmark: enabled shows icon_selected, otherwise
        // icon_select.
        boolean isChecked = pScene.isEnabled();
        if(isChecked){
            holder.selectIcon.setImageResource(R.drawable.icon_selected);
        }else{
            holder.selectIcon.setImageResource(R.drawable.icon_select);
        }
    }

}
