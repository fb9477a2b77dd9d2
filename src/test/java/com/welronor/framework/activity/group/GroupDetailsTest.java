/*
 * Covers the scene details screen reached from a tile's device count. The tests check the scene's
 * light list, toggling the scene's power, adding a light through the chooser, opening a light's
 * control screen, and renaming and deleting the scene from its menu. setUp signs in and binds a
 * Desk light; each test then starts main and saves a Reading scene holding Desk through savedScene
 * before opening its details. Helpers come from GroupSceneGridTest, and tearDown passes main to
 * close.
 */
package com.welronor.framework.activity.group;

import static com.welronor.framework.fragment.GroupSceneGridTest.boundLight;
import static com.welronor.framework.fragment.GroupSceneGridTest.comeBack;
import static com.welronor.framework.fragment.GroupSceneGridTest.laidOut;
import static com.welronor.framework.fragment.GroupSceneGridTest.latestPopup;
import static com.welronor.framework.fragment.GroupSceneGridTest.names;
import static com.welronor.framework.fragment.GroupSceneGridTest.savedScene;
import static com.welronor.framework.fragment.GroupSceneGridTest.start;
import static com.welronor.framework.fragment.GroupSceneGridTest.state;
import static com.welronor.framework.fragment.GroupSceneGridTest.text;
import static com.welronor.framework.fragment.GroupSceneGridTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.welronor.framework.fragment.GroupSceneGridTest;
import com.welronor.light.AppStart;
import com.welronor.light.R;
import com.welronor.light.activity.control.LightControlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest {
    private String[] session;
    /**
     * Bound in setUp for every test and placed in each test's Reading scene.
     */
    private XPGWifiDevice desk;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        session = GroupSceneGridTest.signedIn();
        desk = boundLight(session, "Desk");
    }

    @After
    public void tearDown() {
        GroupSceneGridTest.close(main);
    }

    /**
     * Clicks device_num_lv inside the named tile on main and returns the screen on top 100 ms
     * later. main must already be started.
     */
    private Activity details(String scene) throws Exception {
        tile(main, scene).findViewById(R.id.device_num_lv).performClick();
        return AppStart.run(main, 100);
    }

    /**
     * Resource id the power icon's drawable was built from, used to tell the on look from the off
     * look.
     */
    private static int powerIcon(Activity details) {
        return shadowOf(((ImageView) details.findViewById(R.id.iv_power)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDetailsScreenListsPowersEditsAndOpensTheSceneLights() throws Exception {
        // Hall is bound but left out of the scene, so the chooser has a second light to add.
        boundLight(session, "Hall");
        main = start();
        savedScene(main, session[0], "Reading", desk.getDid());
        Activity details = details("Reading");
        assertEquals("Reading", text(details.getWindow().getDecorView(), R.id.tv_details_title));
        ListView rows = (ListView) laidOut((ViewGroup) details.findViewById(R.id.lv_which_dev));
        // Only Desk is listed, since Hall is not in the scene.
        assertEquals(1, rows.getCount());
        assertEquals("Desk", text(rows.getChildAt(0), R.id.device_name));

        // The first tap sets Desk's LED_OnOff to true and shows the green pressed icon. The second
        // sets it to false and shows the grey icon.
        details.findViewById(R.id.iv_power).performClick();
        AppStart.run(details, 100);
        assertEquals("true", state(desk, "LED_OnOff"));
        assertEquals(R.drawable.icon_close_pressed_green, powerIcon(details));
        details.findViewById(R.id.iv_power).performClick();
        AppStart.run(details, 100);
        assertEquals("false", state(desk, "LED_OnOff"));
        assertEquals(R.drawable.icon_close_nopress_grey, powerIcon(details));

        details.findViewById(R.id.rl_add_or_del).performClick();
        Activity choose = AppStart.run(details, 100);
        ListView choices = (ListView) laidOut((ViewGroup) choose.findViewById(R.id.lv_which_dev));
        // The chooser opens with Desk (row 0) already selected. Clicking row 1 adds Hall, and
        // completing closes the chooser.
        assertEquals(R.drawable.icon_selected, shadowOf(((ImageView) choices.getChildAt(0).findViewById(R.id.is_select)).getDrawable()).getCreatedFromResId());
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        choose.findViewById(R.id.btn_complete).performClick();
        assertTrue(choose.isFinishing());
        comeBack(details);
        // After returning, the list must be laid out again before counting, and now holds both
        // lights.
        rows = (ListView) laidOut((ViewGroup) details.findViewById(R.id.lv_which_dev));
        assertEquals(2, rows.getCount());

        // Tapping a light row starts LightControlActivity with the scene's groupId as the gid
        // extra.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent light = shadowOf(details).getNextStartedActivity();
        assertEquals(LightControlActivity.class.getName(), light.getComponent().getClassName());
        assertEquals(((GroupDetailsActivity) details).groupId, light.getStringExtra("gid"));
    }

    @Test
    public void theDetailsMenuRenamesAndDeletesTheScene() throws Exception {
        main = start();
        savedScene(main, session[0], "Reading", desk.getDid());
        Activity details = details("Reading");

        // Rename goes through the menu popup, then a dialog whose field holds the new name. Its
        // positive button updates the title.
        details.findViewById(R.id.iv_set).performClick();
        latestPopup().getContentView().findViewById(R.id.rl_rename_control).performClick();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etNameAlert)).setText("Study");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.run(details, 100);
        assertEquals("Study", ((TextView) details.findViewById(R.id.tv_details_title)).getText().toString());

        details.findViewById(R.id.iv_set).performClick();
        // Confirming delete finishes the details screen. After main resumes, Study is gone and
        // three scene names remain.
        latestPopup().getContentView().findViewById(R.id.rl_delete_control).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.run(details, 100);
        assertTrue(details.isFinishing());
        comeBack(main);
        assertFalse(names(main).contains("Study"));
        assertEquals(3, names(main).size());
    }
}
