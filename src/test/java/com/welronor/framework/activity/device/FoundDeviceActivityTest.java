/*
 * Drives the find-devices screen end to end under Robolectric. Each test signs in, adds LAN
 * devices to the shared SDK instance, opens the screen through the main menu and checks which rows
 * are listed. The helpers build the expected row text from a device, open the screen, reach the
 * inner list of the pull-to-refresh widget, tap a row and fake a downward drag. The tests cover
 * binding by tap, leaving out lights the user already owns, an empty result, a failed bind and a
 * pull that rescans, and setUp calls AppStart.reset before each one.
 */
package com.welronor.framework.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.control.UserSession;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoundDeviceActivityTest {

    /**
     * The tests expect devices added to this instance to appear on the screen.
     */
    private final XPGWifiSDK sdk = XPGWifiSDK.sharedInstance();

    @Before
    public void setUp() {
        AppStart.reset();
    }

    /**
     * Expected row label is the product name followed by the last four characters of the MAC, so a
     * device named Bulb whose MAC ends in 4455 shows as Bulb4455. A MAC shorter than four
     * characters would make substring throw.
     */
    private static String rowName(XPGWifiDevice device) {
        String mac = device.getMacAddress();
        return device.getProductName() + mac.substring(mac.length() - 4);
    }

    /**
     * The menu must be opened before its find row is clicked. run then advances 300 ms, and the
     * screen it returns is treated as the find screen.
     */
    private static Activity openFind(Activity main) throws Exception {
        main.findViewById(R.id.iv_Menu).performClick();
        main.findViewById(R.id.rl_find).performClick();
        return AppStart.run(main, 300);
    }

    private static ListView list(Activity found) {
        return ((PullToRefreshListView) found.findViewById(R.id.found)).getRefreshableView();
    }

    /**
     * The child at the given index is passed as both position and id. Position 1, not 0, is the
     * first device row here, since tapping 1 binds the first device added.
     */
    private static void tapRow(Activity found, int position) {
        ListView rows = list(found);
        rows.performItemClick(rows.getChildAt(position), position, position);
    }

    /**
     * Fakes a straight drag down from y=5. Ten moves 60 px apart reach y=605, and the finger lifts
     * there 120 ms after the press. The test relies on this 600 px pull to start a refresh.
     */
    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 605, 0));
    }

    @Test
    public void findListsUnboundLanDevicesATapBindsOneAndAPullFindsNewOnes() throws Exception {
        String[] session = AppStart.signIn("ann@example.com", "secret1");
        XPGWifiDevice bulb = sdk.addLanDevice("Bulb");
        XPGWifiDevice lamp = sdk.addLanDevice("Lamp");
        XPGWifiDevice mine = sdk.addLanDevice("Desk");
        // Desk is bound to this user up front, so the screen must leave it out while still listing
        // Bulb and Lamp.
        sdk.bindDevice(session[0], session[1], mine.getDid(), mine.getPasscode(), "");
        // Runs what the bind posted to the main looper before the app is launched.
        shadowOf(Looper.getMainLooper()).idle();

        // 1800 ms lets the launch finish before the menu is used.
        Activity found = openFind(AppStart.run(AppStart.launch(), 1800));
        assertEquals(FoundDeviceActivity.class, found.getClass());
        List<String> texts = AppStart.visibleTexts(found);
        assertTrue(texts.containsAll(Arrays.asList(rowName(bulb), rowName(lamp))));
        assertFalse(texts.contains(rowName(mine)));
        // The progress dialog must already be closed once the rows are shown.
        assertFalse(((FoundDeviceActivity) found).progressDialog.isShowing());

        // Tapping row 1 binds Bulb only. Bulb then leaves the list and Lamp stays.
        tapRow(found, 1);
        AppStart.run(found, 300);
        assertTrue(bulb.isBind(session[0]));
        assertFalse(lamp.isBind(session[0]));
        texts = AppStart.visibleTexts(found);
        assertFalse(texts.contains(rowName(bulb)));
        assertTrue(texts.contains(rowName(lamp)));

        // Plug is added after the screen opened, so only the pull can bring it in. 2300 ms covers
        // the refresh.
        XPGWifiDevice plug = sdk.addLanDevice("Plug");
        pullDown(found.findViewById(R.id.found));
        AppStart.run(found, 2300);
        assertTrue(AppStart.visibleTexts(found).contains(rowName(plug)));
    }

    @Test
    public void nothingFoundHidesTheListAndAFailedBindShowsBindFailed() throws Exception {
        AppStart.signIn("ann@example.com", "secret1");
        Activity main = AppStart.run(AppStart.launch(), 1800);

        Activity empty = openFind(main);
        // With no devices on the LAN, the whole list view is hidden rather than shown empty.
        assertEquals(View.GONE, empty.findViewById(R.id.found).getVisibility());
        empty.findViewById(R.id.iv_found_device_back).performClick();
        assertTrue(empty.isFinishing());

        XPGWifiDevice bulb = sdk.addLanDevice("Bulb");
        Activity found = openFind(main);
        assertTrue(AppStart.visibleTexts(found).contains(rowName(bulb)));
        // Saving the token expired before the tap makes the bind fail. The screen shows the
        // bind_failed toast and keeps Bulb listed.
        new UserSession(RuntimeEnvironment.getApplication()).saveToken("expired");
        tapRow(found, 1);
        AppStart.run(found, 300);
        assertEquals(found.getString(R.string.bind_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.visibleTexts(found).contains(rowName(bulb)));
    }
}
