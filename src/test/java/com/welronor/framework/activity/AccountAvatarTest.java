/*
 * Checks the avatar popup on the main screen under Robolectric. After a signed-in launch reaches
 * MainActivity, each pick taps the avatar and then one popup button, and the test inspects which
 * for-result intent was started, if any. The external storage state and the camera feature are
 * changed between picks. The album is refused while storage is removed and opens once it is
 * mounted. The camera button shows a toast instead of starting anything when the device reports no
 * camera.
 */
package com.welronor.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountAvatarTest {

    /**
     * One pick: tap the avatar, then the given button inside userPopup's content view, in that
     * order.
     */
    private static void pick(MainActivity main, int button) {
        main.findViewById(R.id.iv_user_pic).performClick();
        main.userPopup.getContentView().findViewById(button).performClick();
    }

    @Test
    public void avatarPopupOpensTheAlbumOnlyWithStorageAndRefusesTheCameraWithoutOne() throws Exception {
        AppStart.reset();
        AppStart.signIn("ann@example.com", "secret1");
        MainActivity main = (MainActivity) AppStart.run(AppStart.launch(), 1700);
        // Drains every for-result start queued during launch, so the later null checks see only
        // what the picks start.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
        }

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pick(main, R.id.btn_album);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pick(main, R.id.btn_album);
        IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2000, album.requestCode);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        pick(main, R.id.btn_photo_graph);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.user_no_camera), ShadowToast.getTextOfLatestToast());
    }
}
