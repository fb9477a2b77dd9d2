/*
 * Turns lists of Device wrappers into rows: refreshDevices sorts, filters by the session uid into
 * onlineDevices and offlineDevices, rebuilds items through buildItems and broadcasts the row count
 * as PICADD. getView binds each row through DeviceControlHolder and per-row click listeners, which
 * set selectedPosition and open renameDialog or deleteDialog. Both dialogs report back to
 * onItemClick, which sends a rename through bindDevice or a removal through removeDevice and then
 * broadcasts REFRESHDEVICE. All of this runs against the shared fields items, devices and
 * selectedPosition, so refreshDevices must run before rows are shown or power states are read.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.ui.toast.ToastUtils;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.bigkoo.alertview.OnDismissListener;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.entity.Device;
import com.welronor.framework.control.DeviceController;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.NetworkUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiDeviceListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter over the current user's bound devices: online ones first, then offline ones, each row
 * with power, settings, rename and delete controls.
 */
public class BoundDeviceListAdapter extends BaseAdapter implements
		IOnItemClickListener, OnDismissListener {

	Context context;
	private LayoutInflater inflater;
	protected XPGWifiDeviceListener deviceListener;
	private Vibrator vibrator;
	DeviceController deviceController;
	/**
	 * Every uid and token read in this class goes through currentUser.
	 */
	UserSession loginUser;
	/**
	 * Raw lists of XPGWifiDevice, cleared and refilled by refreshDevices and read by buildItems.
	 */
	private List onlineDevices;
	private List offlineDevices;
	/**
	 * Stays null until refreshDevices gets a non-empty device list; getCount then reports 0.
	 */
	private List items;
	UserSession currentUser;
	/**
	 * Row width from setLayoutConfig; all three widths stay 0 until it is called.
	 */
	private int itemWidth;
	private int rightWidth;
	private int leftWidth;
	private ListCallback callback = null;
	/**
	 * The last non-empty list2 of Device wrappers; isPowerOn scans it.
	 */
	List devices;
	List sourceList;
	AlertView renameDialog;
	AlertView deleteDialog;
	/**
	 * Text field in the rename dialog's extra view; its text is the new name read by onItemClick.
	 */
	EditText nameEdit;
	InputMethodManager inputMethodManager;
	/**
	 * Set by RenameClickListener or DeleteClickListener before their dialog shows; onItemClick
	 * reads it to find the target device.
	 */
	int selectedPosition;
	int layoutMode = 1;

	public BoundDeviceListAdapter(Context context,
			DeviceController deviceController,
			XPGWifiDeviceListener deviceListener) {
		this.context = context;
		// Taken once from the context and reused for every new row.
		this.inflater = LayoutInflater.from(context);
		this.deviceListener = deviceListener;
		this.deviceController = deviceController;
		// currentUser supplies the uid that filters rows and the uid and token for bind and
		// unbind.
		this.currentUser = new UserSession(context);
		this.onlineDevices = new ArrayList();
		this.offlineDevices = new ArrayList();
		this.loginUser = new UserSession(context);

		this.vibrator = ((Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE));

		// Both lists are empty, so this only sends a PICADD intent with size 0; items and devices
		// stay null.
		refreshDevices(new ArrayList(), new ArrayList());

		// Must follow the field setup because the dialogs register this adapter as their listener.
		initDialogs();
	}

	/**
	 * Deletes only this device's group rows for the current user and returns how many rows were
	 * removed.
	 */
	private long deleteGroupMapping(String didStr) {
		// A fresh helper and connection per call, closed before returning.
		SQLiteDatabase localSQLiteDatabase = new DatabaseHelper(context)
				.getReadableDatabase();

		// Argument order matches the placeholders: did first, then the session uid.
		String[] args = new String[2];
		args[0] = didStr;
		args[1] = currentUser.getUid();
		long removed = localSQLiteDatabase.delete("groupdevicemapping",
				"deviceId=? AND UID=?", args);
		localSQLiteDatabase.close();
		// The count is the number of deleted rows, zero when the device had no mapping.
		return removed;
	}

	/**
	 * Online devices get view type 0 and come first; offline devices get type 2. Order within each
	 * group is the order refreshDevices left them in.
	 */
	private List buildItems(List list) {
		// Appends to the list it is given and returns it, so the caller can pass the existing
		// items list back in; null or empty sources add nothing.
		if ((this.onlineDevices != null) && (this.onlineDevices.size() > 0)) {
			Iterator localIterator = this.onlineDevices.iterator();
			while (localIterator.hasNext()) {
				list.add(new DeviceItem(this, 0, (XPGWifiDevice) localIterator
						.next()));
			}

		}

		if ((this.offlineDevices != null) && (this.offlineDevices.size() > 0)) {
			Iterator localIterator2 = this.offlineDevices.iterator();
			while (localIterator2.hasNext()) {
				list.add(new DeviceItem(this, 2, (XPGWifiDevice) localIterator2
						.next()));
			}

		}

		return list;
	}

	private void initDialogs() {
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both dialogs take this adapter as their item listener, so their buttons land in
		// onItemClick and their dismissal in onDismiss.
		renameDialog = new AlertView(
				context.getString(R.string.modify_device_name),
				"",
				context.getString(R.string.cancel),
				null,
				new String[] { context.getString(R.string.complete) },
				context, AlertView.Style.Alert, this);

		deleteDialog = new AlertView(context.getString(R.string.dalete_view),
				"", context.getString(R.string.cancel), null,
				new String[] { context
						.getString(R.string.pickerview_submit) }, context,
				AlertView.Style.Alert, this);

		// Inflated with no parent and attached through addExtView, so only the rename dialog
		// carries the name field.
		ViewGroup extView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.alertext_form, null);
		nameEdit = (EditText) extView.findViewById(R.id.etNameAlert);
		nameEdit.setTypeface(TypefaceHolder.typeface);
		nameEdit.setOnFocusChangeListener(new AlertFocusListener(this));
		nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
		// Attached once, so the same field is reused and its text survives between openings until
		// a sent rename clears it.
		renameDialog.addExtView(extView);
	}

	/**
	 * Recycled rows keep the previous device's texts, so these are cleared before rebinding.
	 */
	private void resetViewHolder(BaseViewHolder holder) {
		// Cast without a check; every holder this adapter creates is a DeviceControlHolder.
		DeviceControlHolder dholder = (DeviceControlHolder) holder;
		dholder.nameText.setText(null);
		dholder.switchText.setText(null);
	}

	/**
	 * Zero while items is null, so getView is not asked for rows before the first non-empty
	 * refresh.
	 */
	public int getCount() {
		if (this.items != null) {
			return this.items.size();
		}
		return 0;
	}

	
	public Object getItem(int pos) {
		// Out-of-range positions give null instead of throwing.
		if ((this.items != null) && (pos >= 0) && (pos < this.items.size())) {
			return this.items.get(pos);
		}
		return null;
	}

	
	public long getItemId(int pos) {
		// Ids are just positions, so they change whenever rows are rebuilt.
		return pos;
	}

	
	/**
	 * A null entry falls back to the base view type.
	 */
	public int getItemViewType(int pos) {
		return this.items.get(pos) != null ? ((ListItem) this.items.get(pos)).viewType
				: super.getItemViewType(pos);
	}

	
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Called only for positions below getCount, so items is non-null here.
		ListItem item = (ListItem) this.items.get(pos);

		BaseViewHolder holder;
		DeviceControlHolder deviceHolder;
		if (convertView == null) {
			// Only types 0 and 2 are inflated; any other value throws, so every ListItem must
			// carry one of them.
			switch (getItemViewType(pos)) {
			case 0:
			case 2:
				// Both row kinds share one layout; online and offline rows differ only in what
				// updateDeviceView sets.
				deviceHolder = new DeviceControlHolder(this,
						inflater.inflate(R.layout.fragment_device_list_item,
								null));

				convertView = deviceHolder.itemView;

				convertView.setTag(deviceHolder);

				holder = deviceHolder;
				break;
			default:

				throw new IllegalArgumentException("invalid view type : "
						+ getItemViewType(pos));
			}

		} else {
			// Recycled row: the holder set by setTag when the row was first inflated.
			holder = (BaseViewHolder) convertView.getTag();
			resetViewHolder(holder);
		}
		// Rename and delete each get leftWidth, which is half of itemWidth. For example, width 720
		// gives 360 each.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// The right part takes the full itemWidth, for example 720, while the left part fills what
		// its parent allows.
		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
				this.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams renameParams = new LinearLayout.LayoutParams(
				this.leftWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(
				this.leftWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		if ((holder instanceof DeviceControlHolder)) {
			deviceHolder = (DeviceControlHolder) holder;

			// Listeners are bound again on every call because a recycled row may now show a
			// different position and device.
			applyLayoutParams(deviceHolder, leftParams, rightParams,
					renameParams, deleteParams, pos);

			// Power and settings listeners capture the device object itself, while rename and
			// delete capture only the position.
			bindClickListeners(deviceHolder, ((DeviceItem) item).device);

			updateDeviceView(deviceHolder, ((DeviceItem) item).device);

		}

		return convertView;
	}

	private void applyLayoutParams(DeviceControlHolder deviceHolder,
			LinearLayout.LayoutParams leftParams,
			LinearLayout.LayoutParams rightParams,
			LinearLayout.LayoutParams renameParams,
			LinearLayout.LayoutParams deleteParams, int pos) {
		deviceHolder.leftView.setLayoutParams(leftParams);
		deviceHolder.rightView.setLayoutParams(rightParams);
		deviceHolder.renameView.setLayoutParams(renameParams);
		deviceHolder.deleteView.setLayoutParams(deleteParams);

		// Rename and delete listeners get only pos; they pass it on through selectedPosition for
		// onItemClick to resolve with getDevice.
		deviceHolder.renameView.setOnClickListener(new RenameClickListener(
				this, pos));

		deviceHolder.deleteView.setOnClickListener(new DeleteClickListener(
				this, pos));
	}

	private void bindClickListeners(DeviceControlHolder deviceHolder,
			XPGWifiDevice device) {
		deviceHolder.powerButton.setOnClickListener(new PowerClickListener(
				this, device));

		deviceHolder.settingsButton.setOnClickListener(new DeviceClickListener(
				this, device));
	}

	// Bubble sort by remark, falling back to the last four MAC characters
	private void sortDevices(List devices) {
		// Each pass shrinks the range by one; for example, keys B, A, C become A, B, C in the
		// first pass and the second pass changes nothing.
		for (int i = 0; i < devices.size() - 1; i++) {
			for (int j = 1; j < devices.size() - i; j++) {
				String preDeviceStr;
				if (StringUtils.isBlank(((Device) devices.get(j - 1))
						.getWifiDevice().getRemark())) {
					String macStr = ((Device) devices.get(j - 1))
							.getWifiDevice().getMacAddress();
					// A blank remark with a MAC under four characters ends the whole sort at once,
					// leaving the list partly sorted.
					if (macStr.length() < 4) {
						return;
					}
					preDeviceStr = macStr.substring(macStr.length() - 4,
							macStr.length());
				} else {
					preDeviceStr = ((Device) devices.get(j - 1)).getWifiDevice()
							.getRemark();
				}
				String nextDeviceStr;
				if (StringUtils.isBlank(((Device) devices.get(j)).getWifiDevice()
						.getRemark())) {
					String macStr = ((Device) devices.get(j)).getWifiDevice()
							.getMacAddress();
					if (macStr.length() < 4) {
						return;
					}
					nextDeviceStr = macStr.substring(macStr.length() - 4,
							macStr.length());
				} else {
					nextDeviceStr = ((Device) devices.get(j)).getWifiDevice()
							.getRemark();
				}

				// compareTo is case-sensitive lexical order, so upper-case keys sort before
				// lower-case ones and a remark 10 sorts before 9.
				if (preDeviceStr.compareTo(nextDeviceStr) > 0) {
					Device temp = (Device) devices.get(j - 1);
					devices.set(j - 1, devices.get(j));
					devices.set(j, temp);
				}
			}
		}
	}

	// Bubble sort by remark, falling back to the last four MAC characters
	private void sortWifiDevices(List devices) {
		// Same key rule as sortDevices but on bare XPGWifiDevice objects; a short MAC ends it the
		// same way.
		for (int i = 0; i < devices.size() - 1; i++) {
			for (int j = 1; j < devices.size() - i; j++) {
				String preDeviceStr;
				if (StringUtils.isBlank(((XPGWifiDevice) devices.get(j - 1))
						.getRemark())) {
					String macStr = ((XPGWifiDevice) devices.get(j - 1))
							.getMacAddress();
					if (macStr.length() < 4) {
						return;
					}
					preDeviceStr = macStr.substring(macStr.length() - 4,
							macStr.length());
				} else {
					preDeviceStr = ((XPGWifiDevice) devices.get(j - 1))
							.getRemark();
				}
				String nextDeviceStr;
				if (StringUtils.isBlank(((XPGWifiDevice) devices.get(j))
						.getRemark())) {
					String macStr = ((XPGWifiDevice) devices.get(j))
							.getMacAddress();
					if (macStr.length() < 4) {
						return;
					}
					nextDeviceStr = macStr.substring(macStr.length() - 4,
							macStr.length());
				} else {
					nextDeviceStr = ((XPGWifiDevice) devices.get(j)).getRemark();
				}

				if (preDeviceStr.compareTo(nextDeviceStr) > 0) {
					XPGWifiDevice temp = (XPGWifiDevice) devices.get(j - 1);

					devices.set(j - 1, devices.get(j));

					devices.set(j, temp);
				}
			}
		}
	}

	/**
	 * Throws if pos is out of range or items is null; callers pass positions captured when the row
	 * was bound.
	 */
	public XPGWifiDevice getDevice(int pos) {
		return ((DeviceItem) this.items.get(pos)).device;
	}

	
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Integer halving: width 721 gives 360 for both left and right.
	 */
	public void setLayoutConfig(int width, ListCallback callback) {
		// Must be called before rows are bound; until then every width is 0.
		this.itemWidth = width;

		this.leftWidth = (this.itemWidth / 2);
		this.rightWidth = (this.itemWidth / 2);

		this.callback = callback;
	}

	public void updateDeviceView(DeviceControlHolder deviceHolder,
			XPGWifiDevice device) {
		// Stays empty when there is no remark and the MAC is empty.
		String remark = "";
		// A non-empty MAC needs at least four characters here, since the substring starts at its
		// length minus 4.
		if (StringUtils.isBlank(device.getRemark())) {
			String macStr = device.getMacAddress();
			int macLength = macStr.length();
			if (macLength != 0) {
				// CommonUtils.showProductName chooses product name plus MAC tail with limit 8 over
				// the fixed prefix with limit 10.
				if (CommonUtils.showProductName(context)) {
					remark = StringUtils.truncate(device.getProductName()
							+ macStr.substring(macLength - 4, macLength), 8,
							true);
				} else {
					// For example, a MAC ending "A1B2" gives "Bulb A1B2", which is passed to
					// truncate with limit 10.
					remark = StringUtils.truncate(
							"Bulb " + macStr.substring(macLength - 4, macLength),
							10, true);
				}

			}

		} else {
			// A non-blank remark always wins over the MAC fallback, limited to 8 by
			// StringUtils.truncate.
			remark = StringUtils.truncate(device.getRemark(), 8, true);
		}

		// Set for every device, bound or not.
		deviceHolder.nameText.setText(remark);

		// Rows for devices not bound to the current user are left as they were reset.
		if (device.isBind(currentUser.getUid())) {
			// Online rows get the main colour and a power face chosen by isPowerOn; offline rows
			// are forced to the off face and show warmIcon.
			if (device.isOnline()) {
				// Both buttons are made focusable for online rows; the offline branch sets them to
				// false.
				deviceHolder.powerButton.setFocusable(true);
				deviceHolder.settingsButton.setFocusable(true);
				deviceHolder.warmIcon.setVisibility(View.GONE);
				deviceHolder.nameText.setTextColor(context.getResources()
						.getColor(R.color.maincolor));
				// isPowerOn answers from the devices list, not from this device object, so it
				// needs a prior non-empty refresh.
				if (isPowerOn(device)) {
					deviceHolder.switchText.setText(context.getResources()
							.getString(R.string.open));
					deviceHolder.switchText.setTypeface(TypefaceHolder.typeface);
					deviceHolder.switchText.setTextColor(context.getResources()
							.getColor(R.color.white));
					deviceHolder.powerButton
							.setBackgroundResource(R.drawable.button_power_on);
				} else {
					deviceHolder.switchText.setText(context
							.getString(R.string.close));
					deviceHolder.switchText.setTypeface(TypefaceHolder.typeface);
					deviceHolder.switchText.setTextColor(context.getResources()
							.getColor(R.color.white));
					deviceHolder.powerButton
							.setBackgroundResource(R.drawable.button_power_off);
				}

			} else {
				deviceHolder.nameText.setTextColor(context.getResources()
						.getColor(R.color.swich_off_name));
				deviceHolder.powerButton.setFocusable(false);
				deviceHolder.settingsButton.setFocusable(false);
				deviceHolder.switchText
						.setText(context.getString(R.string.close));
				deviceHolder.switchText.setTypeface(TypefaceHolder.typeface);
				deviceHolder.powerButton
						.setBackgroundResource(R.drawable.button_power_off);
				deviceHolder.switchText.setTextColor(context.getResources()
						.getColor(R.color.white));
				deviceHolder.warmIcon.setVisibility(View.VISIBLE);
				deviceHolder.switchText.setTextColor(context.getResources()
						.getColor(R.color.white));
				deviceHolder.switchText.setClickable(false);
			}
		}
	}

	/**
	 * Only devices in list2 that are bound to the current user are shown. srcList is sorted and
	 * stored, but it does not feed the rows.
	 */
	public synchronized void refreshDevices(List srcList, List list2) {
		// An empty list2 clears the rows; onlineDevices, offlineDevices and devices keep their
		// previous contents.
		if (list2.size() <= 0) {
			// The method is synchronized on the adapter, so concurrent refresh calls run one after
			// another.
			if (this.items != null) {
				this.items.clear();
				notifyDataSetChanged();
			}
			// PICADD with size 0 goes out even when items was still null.
			Intent temp = new Intent("PICADD");
			temp.putExtra("size", 0);
			LocalBroadcastManager.getInstance(this.context).sendBroadcast(temp);
		} else {
			// Sorting happens in place on the caller's lists, so the caller sees the new order
			// too.
			if (srcList.size() > 1) {
				sortWifiDevices(srcList);
			}
			if (list2.size() > 1) {
				sortDevices(list2);
			}
			// Both raw lists are emptied and refilled from list2 on every non-empty refresh, so
			// devices missing from list2 disappear.
			this.onlineDevices.clear();
			this.offlineDevices.clear();

			for (int i = 0; i < list2.size(); i++) {
				// Unbound devices are dropped entirely; for example, list2 with three devices, one
				// of them unbound, gives two rows.
				if (((Device) list2.get(i)).getWifiDevice().isBind(
						this.currentUser.getUid())) {
					if (((Device) list2.get(i)).getWifiDevice().isOnline()) {
						this.onlineDevices.add(((Device) list2.get(i))
								.getWifiDevice());
					} else {
						this.offlineDevices.add(((Device) list2.get(i))
								.getWifiDevice());
					}

				}
			}

			// The existing list is cleared and refilled rather than replaced.
			if (this.items != null) {
				this.items.clear();
				// buildItems appends into the same list object, so holders of the old reference
				// see the new rows.
				this.items = buildItems(this.items);
			} else {
				this.items = buildItems(new ArrayList());
			}
			// PICADD carries the number of rows shown, counting bound devices only.
			int lightCount = this.items.size();

			Intent temp = new Intent("PICADD");
			temp.putExtra("size", lightCount);

			LocalBroadcastManager.getInstance(this.context).sendBroadcast(temp);

			// devices is the caller's list itself, so later changes made by the caller show up in
			// isPowerOn.
			this.devices = list2;
			this.sourceList = srcList;

			if ((this.items != null) && (this.items.size() > 0)) {
				Log.i("changeDatas", "changeDatas123555");
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Scans every entry in devices and matches did ignoring case. The last match wins, and no
	 * match gives false. Needs devices set by a non-empty refresh.
	 */
	public boolean isPowerOn(XPGWifiDevice newDevice) {
		boolean status = false;
		// The flag read is Device.isOnline on the wrapper, not the XPGWifiDevice's own isOnline.
		for (int i = 0; i < devices.size(); i++) {
			if (newDevice.getDid().equalsIgnoreCase(
					((Device) devices.get(i)).getWifiDevice().getDid())) {
				status = ((Device) devices.get(i)).isOnline();
			}
		}
		return status;
	}

	
	public void onDismiss(Object o) {
		dismissKeyboard();
	}

	
	public void onItemClick(Object o, int position) {
		// The keyboard is hidden first, for any button, including cancel.
		dismissKeyboard();
		// Runs for every click, including skipped ones, so selectedPosition must point at an
		// existing row.
		XPGWifiDevice midDevice = getDevice(selectedPosition);
		Log.i("asd_onitemclick", selectedPosition + "");
		// A position of -1 is ignored for both dialogs.
		if ((o == renameDialog) && (position != -1)) {
			// The name is sent untrimmed, so leading and trailing spaces go out as typed.
			String cname = nameEdit.getText().toString();
			if (cname.isEmpty()) {
				ToastUtils.showToast(context,
						context.getResources().getString(R.string.input_name));
			} else {
				if (!NetworkUtils.isNetworkAvailable(context)) {
					ToastUtils.showToast(context,
							context.getResources().getString(
									R.string.please_connect_network));
					// With no network the method returns before notifyDataSetChanged, and the
					// typed name stays in the field.
					return;
				} else {
					// Rejects names made only of blanks, which the isEmpty check above lets
					// through.
					if (!StringUtils.isBlank(nameEdit.getText().toString())) {
						// A rename is a bindDevice call carrying the uid, token, did, passcode and
						// the new name.
						deviceController.bindDevice(currentUser.getUid(),
								currentUser.getToken(), midDevice.getDid(),
								midDevice.getPasscode(), cname);
						// The field is cleared only after a rename request is sent, so a rejected
						// name stays for editing.
						nameEdit.setText("");
						// Sent only after a rename request has actually gone out.
						Intent temp = new Intent("REFRESHDEVICE");
						// category is 0 from rename and 1 from delete; is_progress true goes with
						// both.
						temp.putExtra("category", "0");
						temp.putExtra("is_progress", true);
						LocalBroadcastManager.getInstance(context).sendBroadcast(temp);
					} else {
						ToastUtils.showToast(context, context.getResources()
								.getString(R.string.input_name));
					}
				}
			}
		} else if ((o == deleteDialog) && (position != -1)) {
			// REFRESHDEVICE is sent even when removeDevice skipped the unbind for a blank did or
			// no network.
			removeDevice(selectedPosition);
			Intent temp = new Intent("REFRESHDEVICE");
			temp.putExtra("category", "1");
			temp.putExtra("is_progress", true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(temp);
		} else {
			// Cancel or any other dialog source skips notifyDataSetChanged.
			return;
		}
		// Reached after a sent rename, a rejected name or a delete; items is not rebuilt here, the
		// rows are only redrawn.
		notifyDataSetChanged();
	}

	/**
	 * The local group mapping is deleted before the unbind request is sent.
	 */
	private void removeDevice(int selectedPosition) {
		// The device is resolved before any check, so selectedPosition must still point at an
		// existing row.
		XPGWifiDevice leXPGWifiDevice = getDevice(selectedPosition);
		// A blank did skips both the mapping delete and the unbind, with no toast.
		if (!StringUtils.isBlank(leXPGWifiDevice.getDid())) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				// Group rows are removed only when the network is up, in the same branch as the
				// unbind.
				deleteGroupMapping(leXPGWifiDevice.getDid());

				// The unbind uses the device's passcode along with the session uid and token.
				deviceController.unbindDevice(currentUser.getUid(),
						currentUser.getToken(), leXPGWifiDevice.getDid(),
						leXPGWifiDevice.getPasscode());
			} else {
				ToastUtils.showToast(context,
						context.getResources().getString(
								R.string.please_connect_network));
			}
		}
	}

	/**
	 * Also undoes the raised margin set by AlertFocusListener.
	 */
	private void dismissKeyboard() {
		// Uses nameEdit's window token even when it is the delete dialog that closes.
		inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
		renameDialog.setMarginBottom(0);
	}
}
