/*
 * Walks the add-scene flow. The Add scene tile opens an icon picker, then a name screen, then a
 * device chooser, and the new scene comes back as a tile on the main grid with its counts. Shared
 * helpers from GroupSceneGridTest sign in, bind lights, start the main screen, find tiles and lay
 * out grids, and tearDown passes main to close. The tests cover the normal walk, a chooser opened
 * without the earlier screens having run, name and selection checks, and a cropped album photo
 * used as the icon.
 */
package com.welronor.framework.activity.group;

import static com.welronor.framework.fragment.GroupSceneGridTest.boundLight;
import static com.welronor.framework.fragment.GroupSceneGridTest.comeBack;
import static com.welronor.framework.fragment.GroupSceneGridTest.laidOut;
import static com.welronor.framework.fragment.GroupSceneGridTest.latestPopup;
import static com.welronor.framework.fragment.GroupSceneGridTest.start;
import static com.welronor.framework.fragment.GroupSceneGridTest.text;
import static com.welronor.framework.fragment.GroupSceneGridTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.fragment.GroupSceneGridTest;
import com.welronor.framework.utils.FileUtils;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateSceneTest {
    /**
     * Set by setUp before each test; it is passed to boundLight to bind lights to the signed-in
     * user.
     */
    private String[] session;
    /**
     * Assigned inside each test so tearDown can hand it to close.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        session = GroupSceneGridTest.signedIn();
    }

    @After
    public void tearDown() {
        GroupSceneGridTest.close(main);
    }

    /**
     * Clicks the inner view of the Add scene tile and returns the screen on top 100 ms later.
     */
    private static Activity iconScreen(Activity main) throws Exception {
        tile(main, "Add scene").findViewById(R.id.grid_adapter_view).performClick();
        return AppStart.run(main, 100);
    }

    /**
     * Picks the fourth icon (index 3) and confirms. The grid goes through laidOut before
     * getChildAt so its children can be reached.
     */
    private static Activity nameScreen(Activity icons) throws Exception {
        laidOut((ViewGroup) icons.findViewById(R.id.icon_grid)).getChildAt(3).findViewById(R.id.scene_icon_img).performClick();
        icons.findViewById(R.id.btnLogin).performClick();
        return AppStart.run(icons, 100);
    }

    /**
     * Types a name and presses next. When the name is rejected, the returned screen is still the
     * name screen, which the validation test compares against.
     */
    private static Activity next(Activity add, String name) throws Exception {
        ((EditText) add.findViewById(R.id.et_group_name)).setText(name);
        add.findViewById(R.id.btn_next).performClick();
        return AppStart.run(add, 100);
    }

    @Test
    public void theAddTileLeadsThroughIconNameAndDevicesToANewTile() throws Exception {
        XPGWifiDevice hall = boundLight(session, "Hall");
        // Hall is bound but set offline, so the chooser must show both an online and an offline
        // light.
        XPGWifiSDK.sharedInstance().setOnline(hall.getDid(), false);
        boundLight(session, "Desk");
        main = start();

        Activity icons = iconScreen(main);
        assertEquals(SceneIconActivity.class, icons.getClass());
        // The icon grid holds ten icons and the name screen offers nine preset names. The preset
        // at index 2 fills the field with Travel.
        assertEquals(10, laidOut((ViewGroup) icons.findViewById(R.id.icon_grid)).getChildCount());
        Activity add = nameScreen(icons);
        assertEquals(GroupAddActivity.class, add.getClass());
        ViewGroup presets = laidOut((ViewGroup) add.findViewById(R.id.gv_choose));
        assertEquals(9, presets.getChildCount());
        presets.getChildAt(2).findViewById(R.id.btn_name).performClick();
        // The presets are laid out again after the click, before the field is read.
        laidOut(presets);
        assertEquals("Travel", ((EditText) add.findViewById(R.id.et_group_name)).getText().toString());

        add.findViewById(R.id.btn_next).performClick();
        Activity choose = AppStart.run(add, 100);
        assertEquals(GroupChooseDeviceActivity.class, choose.getClass());
        laidOut((ViewGroup) choose.findViewById(R.id.lv_which_dev));
        // indexOfSubList returns more than 0 only if these four texts appear in this order after
        // at least one other text. Desk, bound after Hall, is listed first with Online, and Hall
        // follows with Offline.
        assertTrue(Collections.indexOfSubList(AppStart.visibleTexts(choose), Arrays.asList("Desk", "Online", "Hall", "Offline")) > 0);
        // The select-all row picks both lights before completing.
        choose.findViewById(R.id.is_select_lv).performClick();
        choose.findViewById(R.id.btn_complete).performClick();
        assertTrue(choose.isFinishing());

        comeBack(main);
        // Both chosen lights count in binding_num, while relation_num reads 1.
        assertEquals("2", text(tile(main, "Travel"), R.id.binding_num));
        assertEquals("1", text(tile(main, "Travel"), R.id.relation_num));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aChooserBroughtBackAfterARestartSavesTheNewSceneWithEachLightsOwnState() throws Exception {
        XPGWifiDevice desk = boundLight(session, "Desk");
        XPGWifiDevice hall = boundLight(session, "Hall");
        main = start();
        // Android brings the chooser back in a new process, where the name screen never set the shared flags.
        BaseActivity.connectionReady = false;
        BaseActivity.currentDid = null;
        // Starts the chooser directly with only the extras the name screen would pass: the scene
        // name and an 8x8 bitmap icon.
        main.startActivity(new Intent(main, GroupChooseDeviceActivity.class).putExtra("groupName", "Tea")
                .putExtra("bitmap", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Activity choose = AppStart.run(main, 100);
        choose.findViewById(R.id.is_select_lv).performClick();
        // The desk light's last reply reads 10/20/30 at brightness 80; the hall light's could not be read.
        Field replies = BaseActivity.class.getDeclaredField("deviceDataMap");
        // deviceDataMap is static, so get(null) reaches it through reflection. Each light's last
        // reply is planted there after selecting and before completing.
        replies.setAccessible(true);
        ((Map<String, String>) replies.get(null)).put(desk.getDid(), "{\"cmd\":4,\"entity0\":{\"LED_R\":\"10\",\"LED_G\":\"20\","
                + "\"LED_B\":\"30\",\"mode\":\"0\",\"C_Temperature\":\"127\",\"Brightness\":\"80\"}}");
        ((Map<String, String>) replies.get(null)).put(hall.getDid(), "offline");
        choose.findViewById(R.id.btn_complete).performClick();

        comeBack(main);
        assertEquals("2", text(tile(main, "Tea"), R.id.binding_num));
        // Reads the Tea scene's mapping row for Hall. The test requires a light whose reply is the
        // offline value to be stored with red 255 and brightness 100, rather than copying any of
        // Desk's values.
        Cursor row = new DatabaseHelper(main).getReadableDatabase().rawQuery("select COLOR_RED, Brightness from groupdevicemapping"
                + " where deviceId=? and groupId in (select groupId from groups where groupName='Tea')", new String[]{hall.getDid()});
        assertTrue(row.moveToFirst());
        assertEquals("255", row.getString(0));
        assertEquals("100", row.getString(1));
        row.close();
    }

    @Test
    public void aNameMustBeNewAndNotBlankAndAtLeastOneDeviceMustBeChosen() throws Exception {
        boundLight(session, "Desk");
        Activity add = nameScreen(iconScreen(main = start()));

        // Three spaces count as blank and keep the name screen on top.
        assertEquals(add, next(add, "   "));
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        // Shake is already taken before any scene is added here, so it is rejected with its own
        // toast.
        assertEquals(add, next(add, "Shake"));
        assertEquals("Shake already exists", ShadowToast.getTextOfLatestToast());
        EditText name = (EditText) add.findViewById(R.id.et_group_name);
        // The field filters input: the '!' is dropped while letters and '-' are kept.
        name.setText("Tea-time!");
        assertEquals("Tea-time", name.getText().toString());
        // Builds 60 'a' characters; the field keeps only the first 50.
        name.setText(new String(new char[60]).replace('\0', 'a'));
        assertEquals(50, name.length());

        Activity choose = next(add, "Work");
        assertEquals(GroupChooseDeviceActivity.class, choose.getClass());
        ImageView all = (ImageView) choose.findViewById(R.id.is_select);
        // The all-devices toggle flips between the selected and unselected icon on each click.
        // After two clicks nothing is chosen, so completing shows a toast and the chooser stays
        // open.
        choose.findViewById(R.id.is_select_lv).performClick();
        assertEquals(R.drawable.icon_selected, shadowOf(all.getDrawable()).getCreatedFromResId());
        choose.findViewById(R.id.is_select_lv).performClick();
        assertEquals(R.drawable.icon_select, shadowOf(all.getDrawable()).getCreatedFromResId());
        choose.findViewById(R.id.btn_complete).performClick();
        assertEquals("Please choose at least one device", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void aCroppedAlbumPhotoBecomesTheSceneIcon() throws Exception {
        Activity icons = iconScreen(main = start());
        // Before an icon is chosen, the confirm button starts nothing.
        icons.findViewById(R.id.btnLogin).performClick();
        assertNull(shadowOf(icons).getNextStartedActivity());

        icons.findViewById(R.id.scene_icon_img).performClick();
        // The icon view opens a popup whose album button starts an ACTION_PICK for result.
        latestPopup().getContentView().findViewById(R.id.btn_album).performClick();
        Intent pick = shadowOf(icons).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri album = Uri.parse("content://media/external/images/media/7");
        // Returning a picked content URI makes the screen start a crop on that same URI.
        shadowOf(icons).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
        Intent crop = shadowOf(icons).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(album, crop.getData());
        // The crop result carries no data, so the test first writes a 300x300 JPEG to
        // user_photo_temp.jpg in the photo directory. The screen then shows that image at 100 px
        // wide.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(FileUtils.getPhotoDir() + "user_photo_temp.jpg")) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(icons).receiveResult(crop, Activity.RESULT_OK, null);

        assertEquals(100, ((BitmapDrawable) ((ImageView) icons.findViewById(R.id.scene_icon_img)).getDrawable()).getBitmap().getWidth());
        // Once an icon is set, the confirm button takes the select_login background. It then opens
        // GroupAddActivity with the 100 px bitmap as the bitmap extra.
        assertEquals(R.drawable.select_login, shadowOf(icons.findViewById(R.id.btnLogin).getBackground()).getCreatedFromResId());
        icons.findViewById(R.id.btnLogin).performClick();
        Intent add = shadowOf(icons).getNextStartedActivity();
        assertEquals(GroupAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(100, ((Bitmap) add.getParcelableExtra("bitmap")).getWidth());
    }
}
