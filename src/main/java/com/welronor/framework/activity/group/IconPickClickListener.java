/*
 * Handles the cover-picker popup in SceneIconActivity. After dismissing the popup and filtering
 * repeat clicks, it launches either the gallery picker (request 2000) or the camera (request
 * 2001). The activity's onActivityResult processes both results.
 */
package com.welronor.framework.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.welronor.framework.utils.CommonUtils;
import com.welronor.framework.utils.FileUtils;
import com.welronor.light.R;

class IconPickClickListener implements View.OnClickListener {

	final SceneIconActivity activity;

	IconPickClickListener(SceneIconActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.iconPopup.dismiss();
		if (!CommonUtils.isFastClick()) {
			switch (v.getId()) {
			case R.id.btn_album:
				// Uses ACTION_PICK on the external images collection, limited to image MIME types.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				activity.startActivityForResult(intent, 2000);

				break;
			case R.id.btn_photo_graph:
				// Without a camera, a short toast is shown and no activity starts.
				if (CommonUtils.hasCamera(activity)) {
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					// EXTRA_OUTPUT makes the camera write its picture to FileUtils.getPhotoFile()
					// instead of returning it in the result intent, so case 2001 works from files.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(FileUtils.getPhotoFile()));
					cameraIntent.putExtra("orientation", 0);
					activity.startActivityForResult(cameraIntent, 2001);
				} else {
					Toast.makeText(
							activity,
							activity.getResources().getString(
									R.string.user_no_camera),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
}
