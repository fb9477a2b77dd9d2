/*
 * List adapter that shows devices for single selection. Each row binds a Device's XPGWifiDevice.
 * The name comes from the remark or, when the remark is empty, from the product name plus the tail
 * of the MAC address. The check icon reflects selectedPosition, which the caller sets through
 * setSelectedPosition before refreshing the list.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welronor.framework.entity.Device;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends BaseAdapter{
	 private List devices;
     private LayoutInflater inflater;
     /**
      * An int field starts at 0, so the first row shows as selected until setSelectedPosition is
      * called; -1 means no row.
      */
     private int selectedPosition;
     /**
      * Static and shared by every instance; each call to the two-argument constructor replaces it
      * with a new empty list.
      */
     public static List selectedDevices;

     /**
      * Leaves the list and the inflater null: getCount then reports 0, and getView needs the
      * two-argument constructor.
      */
     public DeviceSelectAdapter() {
     }

     public DeviceSelectAdapter(Context context, List deviceList) {
 		super();
 		this.devices = deviceList;
 		inflater = LayoutInflater.from(context);
 		selectedDevices = new ArrayList();
      }
     
     private void bindDeviceItem(DeviceItemHolder holder, XPGWifiDevice device,int position) {
         String deviceName = "";
         if (device.getRemark().isEmpty()) {
             // Without a remark, the name is the product name plus the last four MAC characters
             String macAddress = device.getMacAddress();
             int len = macAddress.length();
             // An empty MAC gives an empty name. Otherwise the last four characters are appended,
             // e.g. product "Lamp" with MAC "aabbccddeeff" gives "Lampeeff". A non-empty MAC
             // shorter than four characters makes substring throw.
             if (0 == len) {
                 deviceName = "";
             } else {
                 deviceName = device.getProductName()
                         + macAddress.substring(len - 4, len);
             }
         } else {
             deviceName = device.getRemark();
         }
         holder.nameText.setText(deviceName);
         if(position == selectedPosition){
         	holder.selectedIcon.setImageResource(R.drawable.icon_selected);
         }else{
         	holder.selectedIcon.setImageResource(R.drawable.icon_select);
         }
     }

     public void setSelectedPosition(int position) {
     	// Any negative position is stored as -1, which matches no row.
     	if(position < 0){
     		selectedPosition = -1;
     	}else{
     		selectedPosition = position;
     	}
     }
 
     @Override
     public int getCount() {
         if (devices != null) {
             return devices.size();
         } else {
             return 0;
         }
     }
 
     @Override
     public Object getItem(int position) {
         // Out-of-range positions and a null list return null instead of throwing.
         if (devices != null && position >= 0 && position < devices.size()) {
        	 Log.i("asd_devse",""+devices.size());
             return devices.get(position);
         }
         return null;
     }
 
     @Override
     public long getItemId(int position) {
         return position;
     }
 
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         View itemView = null;
         BaseDeviceHolder holder = null;
         Device appDevice = (Device)devices.get(position);
         XPGWifiDevice device = appDevice.getWifiDevice();
         if (convertView == null) {
             // BaseAdapter's default getItemViewType returns 0, so case 0 is the path taken unless
             // a subclass overrides it.
             switch (getItemViewType(position)) {
             case 0:
                 itemView = inflater.inflate(R.layout.timing_select_device_item, null);
                 holder = new DeviceItemHolder(DeviceSelectAdapter.this, itemView);
                 break;
             default:
                 throw new IllegalArgumentException("invalid view type : " + getItemViewType(position));
             }
             itemView.setTag(holder);
         } else {
             itemView = convertView;
             holder = (BaseDeviceHolder) itemView.getTag();
         }
 
         if (holder instanceof DeviceItemHolder) {
             DeviceItemHolder deviceHolder = (DeviceItemHolder) holder;
             bindDeviceItem(deviceHolder, device,position);
         }
 
         return itemView;
     }
}
