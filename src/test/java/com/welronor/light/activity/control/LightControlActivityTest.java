/*
 * Drives the lamp control screen end to end. A signed-in user gets one bound LAN lamp on the SDK's
 * shared instance, the app opens the main screen's device tab, and tapping the lamp's row opens
 * the control screen. Each test then works the screen through real taps, touches on bars and the
 * colour wheel, and dialogs, and checks both the screen and the lamp's state. `lampState` reads
 * that state by temporarily taking over the lamp's listener, asking for a status report, and then
 * handing the listener back to the screen. Time moves through `AppStart.run`, which also follows
 * screens the app opens.
 */
package com.welronor.light.activity.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiDeviceListener;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.BaseActivity;
import com.welronor.framework.activity.MainActivity;
import com.welronor.framework.activity.group.GroupDetailsActivity;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LightControlActivityTest {

    private String[] session;
    private XPGWifiDevice lamp;
    private MainActivity main;

    /**
     * Every test starts from a cleared app state, a stored session and one lamp named "Light"
     * bound to that user. The idle delivers the bind result before any screen opens.
     */
    @Before
    public void setUp() {
        AppStart.reset();
        session = AppStart.signIn("ann@example.com", "secret1");
        lamp = XPGWifiSDK.sharedInstance().addLanDevice("Light");
        XPGWifiSDK.sharedInstance().bindDevice(session[0], session[1], lamp.getDid(), lamp.getPasscode(), "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This polls in 200 ms steps, up to 50 times or 10 s of app time, until the top screen is of
     * the wanted class. It fails the test if it never is.
     */
    private static Activity until(Activity top, Class<?> type) throws Exception {
        for (int i = 0; i < 50 && top.getClass() != type; i++) {
            top = AppStart.run(top, 200);
        }
        assertEquals(type, top.getClass());
        return top;
    }

    /** Launches the app and waits on the device tab until the list has loaded and settled. */
    private void openDeviceTab() throws Exception {
        main = (MainActivity) until(AppStart.launch(), MainActivity.class);
        // The tabs ignore a tap within 500 ms of the last one, and that time is a static kept across tests.
        CommonUtils.isFastClick();
        // 600 ms is longer than the 500 ms window, so the tab tap that follows is taken.
        AppStart.run(main, 600);
        main.findViewById(R.id.tv_Device).performClick();
        // The wait lasts up to 60 rounds of 200 ms, until the lamp's row exists and no loading
        // dialog is showing.
        for (int i = 0; i < 60 && (main.findViewById(R.id.rl_set) == null || loading()); i++) {
            AppStart.run(main, 200);
        }
        // The main screen merges each discovery a second later and then takes the lamp's callbacks back.
        AppStart.run(main, 1500);
    }

    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private LightControlActivity openFromDeviceList() throws Exception {
        openDeviceTab();
        return reopen();
    }

    /** Taps the lamp's row on the device tab. */
    private LightControlActivity reopen() throws Exception {
        main.findViewById(R.id.rl_set).performClick();
        // The extra 300 ms lets the screen receive the lamp's first status before the test reads
        // it.
        return (LightControlActivity) AppStart.run(until(main, LightControlActivity.class), 300);
    }

    /** The lamp's state as the SDK stand-in holds it; the screen's listener is put back afterwards. */
    private JSONObject lampState(Activity screen) throws Exception {
        // A one-slot array carries the parsed `entity0` object out of the listener. It stays null
        // if no reply arrives.
        final JSONObject[] state = new JSONObject[1];
        lamp.setListener(new XPGWifiDeviceListener() {
            @Override
            public void didReceiveData(XPGWifiDevice device, ConcurrentHashMap<String, Object> data, int result) {
                try {
                    state[0] = new JSONObject((String) data.get("data")).getJSONObject("entity0");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // This write asks the lamp for its current state. Idling the main looper delivers the
        // reply to the temporary listener.
        lamp.write("{\"cmd\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's listener is read from `BaseActivity`'s private field and restored. Without
        // this, the screen would stop getting the lamp's later reports.
        Field listener = BaseActivity.class.getDeclaredField("deviceListener");
        listener.setAccessible(true);
        lamp.setListener((XPGWifiDeviceListener) listener.get(screen));
        return state[0];
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now". The event is recycled once dispatched, since it
        // came from the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the bar at the given share of its track and lets go there. */
    private static void drag(Activity screen, int barId, float share) {
        SeekBar bar = (SeekBar) screen.findViewById(barId);
        // x is the left padding plus the share of the track between the paddings. For example,
        // width 300 with padding 10 on each side and share 0.5 gives 10 + 0.5 × 280 = 150.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // Down, move and up at one point act as a press and a release at that spot on the bar.
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
    }

    /** Taps the colour wheel on its rim at the right: pure red. */
    private static void pickRed(Activity screen) {
        View wheel = screen.findViewById(R.id.colorPicker);
        // x is the centre plus half the smaller side, the wheel's rim on the right at mid-height.
        float x = wheel.getWidth() / 2f + Math.min(wheel.getWidth(), wheel.getHeight()) / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, x, wheel.getHeight() / 2f);
        touch(wheel, MotionEvent.ACTION_UP, x, wheel.getHeight() / 2f);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void confirmLatestAlert() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int slotColor(Activity screen, int slotId) {
        Drawable background = screen.findViewById(slotId).getBackground();
        // The slot's background must be a `ShapeDrawable`. Otherwise the cast throws.
        return ((ShapeDrawable) background).getPaint().getColor();
    }

    @Test
    public void openingFromTheDeviceListShowsTheLampsReportedState() throws Exception {
        // The lamp reports brightness 30 and colour temperature 54 before the screen opens, so the
        // screen must show these values on arrival.
        lamp.write("{\"cmd\":1,\"entity0\":{\"Brightness\":30,\"C_Temperature\":54}}");

        LightControlActivity screen = openFromDeviceList();

        assertEquals("Light" + lamp.getMacAddress().substring(8), text(screen, R.id.tv_control_title));
        assertEquals("30%", text(screen, R.id.tv_control_percent));
        assertEquals("5570K", text(screen, R.id.tv_control_temp));
        // The bar shows 200 for a reported 54 because the value is inverted against 254: 254 − 54
        // = 200.
        assertEquals(200, ((SeekBar) screen.findViewById(R.id.sbtemp)).getProgress());
        assertEquals("Off", text(screen, R.id.tv_control_power_off));
        // The updating dialog is created with the screen as its base context and carries the wait
        // message, but it is not showing once the state has loaded.
        Dialog updating = ShadowDialog.getLatestDialog();
        assertTrue(updating instanceof ProgressDialog);
        assertEquals(screen, ((ContextWrapper) updating.getContext()).getBaseContext());
        assertEquals(screen.getString(R.string.updating_please_wait), shadowOf((ProgressDialog) updating).getMessage());
        assertFalse(updating.isShowing());
    }

    @Test
    public void powerTapSwitchesTheLampAndAStatusReplyDoesNotSwitchItBackOn() throws Exception {
        LightControlActivity screen = openFromDeviceList();

        // Each tap flips the lamp. The 300 ms gives a status reply time to arrive, and the reply
        // must not undo the flip.
        screen.findViewById(R.id.rl_control_power).performClick();
        AppStart.run(screen, 300);
        assertEquals("On", text(screen, R.id.tv_control_power_off));
        assertTrue(lampState(screen).getBoolean("LED_OnOff"));

        screen.findViewById(R.id.rl_control_power).performClick();
        AppStart.run(screen, 300);
        assertEquals("Off", text(screen, R.id.tv_control_power_off));
        assertFalse(lampState(screen).getBoolean("LED_OnOff"));
    }

    @Test
    public void colourWheelTakesATouchAfterTheTemperatureBarMadeItUnclickable() throws Exception {
        LightControlActivity screen = openFromDeviceList();
        // Dragging the temperature bar leaves the wheel unclickable. The test then shows that a
        // touch on the wheel still sets the colour.
        drag(screen, R.id.sbtemp, 0.5f);
        assertFalse(screen.findViewById(R.id.colorPicker).isClickable());

        pickRed(screen);
        AppStart.run(screen, 300);

        JSONObject state = lampState(screen);
        // The rim touch sends red 254 with green and blue 0 and mode 0, and it also switches the
        // lamp on.
        assertEquals("254", state.getString("LED_R"));
        assertEquals("0", state.getString("LED_G"));
        assertEquals("0", state.getString("LED_B"));
        assertEquals("0", state.getString("mode"));
        assertTrue(state.getBoolean("LED_OnOff"));
        assertEquals("On", text(screen, R.id.tv_control_power_off));
    }

    @Test
    public void brightnessIsSentOnReleaseAndZeroIsSentAsOne() throws Exception {
        LightControlActivity screen = openFromDeviceList();

        // Brightness is sent when the bar is released. A 0.7 share becomes 70, shown as "70%".
        drag(screen, R.id.sb_control_brighteness, 0.7f);
        AppStart.run(screen, 300);
        assertEquals("70%", text(screen, R.id.tv_control_percent));
        assertEquals("70", lampState(screen).getString("Brightness"));

        drag(screen, R.id.sb_control_brighteness, 0f);
        AppStart.run(screen, 300);
        // A drag to 0 is sent as 1, not 0.
        assertEquals("1", lampState(screen).getString("Brightness"));
    }

    @Test
    public void temperatureIsSentInvertedAndTheReplyKeepsTheBarWhereItWasLeft() throws Exception {
        LightControlActivity screen = openFromDeviceList();

        // A share of 200/254 puts the bar at 200. The inverted value sent is 254 − 200 = 54, with
        // mode 1.
        drag(screen, R.id.sbtemp, 200 / 254f);
        AppStart.run(screen, 300);

        SeekBar bar = (SeekBar) screen.findViewById(R.id.sbtemp);
        assertEquals(200, bar.getProgress());
        assertEquals("5570K", text(screen, R.id.tv_control_temp));
        assertEquals("On", text(screen, R.id.tv_control_power_off));
        JSONObject state = lampState(screen);
        assertEquals("54", state.getString("C_Temperature"));
        assertEquals("1", state.getString("mode"));
    }

    @Test
    public void presetsSaveToTheFirstFreeSlotRecallAndClearWithALongPress() throws Exception {
        LightControlActivity screen = openFromDeviceList();

        // All slots start filled, so saving is refused with the "collect full" toast.
        screen.findViewById(R.id.rl_collect).performClick();
        assertEquals(screen.getString(R.string.collect_full), ShadowToast.getTextOfLatestToast());

        // A long press and confirmation empty slot two: the text clears and the empty background
        // returns. Tapping the empty slot then asks for a save first.
        screen.findViewById(R.id.rl_two).performLongClick();
        confirmLatestAlert();
        assertEquals("", text(screen, R.id.tv_two));
        assertEquals(R.drawable.collect_item, shadowOf(screen.findViewById(R.id.rl_two).getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.rl_two).performClick();
        assertEquals(screen.getString(R.string.please_collect_first), ShadowToast.getTextOfLatestToast());

        drag(screen, R.id.sb_control_brighteness, 0.7f);
        drag(screen, R.id.sbtemp, 200 / 254f);
        // The save lands in slot two, the first free one, with 70% and the image for a
        // colour-temperature setting.
        screen.findViewById(R.id.rl_collect).performClick();
        assertEquals("70%", text(screen, R.id.tv_two));
        assertEquals(R.drawable.pic_collect_lengguang,
                shadowOf(((ImageView) screen.findViewById(R.id.two)).getDrawable()).getCreatedFromResId());

        // Recalling slot four sends its stored colour 45, 212, 147 at brightness 100 and updates
        // the percent text.
        screen.findViewById(R.id.rl_four).performClick();
        AppStart.run(screen, 300);
        JSONObject state = lampState(screen);
        assertEquals("45", state.getString("LED_R"));
        assertEquals("212", state.getString("LED_G"));
        assertEquals("147", state.getString("LED_B"));
        assertEquals("100", state.getString("Brightness"));
        assertEquals("100%", text(screen, R.id.tv_control_percent));

        // Recalling the saved slot two sends temperature 54 at brightness 70 and moves the bar
        // back to 200.
        screen.findViewById(R.id.rl_two).performClick();
        AppStart.run(screen, 300);
        state = lampState(screen);
        assertEquals("54", state.getString("C_Temperature"));
        assertEquals("70", state.getString("Brightness"));
        assertEquals(200, ((SeekBar) screen.findViewById(R.id.sbtemp)).getProgress());
    }

    @Test
    public void saveStoresTheColourTheLampReportsAndTheColourOfARecalledPreset() throws Exception {
        // The lamp reports the colour 10, 20, 30 in mode 0 before the screen opens.
        lamp.write("{\"cmd\":1,\"entity0\":{\"LED_R\":10,\"LED_G\":20,\"LED_B\":30,\"mode\":0}}");
        LightControlActivity screen = openFromDeviceList();

        screen.findViewById(R.id.rl_one).performLongClick();
        confirmLatestAlert();
        screen.findViewById(R.id.rl_collect).performClick();
        // 0xFF0A141E is opaque with 0x0A = 10, 0x14 = 20 and 0x1E = 30, the reported colour.
        assertEquals(0xFF0A141E, slotColor(screen, R.id.rl_one));

        screen.findViewById(R.id.rl_two).performLongClick();
        confirmLatestAlert();
        screen.findViewById(R.id.rl_four).performClick();
        screen.findViewById(R.id.rl_collect).performClick();
        // After slot four is recalled, a save stores its colour: 0x2D = 45, 0xD4 = 212, 0x93 =
        // 147.
        assertEquals(0xFF2DD493, slotColor(screen, R.id.rl_two));
    }

    @Test
    public void settingsRenameRetitlesTheLampAndDeleteUnbindsItAndClosesTheScreen() throws Exception {
        LightControlActivity screen = openFromDeviceList();

        // The settings icon opens a popup. Rename shows a dialog with a name field, and confirming
        // it changes both the screen title and the lamp's remark.
        screen.findViewById(R.id.iv_control_set).performClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.rl_rename_control).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etNameAlert)).setText("Desk lamp");
        confirmLatestAlert();
        assertEquals("Desk lamp", text(screen, R.id.tv_control_title));
        assertEquals("Desk lamp", lamp.getRemark());

        // Delete from the same popup, once confirmed, unbinds the lamp from the user and finishes
        // the screen.
        screen.findViewById(R.id.iv_control_set).performClick();
        latestPopup().getContentView().findViewById(R.id.rl_delete_control).performClick();
        confirmLatestAlert();
        assertTrue(screen.isFinishing());
        assertFalse(lamp.isBind(session[0]));
    }

    @Test
    public void theGuideShowsOnTheFirstVisitOnlyAndATapHidesIt() throws Exception {
        LightControlActivity screen = openFromDeviceList();
        // The guide covers the screen on the first visit with the guide drawable. A tap hides it.
        View guide = screen.findViewById(R.id.is_first_view_light);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(R.drawable.guide_controlen, shadowOf(guide.getBackground()).getCreatedFromResId());

        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        screen.findViewById(R.id.iv_control_back).performClick();
        // After going back and reopening, the guide stays hidden, so its seen state outlives the
        // screen.
        LightControlActivity again = reopen();
        assertEquals(View.GONE, again.findViewById(R.id.is_first_view_light).getVisibility());
    }

    @Test
    public void powerTapOnAnOfflineLampOpensTheOfflinePopup() throws Exception {
        LightControlActivity screen = openFromDeviceList();
        // The lamp is marked offline, and 200 ms lets the screen hear of it before the power tap.
        XPGWifiSDK.sharedInstance().setOnline(lamp.getDid(), false);
        AppStart.run(screen, 200);

        screen.findViewById(R.id.rl_control_power).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertEquals(screen.getString(R.string.equipment_offline),
                ((TextView) popup.getContentView().findViewById(R.id.popup_title)).getText().toString());
        // With the offline popup showing, the window is dimmed to alpha 0.4, and the power text
        // stays "Off".
        assertEquals(0.4f, screen.getWindow().getAttributes().alpha, 0.001f);
        assertEquals("Off", text(screen, R.id.tv_control_power_off));

        // Cancel closes the popup and restores alpha 1, and the lamp stays off.
        popup.getContentView().findViewById(R.id.cancel_lv).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0.001f);
        assertFalse(lampState(screen).getBoolean("LED_OnOff"));
    }

    @Test
    public void backWritesThePowerStateIntoTheDeviceList() throws Exception {
        LightControlActivity screen = openFromDeviceList();
        // Power is switched on and back is pressed at once. After 200 ms, the device list row on
        // the main screen shows "On".
        screen.findViewById(R.id.rl_control_power).performClick();

        screen.findViewById(R.id.iv_control_back).performClick();
        AppStart.run(main, 200);

        assertTrue(screen.isFinishing());
        assertEquals("On", ((TextView) main.findViewById(R.id.tv_swich)).getText().toString());
    }

    @Test
    public void aClosedScreenStopsItsStatusTimer() throws Exception {
        openDeviceTab();
        // The started intent is caught here rather than through `AppStart.run`, so the test keeps
        // the controller and can destroy the screen itself.
        main.findViewById(R.id.rl_set).performClick();
        Intent open = null;
        for (int i = 0; i < 50 && open == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            open = shadowOf(main).getNextStartedActivity();
        }
        ActivityController<LightControlActivity> control = Robolectric.buildActivity(LightControlActivity.class, open).setup();
        AppStart.run(control.get(), 600);
        // After 600 ms of running, the screen is taken through pause, stop and destroy.
        control.pause().stop().destroy();

        // `scheduledExecutionTime` is the time of the task's most recent scheduled run. If it is
        // unchanged after 1.2 s of real time, the task has not run again.
        long last = control.get().statusTask.scheduledExecutionTime();
        Thread.sleep(1200);
        assertEquals(last, control.get().statusTask.scheduledExecutionTime());
    }

    @Test
    public void openedFromASceneDoneSavesTheColourIntoTheScene() throws Exception {
        openDeviceTab();
        // The group tab leads to a group's details, and its first device opens the control screen
        // in scene mode.
        main.findViewById(R.id.tv_Group).performClick();
        AppStart.run(main, 300).findViewById(R.id.device_num_lv).performClick();
        GroupDetailsActivity details = (GroupDetailsActivity) until(main, GroupDetailsActivity.class);
        ListView devices = (ListView) details.findViewById(R.id.lv_which_dev);
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        LightControlActivity screen = (LightControlActivity) AppStart.run(until(details, LightControlActivity.class), 300);
        // In scene mode, back is invisible, settings is gone and the done button is shown.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_control_back).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_control_set).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_complete).getVisibility());

        pickRed(screen);
        AppStart.run(screen, 300);
        screen.findViewById(R.id.btn_complete).performClick();

        assertTrue(screen.isFinishing());
        // The scene's stored values for this lamp are found by joining the mapping to the group
        // shown in the details title and by the lamp's did.
        Cursor row = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select m.COLOR_RED, m.COLOR_GREEN, m.COLOR_BLUE, m.ColorTemp, m.isSwitchStatus from groupdevicemapping m"
                        + " join groups g on g.groupId = m.groupId where g.groupName = ? and m.deviceId = ?",
                new String[] { text(details, R.id.tv_details_title), lamp.getDid() });
        assertTrue(row.moveToFirst());
        // Done saves red 254, 0, 0, colour temperature 0 and a switch state of "true" into the
        // scene.
        assertEquals("254", row.getString(0));
        assertEquals("0", row.getString(1));
        assertEquals("0", row.getString(2));
        assertEquals("0", row.getString(3));
        assertEquals("true", row.getString(4));
        row.close();
    }
}
