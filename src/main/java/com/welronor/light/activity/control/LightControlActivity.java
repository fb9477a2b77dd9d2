/*
 * Drives one Wi-Fi light from a single screen: power, brightness, colour temperature, a colour
 * wheel and four favourite slots kept in userSession. Device callbacks and the refresh and JSON
 * paths do not touch views directly; they post handler_key ordinals to the handler, and helper
 * listener classes built with this activity read and write the shared fields red, green, blue,
 * colorTemp, brightness, workMode and powerOn. With a "gid" extra the screen edits a group member
 * instead, and the complete button writes the current values into the groupdevicemapping table.
 * onCreate needs its order: register the receiver, bind views, start the status timer, then attach
 * listeners and paint the favourite slots.
 */
package com.welronor.light.activity.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.fragment.DeviceFragment;
import com.welronor.framework.popup.DroppedPopupWindow;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.DialogUtils;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.framework.widget.ColorWheelPickerView;
import com.welronor.framework.widget.DevicePopupMenu;
import com.welronor.framework.widget.RoundedImageView;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LightControlActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
		IOnItemClickListener {

	/**
	 * Messages carry these constants by ordinal, so the declaration order is the message code.
	 * Reordering or inserting a constant changes the numbers, and the handler that turns them back
	 * into keys must map them the same way.
	 */
	enum handler_key {
		// packet received, update UI
		UPDATE_UI,
		/**
		 * Posted by onDeviceDisconnected only when the lost device's DID matches the current
		 * device, compared without regard to case.
		 */
		DISCONNECTED,
		/**
		 * Posted by onDeviceData after it has replaced statusMap, so the handler finds the new map
		 * in place.
		 */
		RECEIVED,
		/**
		 * refreshStatus posts GET_STATUE at once and GET_STATUE_TIMEOUT 3000 ms later.
		 */
		GET_STATUE,
		GET_STATUE_TIMEOUT,

		LOGIN_START,
		/**
		 * onDeviceLogin picks success when the result code is 0 and fail otherwise, and posts
		 * neither once loginHandled is true.
		 */
		LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_TIMEOUT
	}

	/**
	 * Image views of favourite slots 0 to 3. Each shows a cold, middle or warm icon for
	 * temperature favourites, or is cleared so the layout's filled background shows for colour
	 * favourites.
	 */
	private RoundedImageView slotOneImage;
	private RoundedImageView slotTwoImage;
	private RoundedImageView slotThreeImage;
	private RoundedImageView slotFourImage;

	TextView tempText;
	TextView percentText;
	private TextView titleText;
	private TextView powerText;

	private RelativeLayout powerLayout;
	private TextView slotOneText;
	private TextView slotTwoText;
	private TextView slotThreeText;
	private TextView slotFourText;
	private RelativeLayout slotOneLayout;
	private RelativeLayout slotTwoLayout;
	private RelativeLayout slotThreeLayout;
	private RelativeLayout slotFourLayout;
	private TextView completeButton;
	private ImageView setButton;
	RelativeLayout headerLayout;
	private BroadcastReceiver deleteReceiver;
	private LocalBroadcastManager localBroadcastManager;
	int currentColor = 1003;
	/**
	 * Last chosen colour, 0 to 255 per channel. Applying a temperature favourite zeroes all three,
	 * and the complete button reads any nonzero channel as colour mode.
	 */
	int red, green, blue;
	/**
	 * 0 means colour mode and 1 means temperature mode. setupListeners sets it to 1 at start and
	 * setWorkMode changes it.
	 */
	int workMode;
	/**
	 * Slot the collect button last saved into.
	 */
	private int collectIndex;
	private ShapeDrawable shapeDrawable;
	private String groupId;
	private View firstViewGuide;
	private AlertView alertView;
	/**
	 * Slot chosen by the last long press. onItemClick clears it after the dialog is confirmed.
	 */
	private int longClickSlot;
	/**
	 * Built in setupListeners before initCollectSlots runs. Every colour slot background is a new
	 * ShapeDrawable over this shape, so it must exist before any slot is painted.
	 */
	private RoundRectShape roundRectShape;

	/**
	 * Replaced as a whole by onDeviceData with the latest data map before RECEIVED is posted.
	 */
	ConcurrentHashMap statusMap;
	ConcurrentHashMap pendingParams;
	SeekBar tempSeekBar;
	SeekBar brightnessSeekBar;
	private ColorWheelPickerView colorWheel;
	Dialog loadingDialog;
	ProgressDialog updatingDialog;
	DroppedPopupWindow popupWindow;
	/**
	 * Runs statusTask every 500 ms from onCreate and is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();

	/**
	 * Raw temperature value. setColorTemp maps it inversely onto the 0–254 seek bar and onto a
	 * Kelvin label, and 127 starts near the middle.
	 */
	int colorTemp = 127;
	int brightness = 50;
	/**
	 * Once true, onDeviceLogin posts no login result.
	 */
	boolean loginHandled;
	/**
	 * Local copy of the power state. It changes only through setPowerState, which does not send
	 * anything to the device.
	 */
	boolean powerOn;
	Handler handler = new ControlMessageHandler(this);
	/**
	 * The same task instance is scheduled once, in onCreate. A TimerTask cannot be scheduled a
	 * second time.
	 */
	public TimerTask statusTask = new LoginTimerTask(this);

	/**
	 * Handles clicks inside the popup that the power button shows when the device is offline.
	 */
	private View.OnClickListener popupListener = new DialogClickListener(this);

	/**
	 * Listens on the app-local broadcast manager for the "DELETES" action. The receiver must be
	 * unregistered in onDestroy, which relies on both fields set here.
	 */
	private void registerDeleteReceiver() {
		// *****************注册本地广播接收器，单例模式**************************//
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("DELETES");
		deleteReceiver = new FinishReceiver(this);
		localBroadcastManager.registerReceiver(deleteReceiver, filter);
	}

	/**
	 * Mode 0 lets the colour wheel take clicks and blocks the temperature bar; mode 1 does the
	 * reverse. Any other value leaves both as they are.
	 */
	void setControlMode(int curModeIndex) {
		switch (curModeIndex) {
		case 0:
			tempSeekBar.setClickable(false);
			colorWheel.setClickable(true);
			break;
		case 1:
			colorWheel.setClickable(false);
			tempSeekBar.setClickable(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the brightness label into the slot text and picks the icon from the raw temperature:
	 * below 84 cold, 84 to 169 middle, above 169 warm. For example 127 gives the middle icon. An
	 * index outside 0 to 3 changes nothing.
	 */
	private void updateCollectSlot(final int colorTemp, int collectIndex) {
		// pick the cold, middle or warm icon by colour temperature
		if (collectIndex == 0) {
			Log.i("asd_temp", colorTemp + "---" + collectIndex);
			slotOneText.setText(percentText.getText().toString());
			if (colorTemp < 84) {
				slotOneImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
			} else if (84 <= colorTemp && colorTemp <= 169) {
				slotOneImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
			} else if (colorTemp > 169) {
				slotOneImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
			}
		} else if (collectIndex == 1) {
			Log.i("asd_temp", colorTemp + "---" + collectIndex);
			slotTwoText.setText(percentText.getText().toString());
			if (colorTemp < 84) {
				slotTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
			} else if (84 <= colorTemp && colorTemp <= 169) {
				slotTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
			} else if (colorTemp > 169) {
				slotTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
			}
		} else if (collectIndex == 2) {
			Log.i("asd_temp", colorTemp + "---" + collectIndex);
			slotThreeText.setText(percentText.getText().toString());
			if (colorTemp < 84) {
				slotThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
			} else if (84 <= colorTemp && colorTemp <= 169) {
				slotThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
			} else if (colorTemp > 169) {
				slotThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
			}
		} else if (collectIndex == 3) {
			Log.i("asd_temp", colorTemp + "---" + collectIndex);
			slotFourText.setText(percentText.getText().toString());
			if (colorTemp < 84) {
				slotFourImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
			} else if (84 <= colorTemp && colorTemp <= 169) {
				slotFourImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
			} else if (colorTemp > 169) {
				slotFourImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
			}
		}
	}

	/**
	 * Clears the slot image and paints the slot layout with an opaque rounded fill of the given
	 * colour, for example (255, 0, 0) gives solid red. A new drawable is made each time so slots
	 * do not share one paint. The shapeDrawable field only holds the last one made.
	 */
	private void updateCollectColor(int red, int green, int blue, int collectIndex) {
		if (collectIndex == 0) {
			slotOneImage.setImageBitmap(null);
			slotOneText.setText(percentText.getText().toString());
			shapeDrawable = new ShapeDrawable(roundRectShape);
			shapeDrawable.getPaint().setColor(Color.argb(255, red, green, blue));
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			shapeDrawable.getPaint().setStrokeWidth(1);
			slotOneLayout.setBackgroundDrawable(shapeDrawable);
		}
		if (collectIndex == 1) {
			slotTwoImage.setImageBitmap(null);
			slotTwoText.setText(percentText.getText().toString());
			shapeDrawable = new ShapeDrawable(roundRectShape);
			shapeDrawable.getPaint().setColor(Color.argb(255, red, green, blue));
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			shapeDrawable.getPaint().setStrokeWidth(1);
			slotTwoLayout.setBackgroundDrawable(shapeDrawable);
		}
		if (collectIndex == 2) {
			slotThreeImage.setImageBitmap(null);
			slotThreeText.setText(percentText.getText().toString());
			shapeDrawable = new ShapeDrawable(roundRectShape);
			shapeDrawable.getPaint().setColor(Color.argb(255, red, green, blue));
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			shapeDrawable.getPaint().setStrokeWidth(1);
			slotThreeLayout.setBackgroundDrawable(shapeDrawable);
		}
		if (collectIndex == 3) {
			slotFourImage.setImageBitmap(null);
			slotFourText.setText(percentText.getText().toString());
			shapeDrawable = new ShapeDrawable(roundRectShape);
			shapeDrawable.getPaint().setColor(Color.argb(255, red, green, blue));
			shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
			shapeDrawable.getPaint().setStrokeWidth(1);
			slotFourLayout.setBackgroundDrawable(shapeDrawable);
		}
	}

	/**
	 * slot is the collect slot index, 0 to 3, that the values are saved into.
	 */
	private void saveColorParams(int red, int green, int blue, int colorTemp, int brightness, int mode, int slot) {
		Log.i("asd_save", "tempR:" + red + "tempG:" + green + "tempB:" + blue + "tempTmp" + colorTemp + "tempBright:"
				+ brightness + "tempM:" + mode + "flag:" + slot);
		userSession.saveLightState(red, green, blue, colorTemp, brightness, mode, slot);
	}

	/**
	 * Updates only rows matching both the group and device IDs and stamps them with the current
	 * UID. Values are stored as strings, powerOn as "true" or "false". If no row matches, SQLite
	 * updates nothing and no row is inserted.
	 */
	private void updateGroupDevice(final SQLiteDatabase db, final String gid, final String did, final String red,
			final String green, final String blue, final String colorTemp, final String brightness, final String isSwitchStatus) {
		ContentValues values = new ContentValues();
		values.put("COLOR_RED", red);
		values.put("COLOR_GREEN", green);
		values.put("COLOR_BLUE", blue);
		values.put("ColorTemp", colorTemp);
		values.put("Brightness", brightness);
		values.put("isSwitchStatus", isSwitchStatus);
		values.put("UID", userSession.getUid());

		String whereClause = "groupId=? AND deviceId=?";
		String[] whereArgs = { gid, did };
		Log.i("whereArgs", did);
		db.update("groupdevicemapping", values, whereClause, whereArgs);
	}

	/**
	 * Reads this user's mapping row for the device and group. If several rows match, the last one
	 * read wins. With no row the three channels become 0; with a row holding "255", "128", "0"
	 * they become 255, 128, 0. A value that is not an integer makes parseInt throw. If dataHelper
	 * is null, nothing is read and the fields keep their values.
	 */
	private void loadDeviceColor(String did, String gid) {
		if (dataHelper != null) {
			SQLiteDatabase db = dataHelper.getReadableDatabase();
			db.beginTransaction();
			Cursor cursor = db.rawQuery("select * from groupdevicemapping where deviceId=? AND UID=? AND groupId=?",
					new String[] { did, userSession.getUid(), gid });
			db.setTransactionSuccessful();
			db.endTransaction();// 事务提交
			String redValue = null;
			String greenValue = null;
			String blueValue = null;
			while (cursor.moveToNext()) {
				redValue = cursor.getString(cursor.getColumnIndex("COLOR_RED"));
				greenValue = cursor.getString(cursor.getColumnIndex("COLOR_GREEN"));
				blueValue = cursor.getString(cursor.getColumnIndex("COLOR_BLUE"));
			}

			if (redValue != null) {
				red = Integer.parseInt(redValue);
			} else {
				red = 0;
			}
			if (redValue != null) {
				green = Integer.parseInt(greenValue);
			} else {
				green = 0;
			}
			if (redValue != null) {
				blue = Integer.parseInt(blueValue);
			} else {
				blue = 0;
			}

			cursor.close();
			// The helper is closed once the values are copied, after the cursor.
			dataHelper.close();// 关闭数据库
		}
	}

	@SuppressWarnings("rawtypes")
	void parseStatusJson(ConcurrentHashMap status, String jsonString) {
		Log.i("revjson", jsonString);

		JSONObject raw;
		try {
			raw = new JSONObject(jsonString);
			Iterator it = raw.keys();

			while (it.hasNext()) {
				String key = it.next().toString();
				Log.i("revjson", "action = " + key);

				if (key.equals("cmd") || key.equals("qos") || key.equals("seq") || key.equals("version")) {
					continue;
				}

				JSONObject params = raw.getJSONObject(key);
				Log.i("revjson", "params =" + params);
				Iterator paramKeys = params.keys();

				while (paramKeys.hasNext()) {
					String paramKey = paramKeys.next().toString();
					Object value = params.get(paramKey);
					status.put(paramKey, value);

					Log.i("main_control_activity", "key : " + paramKey + "; value : " + value);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		handler.sendEmptyMessage(handler_key.UPDATE_UI.ordinal());
	}

	/**
	 * Takes raw progress 0–254 and shows Kelvin as 2500 + (254 − progress) × 15.35433, truncated.
	 * Progress 0 gives 6399K, 127 gives 4449K and 254 gives 2500K. The bar is set to 254 −
	 * progress, so it runs opposite to the raw value. setProgress can call the bar's change
	 * listener with fromUser false.
	 */
	void setColorTemp(int progress) {
		int te = 2500 + (int) ((254 - progress) * 15.35433);
		tempText.setText(te + "K");
		tempSeekBar.setProgress(254 - progress);
	}

	/**
	 * Updates the power button's selection, background and label and the powerOn field. Callers
	 * that need the light itself switched also call wifiSdk.setPower.
	 */
	private void setPowerState(boolean on) {
		if (on) {
			powerLayout.setSelected(true);
			powerLayout.setBackgroundResource(R.drawable.button_power_on);
			powerText.setText(getString(R.string.open));
		} else {
			powerLayout.setSelected(false);
			powerLayout.setBackgroundResource(R.drawable.button_power_off);
			powerText.setText(getString(R.string.close));
		}
		powerOn = on;
	}

	/**
	 * Updates only the percent label and the bar. The device is told through wifiSdk.setBrightness
	 * by the caller.
	 */
	final void setBrightness(int brightness) {
		percentText.setText(String.valueOf(brightness) + "%");
		brightnessSeekBar.setProgress(brightness);
	}

	/**
	 * Applying a favourite needs the light on, so an off light is switched on both on screen and
	 * on the device before the caller sends colour or temperature.
	 */
	final void setWorkMode(int workMode) {
		this.workMode = workMode;
		if (!powerOn) {
			setPowerState(true);
			wifiSdk.setPower(currentDevice, true);
		}
	}

	/**
	 * Must run after setContentView. Group mode, set by a non-blank "gid", hides the back button,
	 * loads the stored colour for this device and shows complete in place of settings.
	 * currentDevice is used here without a null check.
	 */
	private void initViews() {

		Intent intent = getIntent();
		groupId = intent.getStringExtra("gid");
		ImageView backButton = (ImageView) findViewById(R.id.iv_control_back);
		if (!StringUtils.isBlank(groupId)) {
			backButton.setVisibility(View.INVISIBLE);
			loadDeviceColor(currentDevice.getDid(), groupId);
		}
		setButton = (ImageView) findViewById(R.id.iv_control_set);
		slotOneImage = (RoundedImageView) findViewById(R.id.one);
		slotTwoImage = (RoundedImageView) findViewById(R.id.two);
		slotThreeImage = (RoundedImageView) findViewById(R.id.three);
		slotFourImage = (RoundedImageView) findViewById(R.id.four);
		titleText = (TextView) findViewById(R.id.tv_control_title);
		titleText.setTypeface(TypefaceHolder.typeface);
		RelativeLayout collectLayout = (RelativeLayout) findViewById(R.id.rl_collect);
		tempText = (TextView) findViewById(R.id.tv_control_temp);
		tempText.setTypeface(TypefaceHolder.typeface);
		tempSeekBar = (SeekBar) findViewById(R.id.sbtemp);
		brightnessSeekBar = (SeekBar) findViewById(R.id.sb_control_brighteness);
		percentText = (TextView) findViewById(R.id.tv_control_percent);
		percentText.setTypeface(TypefaceHolder.typeface);
		powerLayout = (RelativeLayout) findViewById(R.id.rl_control_power);
		powerText = (TextView) findViewById(R.id.tv_control_power_off);
		powerText.setTypeface(TypefaceHolder.typeface);
		slotOneText = (TextView) findViewById(R.id.tv_one);
		slotTwoText = (TextView) findViewById(R.id.tv_two);
		slotThreeText = (TextView) findViewById(R.id.tv_three);
		slotFourText = (TextView) findViewById(R.id.tv_four);

		completeButton = (TextView) findViewById(R.id.btn_complete);
		slotOneLayout = (RelativeLayout) findViewById(R.id.rl_one);
		slotTwoLayout = (RelativeLayout) findViewById(R.id.rl_two);
		slotThreeLayout = (RelativeLayout) findViewById(R.id.rl_three);
		slotFourLayout = (RelativeLayout) findViewById(R.id.rl_four);
		headerLayout = (RelativeLayout) findViewById(R.id.rl_control_header);
		if (StringUtils.isBlank(groupId)) {
			setButton.setVisibility(View.VISIBLE);
			completeButton.setVisibility(View.GONE);
		} else {
			completeButton.setVisibility(View.VISIBLE);
			setButton.setVisibility(View.GONE);
		}

		firstViewGuide = findViewById(R.id.is_first_view_light);
		firstViewGuide.setOnClickListener(this);
		backButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		slotOneLayout.setOnClickListener(this);
		slotOneLayout.setOnLongClickListener(this);
		slotTwoLayout.setOnClickListener(this);
		slotTwoLayout.setOnLongClickListener(this);
		slotThreeLayout.setOnClickListener(this);
		slotThreeLayout.setOnLongClickListener(this);
		slotFourLayout.setOnClickListener(this);
		slotFourLayout.setOnLongClickListener(this);
		completeButton.setOnClickListener(this);
		powerLayout.setOnClickListener(this);

		colorWheel = new ColorWheelPickerView(this);
		// 长按弹窗
		alertView = new AlertView(getString(R.string.dalete_view3), "", getString(R.string.cancel), null,
				new String[] { getString(R.string.pickerview_submit) }, this, AlertView.Style.Alert, this);
		// From here colorWheel refers to the picker in the layout, which is the one setupListeners
		// gives a listener.
		colorWheel = (ColorWheelPickerView) findViewById(R.id.colorPicker);
		// The online entry's passcode and product key are read as colour temperature and
		// brightness; an entry that has not reported its state yet keeps the defaults.
		for (int i = 0; i < onlineDevices.size(); i++) {
			// The first matching entry with a non-null passcode is used. Its passcode and product
			// key must parse as integers or parseInt throws. These seek bar updates run before
			// setupListeners, so the bar listeners are not yet attached.
			if (currentDevice.getDid().equals(onlineDevices.get(i).getDid()) && onlineDevices.get(i).getPasscode() != null) {
				colorTemp = Integer.parseInt(onlineDevices.get(i).getPasscode());
				brightness = Integer.parseInt(onlineDevices.get(i).getProductKey());
				setBrightness(brightness);
				setColorTemp(colorTemp);
				setPowerState(onlineDevices.get(i).isOnline());
				break;
			}
		}
	}

	/**
	 * Must follow initViews, since every view it touches is bound there. It resets workMode to 1,
	 * starts a status refresh with the updating dialog, attaches the seek bar and colour
	 * listeners, then builds the slot shape before painting the slots.
	 */
	private void setupListeners() {
		workMode = 1; // 0 is colour mode, 1 is temp mode
		pendingParams = new ConcurrentHashMap();

		// Redraw of the colour wheel after 2000 ms.
		colorWheel.postInvalidateDelayed(2000);
		colorWheel.setOnColorChangedListener(new ColorPickListener(this));
		loadingDialog = DialogUtils.createDialog(this, new PowerToggleClickListener(this));
		updatingDialog = new ProgressDialog(this);
		updatingDialog.setMessage(getResources().getString(R.string.updating_please_wait));
		updatingDialog.setCancelable(false);
		refreshStatus();
		tempSeekBar.setOnTouchListener(new TempSeekBarTouchListener(this));
		tempSeekBar.setOnSeekBarChangeListener(new ColorTempSeekListener(this));
		brightnessSeekBar.setOnTouchListener(new BrightnessSeekBarTouchListener(this));
		brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

		// Eight radii, x and y for each of the four corners, all 15 px, give evenly rounded slot
		// backgrounds.
		float[] outerR = new float[] { 15, 15, 15, 15, 15, 15, 15, 15 };

		roundRectShape = new RoundRectShape(outerR, null, null);

		initCollectSlots();
	}

	/**
	 * For each slot, stored mode 0 paints a colour fill. Every other mode, including -1 for an
	 * empty slot, takes the temperature branch with the same 84 and 169 icon thresholds as
	 * updateCollectSlot. onResume then gives empty slots the placeholder colour. Each slot's text
	 * shows its stored brightness, for example 60 gives "60%".
	 */
	private void initCollectSlots() {
		// 初始化收藏槽
		for (int i = 0; i < 4; i++) {
			int r = userSession.getRed(i);
			int g = userSession.getGreen(i);
			int b = userSession.getBlue(i);
			int te = userSession.getTemperature(i);
			int br = userSession.getBrightness(i);
			int mode = userSession.getMode(i);
			Log.i("asd_init", "r-" + r + "g-" + g + "b-" + b + "te-" + te + "br-" + br + "mode-" + mode);
			if (mode == 0) {
				if (i == 0) {
					slotOneImage.setImageBitmap(null);
					shapeDrawable = new ShapeDrawable(roundRectShape);
					shapeDrawable.getPaint().setColor(Color.argb(255, r, g, b));
					shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
					shapeDrawable.getPaint().setStrokeWidth(1);
					slotOneLayout.setBackgroundDrawable(shapeDrawable);
					slotOneText.setText(br + "%");
				}
				if (1 == i) {
					slotTwoImage.setImageBitmap(null);
					shapeDrawable = new ShapeDrawable(roundRectShape);
					shapeDrawable.getPaint().setColor(Color.argb(255, r, g, b));
					shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
					shapeDrawable.getPaint().setStrokeWidth(1);
					slotTwoLayout.setBackgroundDrawable(shapeDrawable);
					slotTwoText.setText(br + "%");
				}
				if (2 == i) {
					slotThreeImage.setImageBitmap(null);
					shapeDrawable = new ShapeDrawable(roundRectShape);
					shapeDrawable.getPaint().setColor(Color.argb(255, r, g, b));
					shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
					shapeDrawable.getPaint().setStrokeWidth(1);
					slotThreeLayout.setBackgroundDrawable(shapeDrawable);
					slotThreeText.setText(br + "%");
				}
				if (3 == i) {
					slotFourImage.setImageBitmap(null);
					shapeDrawable = new ShapeDrawable(roundRectShape);
					shapeDrawable.getPaint().setColor(Color.argb(255, r, g, b));
					shapeDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
					shapeDrawable.getPaint().setStrokeWidth(1);
					slotFourLayout.setBackgroundDrawable(shapeDrawable);
					slotFourText.setText(br + "%");
				}
			} else {
				if (i == 0) {
					if (te < 84) {
						slotOneImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
					} else if (84 <= te && te <= 169) {
						slotOneImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
					} else if (te > 169) {
						slotOneImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
					}
					slotOneText.setText(br + "%");
				}
				if (1 == i) {
					if (te < 84) {
						slotTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
					} else if (84 <= te && te <= 169) {
						slotTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
					} else if (te > 169) {
						slotTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
					}
					slotTwoText.setText(br + "%");
				}
				if (2 == i) {
					if (te < 84) {
						slotThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
					} else if (84 <= te && te <= 169) {
						slotThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
					} else if (te > 169) {
						slotThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
					}
					slotThreeText.setText(br + "%");
				}
				if (3 == i) {
					if (te < 84) {
						slotFourImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_lengguang));
					} else if (84 <= te && te <= 169) {
						slotFourImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_mid));
					} else if (te > 169) {
						slotFourImage.setImageDrawable(getResources().getDrawable(R.drawable.pic_collect_nuanguang));
					}
					slotFourText.setText(br + "%");
				}
			}
		}
	}

	/**
	 * Shows the remark as title when it is not empty. Otherwise it shows the product name plus the
	 * last four MAC characters, for example name "Lamp" and MAC "AABBCCDDEEFF" give "LampEEFF". An
	 * empty MAC leaves the title unchanged, and a MAC of one to three characters makes substring
	 * throw. It then shows the updating dialog and queues the status request together with its
	 * 3000 ms timeout.
	 */
	final void refreshStatus() {
		Log.i("controlactivity", currentDevice.getMacAddress());
		if (currentDevice != null) {
			if (currentDevice.getRemark().length() > 0) {
				String temp = currentDevice.getRemark();
				Log.i("asd_remark", currentDevice.getMacAddress());
				titleText.setText(temp);
			} else {
				String title = currentDevice.getProductName();
				int macLength = currentDevice.getMacAddress().length();
				if (macLength != 0) {
					title = title
							+ currentDevice.getMacAddress()
									.substring(macLength - 4, macLength);
					titleText.setText(title);
				}
			}
			Log.i("asd_refresh", currentDevice.toString() + "-----");
			DialogUtils.showDialog(this, updatingDialog);
			handler.sendEmptyMessageDelayed(handler_key.GET_STATUE_TIMEOUT.ordinal(), 3000);
			handler.sendEmptyMessage(handler_key.GET_STATUE.ordinal());
		}
	}

	/**
	 * The popup is created on first use and reused later. The activity window is dimmed to alpha
	 * 0.4 while it shows, and a new dismiss listener is attached on each call.
	 */
	private void showPopup() {
		if (popupWindow == null) {
			popupWindow = new DroppedPopupWindow(this, popupListener, 0);
		}

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.4f;
		getWindow().setAttributes(params);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.showAtLocation(headerLayout, Gravity.CENTER, 0, 0);
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupDismissListener(this));

	}

	@Override
	protected void onDeviceDisconnected(XPGWifiDevice device) {
		if (device.getDid().equalsIgnoreCase(currentDevice.getDid())) {
			handler.sendEmptyMessage(handler_key.DISCONNECTED.ordinal());
		}
	}

	@Override
	protected void onDeviceData(XPGWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int code) {
		statusMap = dataMap;
		handler.sendEmptyMessage(handler_key.RECEIVED.ordinal());
	}

	@Override
	protected void onDeviceLogin(XPGWifiDevice device, int result) {
		if (!loginHandled) {
			if (result == 0) {
				handler.sendEmptyMessage(handler_key.LOGIN_SUCCESS.ordinal());
			} else {
				handler.sendEmptyMessage(handler_key.LOGIN_FAIL.ordinal());
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (StringUtils.isBlank(groupId)) {
			for (int i = 0; i < onlineDevices.size(); i++) {
				if (onlineDevices.get(i).getWifiDevice().getDid()
						.equals(currentDevice.getDid())) {
					onlineDevices.get(i).setOnline(powerOn);
				}
			}
			finish();
			DeviceFragment.updateDevices(deviceList, onlineDevices, 0);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_complete:// 完成
			// Any nonzero channel means colour mode, so the temperature is stored as 0. For
			// example red 255 writes ColorTemp "0" next to the colour.
			if (red != 0 || green != 0 || blue != 0) {
				colorTemp = 0;
			}
			Log.i("btn_complete", "did:   " + currentDevice.getDid() + "  R:" + red + " G:" + green + "  B:" + blue
					+ "  gid:" + groupId);

			updateGroupDevice(dataHelper.getReadableDatabase(), groupId, currentDevice.getDid(), red + "", green + "",
					blue + "", colorTemp + "", brightness + "", powerOn + "");

			this.finish();

			break;

		case R.id.iv_control_back:// 回退
			// Unlike onBackPressed, this copies powerOn into the online entry in group mode as
			// well. The list is refreshed only in standalone mode.
			for (int i = 0; i < onlineDevices.size(); i++) {
				if (onlineDevices.get(i).getWifiDevice().getDid()
						.equals(currentDevice.getDid())) {
					onlineDevices.get(i).setOnline(powerOn);
				}
			}
			if (!StringUtils.isBlank(groupId)) {
				this.finish();
			} else {
				finish();
				DeviceFragment.updateDevices(deviceList, onlineDevices, 0);
			}

			break;
		case R.id.rl_control_power:// 电源
			// An online device toggles both the screen and the light. An offline one shows the
			// popup and leaves the state alone.
			if (currentDevice.isOnline()) {
				if (powerOn) {
					setPowerState(false);
					wifiSdk.setPower(currentDevice, false);
				} else {
					setPowerState(true);
					wifiSdk.setPower(currentDevice, true);
				}
			} else {
				showPopup();
			}

			break;
		case R.id.rl_collect:// 收藏
			int num;
			// 判断收藏几个
			for (num = 0; num < 4; num++) {
				Log.i("asd_mode", userSession.getMode(num) + "--" + num);
				if (userSession.getMode(num) == -1) {
					Log.i("asd_mode", "--" + collectIndex);
					break;
				}
			}
			if (num >= 4) {
				ToastUtils
						.showToast(LightControlActivity.this, getResources().getString(R.string.collect_full));
				break;
			}
			// Both modes save the same seven values and differ only in how the slot is painted. A
			// workMode other than 0 or 1 saves nothing but still updates collectIndex.
			if (workMode == 0) {
				saveColorParams(red, green, blue, colorTemp, brightness, workMode, num);
				updateCollectColor(red, green, blue, num);
			}
			if (1 == workMode) {
				saveColorParams(red, green, blue, colorTemp, brightness, workMode, num);
				updateCollectSlot(colorTemp, num);
			}
			collectIndex = num;

			break;
		// An empty slot, mode -1, shows a toast only. Otherwise setWorkMode switches the light on
		// if needed. Mode 0 restores the RGB fields and sends an opaque colour. Any other mode
		// sends the temperature and zeroes RGB, so the complete button keeps colorTemp. Brightness
		// is updated in both branches. The next three cases repeat this for slots 1 to 3.
		case R.id.rl_one:// 第一个收藏槽
			int brightOne = userSession.getBrightness(0);
			int modeOne = userSession.getMode(0);
			if (-1 == modeOne) {
				ToastUtils.showToast(LightControlActivity.this, getResources().getString(
						R.string.please_collect_first));
				break;
			}
			setWorkMode(modeOne);
			if (modeOne == 0) {
				red = userSession.getRed(0);
				green = userSession.getGreen(0);
				blue = userSession.getBlue(0);
				int tempOneR = userSession.getRed(0);
				int tempOneG = userSession.getGreen(0);
				int tempOneB = userSession.getBlue(0);
				Log.i("asd_argb_one", "r:" + tempOneR + "g:" + tempOneG + "b:" + tempOneB + "bright:" + brightOne);
				wifiSdk.sendColor(currentDevice, Color.argb(255, tempOneR, tempOneG, tempOneB));
				brightness = brightOne;
				wifiSdk.setBrightness(currentDevice, brightOne);
				setBrightness(brightness);
			} else {
				int teOne = userSession.getTemperature(0);
				colorTemp = teOne;
				red = 0;
				green = 0;
				blue = 0;
				Log.i("asd_te_four", "te:" + teOne + "bright:" + brightOne);
				wifiSdk.setColorTemperature(currentDevice, teOne);
				setColorTemp(colorTemp);
				brightness = brightOne;
				setBrightness(brightness);
				wifiSdk.setBrightness(currentDevice, brightOne);
			}
			break;
		// Same as the first slot, for stored slot 1.
		case R.id.rl_two:// 第二个收藏槽
			int brightTwo = userSession.getBrightness(1);
			int modeTwo = userSession.getMode(1);
			if (-1 == modeTwo) {
				ToastUtils.showToast(LightControlActivity.this, getResources().getString(
						R.string.please_collect_first));
				break;
			}
			setWorkMode(modeTwo);
			if (modeTwo == 0) {
				red = userSession.getRed(1);
				green = userSession.getGreen(1);
				blue = userSession.getBlue(1);
				int tempTwoR = userSession.getRed(1);
				int tempTwoG = userSession.getGreen(1);
				int tempTwoB = userSession.getBlue(1);
				Log.i("asd_argb_two", "r:" + tempTwoR + "g:" + tempTwoG + "b:" + tempTwoB + "bright:" + brightTwo);
				wifiSdk.sendColor(currentDevice, Color.argb(255, tempTwoR, tempTwoG, tempTwoB));
				brightness = brightTwo;
				wifiSdk.setBrightness(currentDevice, brightTwo);
				setBrightness(brightness);
			} else {
				int teTwo = userSession.getTemperature(1);
				colorTemp = teTwo;
				setColorTemp(colorTemp);
				red = 0;
				green = 0;
				blue = 0;
				Log.i("asd_te_four", "te:" + teTwo + "bright:" + brightTwo);
				wifiSdk.setColorTemperature(currentDevice, teTwo);
				brightness = brightTwo;
				setBrightness(brightness);
				wifiSdk.setBrightness(currentDevice, brightTwo);
			}

			break;
		// Same as the first slot, for stored slot 2.
		case R.id.rl_three:// 第三个收藏槽
			int brightThree = userSession.getBrightness(2);
			int modeThree = userSession.getMode(2);
			if (-1 == modeThree) {
				ToastUtils.showToast(LightControlActivity.this, getResources().getString(
						R.string.please_collect_first));
				break;
			}
			setWorkMode(modeThree);
			if (modeThree == 0) {
				red = userSession.getRed(2);
				green = userSession.getGreen(2);
				blue = userSession.getBlue(2);
				int tempThreeR = userSession.getRed(2);
				int tempThreeG = userSession.getGreen(2);
				int tempThreeB = userSession.getBlue(2);
				Log.i("asd_argb_three", "r:" + tempThreeR + "g:" + tempThreeG + "b:" + tempThreeB + "bright:" + brightThree);
				wifiSdk.sendColor(currentDevice, Color.argb(255, tempThreeR, tempThreeG, tempThreeB));
				brightness = brightThree;
				setBrightness(brightness);
				wifiSdk.setBrightness(currentDevice, brightThree);
			} else {
				int teThree = userSession.getTemperature(2);
				colorTemp = teThree;
				setColorTemp(colorTemp);
				red = 0;
				green = 0;
				blue = 0;
				Log.i("asd_te_four", "te:" + teThree + "bright:" + brightThree);
				wifiSdk.setColorTemperature(currentDevice, teThree);
				brightness = brightThree;
				setBrightness(brightness);
				wifiSdk.setBrightness(currentDevice, brightThree);
			}

			break;
		// Same as the first slot, for stored slot 3.
		case R.id.rl_four:// 第四个收藏槽
			int brightFour = userSession.getBrightness(3);
			int modeFour = userSession.getMode(3);
			if (-1 == modeFour) {
				ToastUtils.showToast(LightControlActivity.this, getResources().getString(
						R.string.please_collect_first));
				break;
			}
			setWorkMode(modeFour);
			if (modeFour == 0) {
				red = userSession.getRed(3);
				green = userSession.getGreen(3);
				blue = userSession.getBlue(3);
				int tempFourR = userSession.getRed(3);
				int tempFourG = userSession.getGreen(3);
				int tempFourB = userSession.getBlue(3);
				Log.i("asd_argb_four", "r:" + tempFourR + "g:" + tempFourG + "b:" + tempFourB + "bright:" + brightFour);
				wifiSdk.sendColor(currentDevice, Color.argb(255, tempFourR, tempFourG, tempFourB));
				brightness = brightFour;
				setBrightness(brightness);
				wifiSdk.setBrightness(currentDevice, brightFour);
			} else {
				int teFour = userSession.getTemperature(3);
				colorTemp = teFour;
				setColorTemp(colorTemp);
				red = 0;
				green = 0;
				blue = 0;
				Log.i("asd_te_four", "te:" + teFour + "bright:" + brightFour);
				wifiSdk.setColorTemperature(currentDevice, teFour);
				brightness = brightFour;
				setBrightness(brightness);
				wifiSdk.setBrightness(currentDevice, brightFour);
			}

			break;
		case R.id.iv_control_set:// 设置
			// The device menu gets the SDK, session, device and title view and is anchored at the
			// settings button.
			new DevicePopupMenu(this, wifiSdk, userSession, currentDevice, titleText, 1).showPopup(view);
			break;
		case R.id.is_first_view_light:
			// Recording the guide as seen keeps onResume from showing it again.
			userSession.setLightControlActivity(true);
			firstViewGuide.setVisibility(View.GONE);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_control);
		registerDeleteReceiver();
		initViews();
		timer.schedule(statusTask, 500, 500);
		setupListeners();
	}

	/**
	 * Removes the local receiver registered in onCreate and stops the status timer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterReceiver(deleteReceiver);
		timer.cancel();
		unregisterConnectionReceiver();
	}

	@Override
	public void onItemClick(Object o, int position) {
		if (o == alertView) {
			if (position != -1) {
				if (longClickSlot == 0) {
					slotOneImage.setImageResource(R.color.color_collect);
					slotOneText.setText("");
					slotOneLayout.setBackground(getResources().getDrawable(R.drawable.collect_item));
					userSession.clearSlot(0);
				} else if (longClickSlot == 1) {
					slotTwoImage.setImageResource(R.color.color_collect);
					slotTwoText.setText("");
					slotTwoLayout.setBackground(getResources().getDrawable(R.drawable.collect_item));
					userSession.clearSlot(1);
				} else if (longClickSlot == 2) {
					slotThreeImage.setImageResource(R.color.color_collect);
					slotThreeText.setText("");
					slotThreeLayout.setBackground(getResources().getDrawable(R.drawable.collect_item));
					userSession.clearSlot(2);
				} else if (longClickSlot == 3) {
					slotFourImage.setImageResource(R.color.color_collect);
					slotFourText.setText("");
					slotFourLayout.setBackground(getResources().getDrawable(R.drawable.collect_item));
					userSession.clearSlot(3);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.rl_one:
			longClickSlot = 0;
			alertView.show();
			break;
		case R.id.rl_two:
			longClickSlot = 1;
			alertView.show();
			break;
		case R.id.rl_three:
			longClickSlot = 2;
			alertView.show();
			break;
		case R.id.rl_four:
			longClickSlot = 3;
			alertView.show();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		if (!userSession.isLightControlActivity()) {
			if (CommonUtils.isChineseLanguage(this)) {
				firstViewGuide.setBackgroundResource(R.drawable.guide_control);
				firstViewGuide.setVisibility(View.VISIBLE);
			} else {
				firstViewGuide.setBackgroundResource(R.drawable.guide_controlen);
				firstViewGuide.setVisibility(View.VISIBLE);
			}
		}

		if (-1 == userSession.getMode(0)) {
			slotOneImage.setImageResource(R.color.color_collect);
		}

		if (-1 == userSession.getMode(1)) {
			slotTwoImage.setImageResource(R.color.color_collect);
		}

		if (-1 == userSession.getMode(2)) {
			slotThreeImage.setImageResource(R.color.color_collect);
		}

		if (-1 == userSession.getMode(3)) {
			slotFourImage.setImageResource(R.color.color_collect);
		}

		registerConnectionReceiver();
		if (currentDevice != null) {
			currentDevice.setListener(deviceListener);
		}
		super.onResume();
	}

}
