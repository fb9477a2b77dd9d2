/*
 * Runs the main screen's device tab against XPGWifiSDK's shared instance. Each test binds lamps
 * under a freshly signed-in session, opens the tab, and checks the list rows, their swipe buttons,
 * the offline popup and what the devices themselves report. AppStart.run lets the app's time pass
 * and returns the screen on top. click and drag also idle the main looper, so work they posted is
 * done before the asserts.
 */
package com.welronor.framework.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiDeviceListener;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.MainActivity;
import com.welronor.framework.activity.help.HelpActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.light.AppStart;
import com.welronor.light.R;
import com.welronor.light.activity.control.LightControlActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    /**
     * One shared SDK instance; every lamp a test adds or binds goes into it.
     */
    private final XPGWifiSDK sdk = XPGWifiSDK.sharedInstance();
    /**
     * Filled by signIn: session[0] and session[1] are the first two arguments of bindDevice, and
     * session[0] is what isBind checks.
     */
    private String[] session;
    /**
     * The main screen opened by openDeviceTab, kept so tearDown can cancel its tasks; it stays
     * null if a test never opens it.
     */
    private MainActivity started;

    @Before
    public void setUp() {
        AppStart.reset();
        session = AppStart.signIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        // Activities of a test are never destroyed: stop their timers.
        if (started != null) {
            started.refreshTask.cancel();
            started.statusTask.cancel();
            started.checkTask.cancel();
        }
    }

    private XPGWifiDevice boundDevice(String remark) {
        // The remark given to bindDevice is the name the list shows for the lamp.
        XPGWifiDevice device = sdk.addLanDevice("Lamp");
        sdk.bindDevice(session[0], session[1], device.getDid(), device.getPasscode(), remark);
        return device;
    }

    private Activity openDeviceTab() throws Exception {
        // Lets the launched screen settle for 1500 ms, then selects the device tab and waits 2000
        // ms for it to load its list.
        Activity main = AppStart.run(AppStart.launch(), 1500);
        started = (MainActivity) main;
        main.findViewById(R.id.tv_Device).performClick();
        return AppStart.run(main, 2000);
    }

    private static DeviceFragment fragment(Activity main) {
        return (DeviceFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.home_fragment);
    }

    private static ListView list(Activity main) {
        return (ListView) main.findViewById(android.R.id.list);
    }

    private static List<String> names(Activity main) {
        // Only rows that have a view are read, in on-screen order, so this is the visible part of
        // the list.
        List<String> names = new ArrayList<String>();
        ListView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tv_light_double_name));
        }
        return names;
    }

    private static View row(Activity main, String name) {
        ListView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tv_light_double_name))) {
                return list.getChildAt(i);
            }
        }
        // Failing with the visible names shows what the list held instead.
        throw new AssertionError("no row " + name + " in " + names(main));
    }

    private static void click(View view) {
        view.performClick();
        // Work the click posted to the main looper has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten moves, 10 ms apart, carry the finger in equal steps; from y 10 to 400, each step
        // adds 39 px. The up comes 120 ms after the down.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the row left and returns its revealed button (rename or delete). */
    private static View swipeOpen(Activity main, String name, int buttonId) {
        View row = row(main, name);
        // The drag runs on the list at the row's vertical centre, from 20 px inside its right edge
        // to x 20.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(list(main), row.getWidth() - 20, y, 20, y);
        View button = row.findViewById(buttonId);
        int[] rowAt = new int[2];
        int[] buttonAt = new int[2];
        row.getLocationOnScreen(rowAt);
        button.getLocationOnScreen(buttonAt);
        // The button counts as revealed only when it lies wholly within the row's horizontal
        // bounds on screen.
        assertTrue(buttonAt[0] >= rowAt[0] && buttonAt[0] + button.getWidth() <= rowAt[0] + row.getWidth());
        return button;
    }

    /** The LED_OnOff the device itself reports on a status request. */
    private static boolean ledOf(XPGWifiDevice device) throws Exception {
        final String[] data = new String[1];
        // The listener keeps the data string of the answer. cmd 2 asks for the status, and idling
        // the main looper lets the answer arrive before entity0 is parsed.
        device.setListener(new XPGWifiDeviceListener() {
            @Override
            public void didReceiveData(XPGWifiDevice d, ConcurrentHashMap map, int result) {
                data[0] = (String) map.get("data");
            }
        });
        device.write("{\"cmd\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(data[0]).getJSONObject("entity0").getBoolean("LED_OnOff");
    }

    private static int mappings(Context context, String did) {
        // Counts the lamp's rows in groupdevicemapping, the table that links devices to scenes,
        // and closes the cursor and helper before returning.
        DatabaseHelper helper = new DatabaseHelper(context);
        Cursor cursor = helper.getReadableDatabase()
                .rawQuery("select * from groupdevicemapping where deviceId=?", new String[]{did});
        int count = cursor.getCount();
        cursor.close();
        helper.close();
        return count;
    }

    @Test
    public void boundDevicesAreListedOnlineFirstAndOfflineMarked() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        boundDevice("Attic");
        // Hall goes offline and Stranger is found but never bound. So only the two bound lamps
        // become rows, and the online Attic comes before Hall.
        sdk.setOnline(hall.getDid(), false);
        sdk.addLanDevice("Stranger");

        Activity main = openDeviceTab();

        assertEquals(2, list(main).getCount());
        assertEquals("Attic", names(main).get(0));
        assertEquals("Hall", names(main).get(1));
        // ivWarm marks only the offline row.
        assertEquals(View.GONE, row(main, "Attic").findViewById(R.id.ivWarm).getVisibility());
        assertEquals(View.VISIBLE, row(main, "Hall").findViewById(R.id.ivWarm).getVisibility());
        assertEquals("Off", text(row(main, "Attic"), R.id.tv_swich));
        assertEquals(64, row(main, "Attic").getHeight());
        // While the list has devices, the tips show and the add picture is hidden; an emptied list
        // shows the add picture.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_had_add_tips).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.device_pic_add).getVisibility());

        // A refresh that delivers no devices leaves no rows behind.
        DeviceFragment.updateDevices(new ArrayList(), new ArrayList(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(main).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_pic_add).getVisibility());
    }

    @Test
    public void aTabTheSystemRebuiltWithoutArgumentsStillLoadsTheDevices() throws Exception {
        boundDevice("Hall");
        Activity main = openDeviceTab();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_fragment, new DeviceFragment()).commit();
        ((FragmentActivity) main).getSupportFragmentManager().executePendingTransactions();
        // A new DeviceFragment with no arguments has replaced the tab, as when the system rebuilds
        // it; the REFRESHDEVICE broadcast then has to make it load.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("REFRESHDEVICE"));
        main = AppStart.run(main, 4000);

        assertEquals("Hall", names(main).get(0));
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        // The list reloads twice after the tab opens; then it stays as it is until something reloads it.
        Activity main = AppStart.run(openDeviceTab(), 1800);
        // Once the list has settled, the lamp goes offline, yet 1200 ms later its row still shows
        // it online, so the list does not reload by itself.
        sdk.setOnline(hall.getDid(), false);
        main = AppStart.run(main, 1200);
        assertEquals(View.GONE, row(main, "Hall").findViewById(R.id.ivWarm).getVisibility());

        // Pulling the refresh list down from y 10 to 400 reloads it; 3000 ms later the row marks
        // the lamp offline.
        drag(main.findViewById(R.id.pull_refresh_list), 100, 10, 100, 400);
        main = AppStart.run(main, 3000);

        assertEquals(View.VISIBLE, row(main, "Hall").findViewById(R.id.ivWarm).getVisibility());
    }

    @Test
    public void powerButtonSwitchesTheDeviceAndTheRowShowsWhatTheDeviceReports() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        // cmd 1 sets LED_OnOff on the lamp itself before the tab opens, so the first row already
        // reads On.
        hall.write("{\"cmd\":1,\"entity0\":{\"LED_OnOff\":true}}");
        Activity main = openDeviceTab();
        assertEquals("On", text(row(main, "Hall"), R.id.tv_swich));

        hall.write("{\"cmd\":1,\"entity0\":{\"LED_OnOff\":false}}");
        // Waits in 500 ms steps, up to 11,000 ms, for the row to pick up the change the lamp made
        // on its own.
        for (int waited = 0; waited < 11000 && text(row(main, "Hall"), R.id.tv_swich).equals("On"); waited += 500) {
            main = AppStart.run(main, 500);
        }
        assertEquals("Off", text(row(main, "Hall"), R.id.tv_swich));

        // Each press of powerOn flips the row at once, and ledOf confirms the lamp itself was
        // switched as well.
        click(row(main, "Hall").findViewById(R.id.powerOn));
        assertEquals("On", text(row(main, "Hall"), R.id.tv_swich));
        assertTrue(ledOf(hall));
        click(row(main, "Hall").findViewById(R.id.powerOn));
        assertEquals("Off", text(row(main, "Hall"), R.id.tv_swich));
        assertFalse(ledOf(hall));
    }

    @Test
    public void swipedRowRenamesTheDeviceAndTheBindAnswerEndsTheWait() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        Activity main = AppStart.run(openDeviceTab(), 1600);
        // No wait dialog is showing before the rename starts.
        assertFalse(fragment(main).progressDialog.isShowing());

        swipeOpen(main, "Hall", R.id.item_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNameAlert)).setText("Desk");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The rename shows the wait dialog. Within 1500 ms the bind answer sets the new remark on
        // the lamp, renames the row and hides the dialog.
        assertTrue(fragment(main).progressDialog.isShowing());
        main = AppStart.run(main, 1500);

        assertEquals("Desk", hall.getRemark());
        assertEquals("Desk", names(main).get(0));
        assertFalse(fragment(main).progressDialog.isShowing());
    }

    @Test
    public void swipedRowDeletesTheDeviceAndItsSceneMappings() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        Activity main = openDeviceTab();
        // By the time the tab is open the lamp has scene mappings, which the delete must remove.
        assertTrue(mappings(main, hall.getDid()) > 0);

        swipeOpen(main, "Hall", R.id.item_delete).performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        main = AppStart.run(main, 1500);

        // The delete unbinds the lamp from the session and removes its mappings. The emptied list
        // then shows the add picture instead of the tips.
        assertFalse(hall.isBind(session[0]));
        assertEquals(0, mappings(main, hall.getDid()));
        assertEquals(0, list(main).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_pic_add).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_had_add_tips).getVisibility());
    }

    @Test
    public void tappingAnOnlineDeviceLogsInAndOpensLightControl() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        Activity main = openDeviceTab();

        row(main, "Hall").findViewById(R.id.rl_set).performClick();
        // After 300 ms LightControlActivity is on top: the tap has connected to the lamp and made
        // it the current device.
        Activity top = AppStart.run(main, 300);

        assertEquals(LightControlActivity.class, top.getClass());
        assertEquals(hall.getDid(), BaseActivity.currentDevice.getDid());
        assertTrue(hall.isConnected());
    }

    @Test
    public void tappingAnOfflineDeviceShowsTheOfflinePopup() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        sdk.setOnline(hall.getDid(), false);
        Activity main = openDeviceTab();
        DeviceFragment fragment = fragment(main);

        click(row(main, "Hall").findViewById(R.id.rl_set));
        assertTrue(fragment.popupWindow.isShowing());
        assertEquals("The device is offline", text(fragment.popupWindow.getContentView(), R.id.popup_title));
        // The popup dims the screen's window to alpha 0.4; closing it with cancel_lv restores 1.
        assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.01f);
        click(fragment.popupWindow.getContentView().findViewById(R.id.cancel_lv));
        assertFalse(fragment.popupWindow.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.01f);

        main = AppStart.run(main, 1100);
        click(row(main, "Hall").findViewById(R.id.rl_set));
        click(fragment.popupWindow.getContentView().findViewById(R.id.help_lv));
        assertEquals(HelpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main = AppStart.run(main, 1100);
        click(row(main, "Hall").findViewById(R.id.rl_set));
        // The lamp is back online before again_lv is pressed. After 2000 ms the row is no longer
        // marked offline, and no current device has been chosen.
        sdk.setOnline(hall.getDid(), true);
        click(fragment.popupWindow.getContentView().findViewById(R.id.again_lv));
        main = AppStart.run(main, 2000);
        assertEquals(View.GONE, row(main, "Hall").findViewById(R.id.ivWarm).getVisibility());
        assertNull(BaseActivity.currentDevice);
    }

    @Test
    public void renameAndDeleteRefuseBlankNamesAndWorkOnlyOnline() throws Exception {
        XPGWifiDevice hall = boundDevice("Hall");
        Activity main = openDeviceTab();

        swipeOpen(main, "Hall", R.id.item_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNameAlert)).setText("   ");
        // Three spaces count as a blank name: a toast asks for a name and the remark stays Hall.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        assertEquals("Hall", hall.getRemark());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the row's buttons, still revealed by the earlier swipe, are
        // pressed again, and the rename text goes into the same dialog reference. Both rename and
        // delete stop at the network check, leaving name, binding and mappings as they were.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(main, "Hall").findViewById(R.id.item_rename).performClick();
        ((EditText) dialog.findViewById(R.id.etNameAlert)).setText("Desk");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Please connect to a network", ShadowToast.getTextOfLatestToast());
        row(main, "Hall").findViewById(R.id.item_delete).performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hall", hall.getRemark());
        assertTrue(hall.isBind(session[0]));
        assertTrue(mappings(main, hall.getDid()) > 0);
    }
}
