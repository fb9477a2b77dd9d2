package com.welronor.framework.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.FileUtils;
import com.welronor.light.R;

/**
 * Handles the photo-source buttons in userPopup. The popup is dismissed first for every click.
 */
class PhotoPickerClickListener implements View.OnClickListener {

	final MainActivity activity;

	PhotoPickerClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userPopup.dismiss();

		if (!CommonUtils.isSdCardAvailable()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_photo_graph:
			if (!CommonUtils.hasCamera(activity)) {
				Toast.makeText(activity,
						activity.getResources().getString(R.string.user_no_camera),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent_photo = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			// The camera writes the image to the file from FileUtils.getPhotoFile rather than
			// returning it in the result intent.
			intent_photo.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(FileUtils.getPhotoFile()));
			intent_photo.putExtra("orientation", 0);

			// Request codes are 2001 for camera capture and 2000 for album pick. The result
			// handling must use the same values.
			activity.startActivityForResult(intent_photo, 2001);
			break;
		case R.id.btn_album:
			Intent alibumIntent = new Intent(Intent.ACTION_PICK, null);
			alibumIntent
					.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
			activity.startActivityForResult(alibumIntent, 2000);
			break;

		default:
			break;
		}

	}

}
