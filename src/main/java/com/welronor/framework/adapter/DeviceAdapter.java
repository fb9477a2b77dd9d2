/*
 * Lists devices as rows that show a display name and an online or offline label. getView inflates
 * a choose_dev_item row once per recycled view and keeps a DeviceStatusHolder in its tag.
 * bindDevice then fills that holder from the Device's XPGWifiDevice. A name is the device's remark
 * or, when the remark is blank, the product name plus the last four MAC characters, cut to eight
 * by StringUtils.truncate.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welronor.framework.entity.Device;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private List devices;
	private Context context;
	private LayoutInflater inflater;
	private UserSession session;
	private List selectedList;
	private List candidateList;

	public DeviceAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;
		inflater = LayoutInflater.from(context);
		session = new UserSession(context);
		selectedList = new ArrayList();
		candidateList = new ArrayList();
	}

	private void bindDevice(DeviceStatusHolder viewHolder, Device device) {
 		String name="";
 		// Rows without a wifi device are left untouched, so a recycled view keeps the previous
 		// device's text.
 		if (device.getWifiDevice() == null){return;}
		if (StringUtils.isBlank(device.getWifiDevice().getRemark())) {
			
			String mac = device.getWifiDevice().getMacAddress();
			int length = mac.length();
			// For example, "ACCF231A2B3C" with no remark adds "2B3C" to the product name.
			if (length != 0) {
			   name = device.getWifiDevice().getProductName() + mac.substring(length - 4, length);
		   }
		} else {
			name = device.getWifiDevice().getRemark();
		}
		name = StringUtils.truncate(name, 8, true);
 		if(device.getWifiDevice().isOnline()){
 		viewHolder.statusView.setText(context.getResources().getString(R.string.on_line));	
  		}else{
 		viewHolder.statusView.setText(context.getResources().getString(R.string.off_line));
 		}
 		viewHolder.deviceNameView.setText(name);
		viewHolder.deviceNameView
				.setTypeface(TypefaceHolder.typeface);
		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {
		Log.i("devcount", ""+(devices != null ? devices.size() : 0));
		return devices != null ? devices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position returns null.
		if (devices != null && position >= 0 && position < devices.size()) {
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
		DeviceBaseHolder holder;
 		Device device = (Device) this.devices.get(position);
		if (convertView == null) {
			// getItemViewType isn't overridden here, and BaseAdapter's default returns 0, so the
			// first branch is taken.
			switch (getItemViewType(position)) {
			case 0:
			case 2:
				holder = new DeviceStatusHolder(this, inflater.inflate(R.layout.choose_dev_item, null));
				convertView = holder.itemView;
				convertView.setTag(holder);
				break;

			default:
				throw new IllegalArgumentException("invalid view type : "
						+ getItemViewType(position));
			}
		} else{
			holder = (DeviceBaseHolder) convertView.getTag();
		}
		if(holder instanceof DeviceStatusHolder){
			bindDevice((DeviceStatusHolder) holder, device);
		}

		return convertView;
	}

}
