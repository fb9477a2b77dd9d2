/*
 * Lets the user choose a scene icon and forwards the choice to GroupAddActivity. The icon is
 * either one of ten built-in drawables shown in a grid, or a gallery or camera photo that is
 * cropped. The choice lives in iconMap under "myicon", and the grid adapter receives that map
 * together with the next button and the preview image. Photo results arrive through
 * onActivityResult with request codes 2000, 2001 and 2002, and the next button proceeds only once
 * "myicon" holds a bitmap.
 */
package com.welronor.framework.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.common.ui.toast.ToastUtils;
import com.welronor.framework.popup.CoverSelectPopup;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.adapter.DeviceIconAdapter;
import com.welronor.framework.entity.Thumbnail;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.FileUtils;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneIconActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private ImageView iconImage;

	private GridView iconGrid;
	private Button nextButton;

	private DeviceIconAdapter iconAdapter;

	private CommonUtils imageHelper;

	private int[] iconResIds; // images

	/**
	 * Thumbnails of the built-in icons, filled once by loadIconBitmaps in iconResIds order.
	 */
	private List iconList = new ArrayList(); // icon list
	/**
	 * "myicon" is seeded with null in onCreate; a non-null value lets the next button proceed and
	 * is sent on as the "bitmap" extra.
	 */
	public HashMap iconMap = new HashMap(); // 存放被选中icon

	CoverSelectPopup iconPopup;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_add_device_back);
		iconGrid = (GridView) findViewById(R.id.icon_grid);
		iconImage = (ImageView) findViewById(R.id.scene_icon_img);
		
		nextButton = (Button) findViewById(R.id.btnLogin);
	}

	private void setClickListeners() {
		backButton.setOnClickListener(this);
		iconImage.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Created once. Clicks go to IconPickClickListener through popupClickListener, which is a
	 * field initializer and so is set at construction, before any click can arrive.
	 */
	private void showIconPopup() {
		if (null == iconPopup) {
			iconPopup = new CoverSelectPopup(SceneIconActivity.this, popupClickListener);
		}

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		iconPopup.setBackgroundDrawable(dw);
		// Dims the window to 40% while the popup shows; IconPopupDismissListener resets it to 1.0.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);

		iconPopup.setOutsideTouchable(true);
		iconPopup.setFocusable(true);

		// The view supplies the window to attach to; the gravity places the popup bottom-centre.
		iconPopup.showAtLocation(
				(View) SceneIconActivity.this.findViewById(R.id.scene_icon_img),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		iconPopup.update();
		iconPopup.setOnDismissListener(new IconPopupDismissListener(this));
	}

	private void initIconGrid() {
		iconResIds = new int[] { R.drawable.icon_reference_home, R.drawable.icon_reference_leave,
				R.drawable.icon_reference_travel, R.drawable.icon_reference_shake,
				R.drawable.icon_reference_breakfast, R.drawable.icon_reference_work,
				R.drawable.icon_reference_entertainment, R.drawable.icon_reference_romantic,
				R.drawable.icon_reference_sleep, R.drawable.icon_reference_music };

		IconLoadThread loadThread = new IconLoadThread(this);
		// run() is called directly, so decoding happens on the calling thread and iconList is
		// complete before the adapter below is built from it.
		loadThread.run();

		iconAdapter = new DeviceIconAdapter(this, iconList, iconMap,
				nextButton, iconImage);
		iconGrid.setHorizontalSpacing(20);
		iconGrid.setVerticalSpacing(20);
		iconGrid.setAdapter(iconAdapter);
	}

	/**
	 * Decodes each resource at full size into a Thumbnail. iconList is never cleared, so a second
	 * call would append ten duplicates.
	 */
	final synchronized void loadIconBitmaps() {
		for (int i = 0; i < iconResIds.length; i++) {
			Thumbnail wrapper = new Thumbnail();
			wrapper.setImage(BitmapFactory.decodeResource(getResources(),
					iconResIds[i]));
			iconList.add(wrapper);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2000:
			// For a picked image, a null data Uri shows a toast and stops; otherwise the Uri goes
			// straight to cropping.
			if (resultCode == RESULT_OK) {
				if (data.getData() == null) {
					ToastUtils.showToast(SceneIconActivity.this,
							getString(R.string.pic_not_valid));
					return;
				}
				CommonUtils.startPhotoCrop(SceneIconActivity.this, data.getData(),
						true);
			}
			break;
		case 2001:
			if (resultCode == RESULT_OK) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height; for example, 4000x3000
				// becomes 2000x1500, a quarter of the pixels.
				options.inSampleSize = 2;
				// The half-size raw photo is rotated with rotateUpright and stored through
				// saveIcon, and then cropping starts on getPhotoFile().
				FileUtils.saveIcon(
						SceneIconActivity.this,
						FileUtils
								.rotateUpright(
										FileUtils.toFile(FileUtils
												.getPhotoDir()
												+ "user_photo_raw.jpg"),
										BitmapFactory
												.decodeFile(FileUtils
														.getPhotoDir()
														+ "user_photo_raw.jpg",
														options)));

				Uri photoPath = Uri.fromFile(FileUtils.getPhotoFile());
				CommonUtils.startPhotoCrop(SceneIconActivity.this, photoPath, true);
			}
			break;
		case 2002:
			// This case has no resultCode check; if the temp file is missing or undecodable,
			// decodeFile returns null and nothing changes.
			Bitmap icon = BitmapFactory.decodeFile(FileUtils.getPhotoDir()
					+ "user_photo_temp.jpg");
			if (icon != null) {
				// scaleBitmap runs twice, once for the preview and once for the stored map value.
				iconImage.setImageBitmap(CommonUtils.scaleBitmap(icon, 100.0f));
				iconMap.put("myicon",
						CommonUtils.scaleBitmap(icon, 100.0f));
				// A custom photo replaces any grid selection, and the next button gets the
				// select_login background.
				iconAdapter.clearSelection();
				nextButton.setBackgroundResource(R.drawable.select_login);
				FileUtils.clearTempPhotos();
			}
			break;
		}

	}

	private View.OnClickListener popupClickListener = new IconPickClickListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_device_back:
			finish();
			break;
		case R.id.scene_icon_img:
			showIconPopup();
			break;
		case R.id.btnLogin:
			// Without a chosen icon the press does nothing.
			if (iconMap.get("myicon") != null) {
				Intent intent = new Intent(SceneIconActivity.this,
						GroupAddActivity.class);
				// Bitmap is Parcelable, so it travels in the intent, and this screen then
				// finishes.
				intent.putExtra("bitmap",
						(Parcelable) iconMap.get("myicon"));
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_icon);
		registerConnectionReceiver();
		imageHelper = new CommonUtils();

		initViews();
		setClickListeners();

		// Seeded before initIconGrid hands the map to the adapter, so the "myicon" key exists with
		// a null value.
		iconMap.put("myicon", null);
		initIconGrid();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterConnectionReceiver();
	}

}
