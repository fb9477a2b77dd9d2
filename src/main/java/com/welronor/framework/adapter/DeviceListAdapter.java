/*
 * Lists discovered Wi-Fi devices, one row per entry. Each row is named by the device's remark, or
 * by product name plus the last four MAC characters when the remark is blank. The device list is
 * held in a static field, so every instance and the static getDevice share the list passed to the
 * latest constructor.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronor.framework.utils.StringUtils;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Static: each new adapter replaces it, and getDevice reads it without an instance.
     */
    private static List devices;
    private Context context;

    public DeviceListAdapter(Context pContext,List loadedDevices){
        this.context = pContext;
        inflater = LayoutInflater.from(pContext);
        devices = loadedDevices;
    }

    /**
     * Elements must be XPGWifiDevice; an index outside the list throws from List.get.
     */
    public static XPGWifiDevice getDevice(int position) {
        Log.i("asd_divice", ((XPGWifiDevice) devices.get(position)).getDid());
        return (XPGWifiDevice) devices.get(position);
    }

    /**
     * 获取指定位置设备的did
     */
    public String getDeviceId(int position) {
        Log.i("asd_divicedid", ((XPGWifiDevice) devices.get(position)).getDid());
        return ((XPGWifiDevice) devices.get(position)).getDid();
    }

    @Override
    public int getCount() {
        int count = 0;
        if (devices != null) {
            count = devices.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {

        // Unlike getCount, this does not guard against a null list.
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        DeviceViewHolder holder;

        if (convertView == null) {
            holder = new DeviceViewHolder(this);
            view = inflater.inflate(R.layout.found_device_item,null);
            holder.icon = (ImageView)view.findViewById(R.id.iv_found_light);

            holder.nameText = (TextView)view.findViewById(R.id.tv_found_light_name);
            view.setTag(holder);
        }else {
            holder = (DeviceViewHolder)convertView.getTag();
            view = convertView;
        }
        XPGWifiDevice device = (XPGWifiDevice)devices.get(position);
        Log.i("asdc_getView data size: ", "" + devices.size());

        final String name;
        if (!StringUtils.isBlank(device.getRemark())) {
            name = device.getRemark();
        } else {
            // Example: MAC "00:11:22:33:44:55" has length 17, so substring(13, 17) yields "4:55",
            // which is appended to the product name; an empty MAC yields an empty name.
            String macAddress = device.getMacAddress();
            final int length = macAddress.length();
            name = (length == 0) ? "" : device.getProductName() + macAddress.substring(length - 4, length);
        }

        // The name is passed through StringUtils.truncate with a limit of 8 before display.
        holder.nameText.setText(StringUtils.truncate(name, 8, true));
        return view;
    }
}
