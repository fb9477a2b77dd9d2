/*
 * Handles taps on the user popup's camera and album buttons: it closes the popup, stops if no SD
 * card is available, then starts a capture or gallery-pick activity for a result. The request
 * codes are 2001 for the camera and 2000 for the album, and the activity's result handling
 * receives these codes.
 */
package com.welronor.framework.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.FileUtils;
import com.welronor.light.R;

class PhotoPickerClickListener implements View.OnClickListener {

	final MainActivity activity;

	PhotoPickerClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userPopup.dismiss();

		// The popup is already dismissed, so with no SD card the tap just closes it and does
		// nothing more.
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
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT, the camera writes the full image to FileUtils.getPhotoFile()
			// instead of returning a thumbnail.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(FileUtils.getPhotoFile()));
			cameraIntent.putExtra("orientation", 0);

			activity.startActivityForResult(cameraIntent, 2001);
			break;
		case R.id.btn_album:
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			albumIntent
					.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
			activity.startActivityForResult(albumIntent, 2000);
			break;

		default:
			break;
		}

	}

}
