/*
 * Runs the main screen's scene grid against bound lamps and against scenes written straight into
 * the database. Tiles are read back by name after the grid is laid out on a tall layout. The
 * static helpers work in order: signedIn resets the app's shared state and the light count,
 * boundLight adds to that count, and start waits for the mapping rows the count calls for.
 * savedScene, comeBack and close act out the user saving a scene, leaving and returning, and
 * closing the screen. Lamp state is checked by reading the SDK device's private light map.
 */
package com.welronor.framework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupSceneGridTest {
    /**
     * The signed-in session; session[0] is also the UID that saved scenes are written under.
     */
    private String[] session;
    /**
     * The main screen of the running test, closed in tearDown; null if the test never started it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        session = signedIn();
    }

    /**
     * How many lights boundLight has bound since the last signedIn; start waits for twice this
     * many mapping rows.
     */
    private static int boundLights;

    /**
     * A fresh start for a signed-in user: CommonUtils' tap and shake throttles forget earlier tests, and the
     * screens earlier tests left open no longer receive the app's local broadcasts.
     */
    public static String[] signedIn() throws Exception {
        // Both fields are static longs of CommonUtils, so setLong takes null as its object.
        for (String name : new String[]{"lastClickTime", "lastBusyTime"}) {
            Field last = com.welronor.framework.utils.CommonUtils.class.getDeclaredField(name);
            last.setAccessible(true);
            last.setLong(null, 0L);
        }
        // Clearing the private singleton makes LocalBroadcastManager.getInstance build a fresh
        // manager with no receivers left from earlier screens.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        AppStart.reset();
        // The count restarts here, so start waits only for this test's lights.
        boundLights = 0;
        return AppStart.signIn("ann@example.com", "secret1");
    }

    public static XPGWifiDevice boundLight(String[] session, String remark) {
        boundLights++;
        XPGWifiDevice light = XPGWifiSDK.sharedInstance().addLanDevice("Lamp");
        XPGWifiSDK.sharedInstance().bindDevice(session[0], session[1], light.getDid(), light.getPasscode(), remark);
        return light;
    }

    @After
    public void tearDown() {
        close(main);
    }

    @SuppressWarnings("unchecked")
    public static Object state(XPGWifiDevice light, String key) throws Exception {
        // String.valueOf turns a missing key into the text "null" and a number into its digits, so
        // the asserts compare strings such as "10".
        Field field = XPGWifiDevice.class.getDeclaredField("light");
        field.setAccessible(true);
        return String.valueOf(((Map<String, Object>) field.get(light)).get(key));
    }

    /** Launches the app and waits until the found lights are stored in the two default scenes. */
    public static Activity start() throws Exception {
        Activity main = AppStart.run(AppStart.launch(), 1500);
        // Polls at most 30 times, 100 ms apart. With two bound lights it stops at four mapping
        // rows, one per light in Home and one in Shake.
        for (int t = 0; t < 30 && DatabaseUtils.queryNumEntries(new DatabaseHelper(main).getReadableDatabase(),
                "groupdevicemapping") < 2 * boundLights; t++) {
            AppStart.run(main, 100);
        }
        return main;
    }

    /** Lays the list out on a tall screen, so that every row has its view. */
    public static ViewGroup laidOut(ViewGroup list) {
        // Exact specs of 1080 by 4000 px force that size whatever the parent would allow.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    public static List<View> tiles(Activity main) {
        ViewGroup grid = laidOut((ViewGroup) main.findViewById(R.id.gv_group));
        List<View> tiles = new ArrayList<View>();
        // Tiles come in grid order, so an index is a position in the grid.
        for (int i = 0; i < grid.getChildCount(); i++) tiles.add(grid.getChildAt(i));
        return tiles;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static View tile(Activity main, String name) {
        for (View tile : tiles(main)) {
            if (text(tile, R.id.tv_group_category_name).equals(name)) {
                return tile;
            }
        }
        // Null when no tile has the name, which the tests assert for a deleted or dropped scene.
        return null;
    }

    public static List<String> names(Activity main) {
        List<String> names = new ArrayList<String>();
        for (View tile : tiles(main)) {
            names.add(text(tile, R.id.tv_group_category_name));
        }
        return names;
    }

    /** Stores a scene made earlier (its lights at RGB 10/20/30, brightness 80); then the user comes back to the grid. */
    public static void savedScene(Activity main, String uid, String name, String... dids) {
        // An empty 8 by 8 bitmap, compressed to PNG, fills the IMAGE column.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A random group id keeps scenes with the same name apart.
        String id = UUID.randomUUID().toString();
        ContentValues group = new ContentValues();
        group.put("groupId", id);
        group.put("groupName", name);
        group.put("UID", uid);
        group.put("IMAGE", png.toByteArray());
        new DatabaseHelper(main).getWritableDatabase().insert("groups", null, group);
        // One mapping row per light, all with the same colour and brightness; a scene given no
        // lights has no mappings at all.
        for (String did : dids) {
            ContentValues mapping = new ContentValues();
            mapping.put("groupId", id);
            mapping.put("deviceId", did);
            mapping.put("COLOR_RED", "10");
            mapping.put("COLOR_GREEN", "20");
            mapping.put("COLOR_BLUE", "30");
            mapping.put("ColorTemp", "0");
            mapping.put("Brightness", "80");
            mapping.put("isSwitchStatus", "true");
            mapping.put("UID", uid);
            new DatabaseHelper(main).getWritableDatabase().insert("groupdevicemapping", null, mapping);
        }
        // comeBack makes the grid pick up the newly written scene.
        comeBack(main);
    }

    /** The user leaves the main screen and comes back to it. */
    public static void comeBack(Activity main) {
        // Pause, then resume, through the instrumentation, then idle the main looper so work
        // posted on resume has run.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Closes the main screen, so that its scene grid stops listening to the app's local broadcasts. */
    public static void close(Activity main) {
        if (main != null) {
            // Pause, stop and destroy in lifecycle order; a null screen, from a test that never
            // started one, is skipped.
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
            ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);
        }
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void firstStartShowsHomeAndShakeWithTheFoundLightMapped() throws Exception {
        boundLight(session, "Desk");
        main = start();

        // On first start only the two default scenes and the add tile are shown, in that order.
        assertEquals(Arrays.asList("Home", "Shake", "Add scene"), names(main));
        // The light counts on the tiles are read after a pause and resume.
        comeBack(main);
        assertEquals("1", text(tile(main, "Home"), R.id.binding_num));
        assertEquals("1", text(tile(main, "Shake"), R.id.binding_num));
    }

    @Test
    public void tappingATileSwitchesItsSceneOnWithTheStoredColourThenOff() throws Exception {
        XPGWifiDevice light = boundLight(session, "Desk");
        main = start();
        savedScene(main, session[0], "Reading", light.getDid());

        // The first tap on iv_power_off sends the light its stored mapping: LED_R 10, LED_B 30 and
        // brightness 80 are the values savedScene wrote.
        tile(main, "Reading").findViewById(R.id.iv_power_off).performClick();
        AppStart.run(main, 600);
        assertEquals("true", state(light, "LED_OnOff"));
        assertEquals("10", state(light, "LED_R"));
        assertEquals("30", state(light, "LED_B"));
        assertEquals("80", state(light, "Brightness"));
        assertEquals("Scene on", text(latestPopup().getContentView(), R.id.popupwindow_title));
        // A scene that is on shows its name in green_green; once it is off, it no longer does.
        assertEquals(main.getResources().getColor(R.color.green_green),
                ((TextView) tile(main, "Reading").findViewById(R.id.tv_group_category_name)).getCurrentTextColor());

        tile(main, "Reading").findViewById(R.id.iv_power_off).performClick();
        AppStart.run(main, 600);
        assertEquals("false", state(light, "LED_OnOff"));
        assertEquals("Scene off", text(latestPopup().getContentView(), R.id.popupwindow_title));
        assertNotEquals(main.getResources().getColor(R.color.green_green),
                ((TextView) tile(main, "Reading").findViewById(R.id.tv_group_category_name)).getCurrentTextColor());
    }

    @Test
    public void theTilePopupRenamesAndDeletesAScene() throws Exception {
        XPGWifiDevice light = boundLight(session, "Desk");
        main = start();
        savedScene(main, session[0], "Reading", light.getDid());

        tile(main, "Home").findViewById(R.id.power_img_rv).performClick();
        AppStart.run(main, 100);
        // The Home scene's popup has no delete entry.
        assertEquals(View.GONE, latestPopup().getContentView().findViewById(R.id.delete_pop_lv).getVisibility());
        latestPopup().dismiss();

        tile(main, "Reading").findViewById(R.id.power_img_rv).performClick();
        AppStart.run(main, 100);
        latestPopup().getContentView().findViewById(R.id.rename_pop_lv).performClick();
        // The rename dialog opens filled with the current name. An empty name brings a toast and
        // leaves the tile at index 2, after Home and Shake, unchanged.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = (EditText) rename.findViewById(R.id.etNameAlert);
        assertEquals("Reading", field.getText().toString());
        field.setText("");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.run(main, 100);
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals("Reading", text(tiles(main).get(2), R.id.tv_group_category_name));

        tile(main, "Reading").findViewById(R.id.power_img_rv).performClick();
        AppStart.run(main, 100);
        latestPopup().getContentView().findViewById(R.id.rename_pop_lv).performClick();
        // The second rename types into the dialog found by the first.
        field.setText("Study");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.run(main, 100);
        assertEquals("Study", text(tiles(main).get(2), R.id.tv_group_category_name));

        tile(main, "Study").findViewById(R.id.power_img_rv).performClick();
        AppStart.run(main, 100);
        assertEquals(View.VISIBLE, latestPopup().getContentView().findViewById(R.id.delete_pop_lv).getVisibility());
        latestPopup().getContentView().findViewById(R.id.delete_pop_lv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.run(main, 100);
        // After the delete, three tiles remain: Home, Shake and the add tile.
        assertEquals(3, names(main).size());
        assertNull(tile(main, "Study"));
    }

    @Test
    public void aSceneDrawnInTheAddTilesRecycledViewShowsItsCounts() throws Exception {
        boundLight(session, "Desk");
        main = start();
        GridView grid = (GridView) main.findViewById(R.id.gv_group);
        // The grid hands the add tile's view back when it scrolls off and the Home tile scrolls in.
        View home = grid.getAdapter().getView(0, tile(main, "Add scene"), grid);
        assertEquals(View.VISIBLE, home.findViewById(R.id.device_num_lv).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.edit_img_lv).getVisibility());
    }

    @Test
    public void aShakeSendsEachLightOfTheShakeSceneARandomColour() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before start, so there is a default one when the screen
        // starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        XPGWifiDevice light = boundLight(session, "Desk");
        main = start();
        // Switching the Shake scene on sets its light's mode to 1.
        tile(main, "Shake").findViewById(R.id.iv_power_off).performClick();
        AppStart.run(main, 100);
        assertEquals("1", state(light, "mode"));

        // 20 m/s² along x, with gravity on z, is the shake. It turns the light on in mode 0 and
        // sets the phone vibrating.
        SensorEvent shake = org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{20f, 0f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        AppStart.run(main, 100);

        assertEquals("true", state(light, "LED_OnOff"));
        assertEquals("0", state(light, "mode"));
        assertTrue(shadowOf((android.os.Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aSceneWhoseLightIsGoneReportsItAndOnlyOnlineLightsCountAsOnline() throws Exception {
        XPGWifiDevice desk = boundLight(session, "Desk");
        XPGWifiDevice hall = boundLight(session, "Hall");
        XPGWifiSDK.sharedInstance().setOnline(hall.getDid(), false);
        main = start();
        savedScene(main, session[0], "Both", desk.getDid(), hall.getDid());
        savedScene(main, session[0], "Gone", "unknown-did");
        savedScene(main, session[0], "Empty");

        // Both counts two bound lights, but only Desk is online, so relation_num reads 1.
        assertEquals("2", text(tile(main, "Both"), R.id.binding_num));
        assertEquals("1", text(tile(main, "Both"), R.id.relation_num));
        comeBack(main);
        // A scene with no lights does not reappear after a pause and resume.
        assertNull(tile(main, "Empty"));

        tile(main, "Gone").findViewById(R.id.iv_power_off).performClick();
        AppStart.run(main, 100);
        // Switching on a scene whose only light id is unknown shows the no-device popup.
        assertEquals("No device found", text(latestPopup().getContentView(), R.id.popup_title));

        tile(main, "Gone").findViewById(R.id.device_num_lv).performClick();
        // The device count opens the scene's details screen; pressing iv_power there must not
        // close it.
        Activity details = AppStart.run(main, 100);
        details.findViewById(R.id.iv_power).performClick();
        assertFalse(details.isFinishing());
    }
}
