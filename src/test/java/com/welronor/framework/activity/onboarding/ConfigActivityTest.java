/*
 * Drives device onboarding from the main screen's add button through a light-type row, the Wi-Fi
 * connect screen, a status screen with two checks, and the config screen that finds and binds new
 * lights. setUp resets the app, pauses the Choreographer, signs in and reports a connected Wi-Fi
 * network named Home. The config screen is built with a Robolectric controller from the intent the
 * status screen would start, so each test must pause, stop and destroy it itself. runUntil
 * advances time in steps until a condition holds, and gaugeEnds fakes the gauge's end broadcast to
 * reach the result dialog.
 */
package com.welronor.framework.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.MainActivity;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    private String[] session;

    @Before
    public void setUp() {
        AppStart.reset();
        // The config screen's arrows animate forever: frames may only run as the clock advances.
        ShadowChoreographer.setPaused(true);
        // session[0] is later passed to isBind to check that lights ended up bound to this user.
        session = AppStart.signIn("ann@example.com", "secret1");
        // This fake connection is what the connect screen shows, as the test checks Home in
        // tv_ssid_name.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the app in 100 ms steps until done holds (at most 5 s). */
    static void runUntil(Activity top, BooleanSupplier done) throws Exception {
        // The condition is checked before each step. One that turns true 350 ms in passes after
        // four runs; one still false after 50 runs fails the final assert.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            AppStart.run(top, 100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Launches main, taps add, then taps the given light-type row on the search screen. It returns
     * the screen on top 200 ms later.
     */
    static Activity connectScreenFor(int typeRow) throws Exception {
        Activity main = AppStart.run(AppStart.launch(), 1800);
        main.findViewById(R.id.iv_add).performClick();
        Activity search = AppStart.run(main, 100);
        search.findViewById(typeRow).performClick();
        return AppStart.run(search, 200);
    }

    /** Enters the password, ticks both checks and opens the config screen as Android would. */
    static ActivityController<ConfigActivity> configScreenFrom(Activity connect) throws Exception {
        ((EditText) connect.findViewById(R.id.et_wifi_pwd)).setText("wifi-pass");
        connect.findViewById(R.id.rl_next_step).performClick();
        Activity status = AppStart.run(connect, 100);
        status.findViewById(R.id.tv_select).performClick();
        status.findViewById(R.id.iv_select1).performClick();
        status.findViewById(R.id.iv_next).performClick();
        Intent next = shadowOf(status).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The test holds the
        // controller and must end the activity's lifecycle itself.
        return Robolectric.buildActivity(ConfigActivity.class, next).setup();
    }

    /** Sends what the gauge sends at 100 % and returns the result dialog it brings up. */
    private static AlertDialog gaugeEnds(Activity config) throws Exception {
        LocalBroadcastManager.getInstance(config).sendBroadcast(new Intent("COLORARCPROGRESSBAREND"));
        runUntil(config, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewLightIsConfiguredBoundCountedAndListedOnTheDeviceTab() throws Exception {
        Activity connect = connectScreenFor(R.id.rl_double_color);
        assertEquals(ConnectWifiActivity.class, connect.getClass());
        assertEquals("Home", text(connect, R.id.tv_ssid_name));
        ActivityController<ConfigActivity> screen = configScreenFrom(connect);
        ConfigActivity config = screen.get();
        assertEquals(config.getString(R.string.double_color_light), text(config, R.id.tv_config_tips));

        // Waits for the screen's own discovery. The first found device must be bound to this user
        // and its did recorded in boundDeviceIds.
        runUntil(config, () -> !config.boundDeviceIds.isEmpty());
        XPGWifiDevice added = config.foundDeviceList.get(0);
        assertTrue(added.isBind(session[0]));
        assertTrue(config.boundDeviceIds.contains(added.getDid()));

        // Faking the gauge's animation broadcast makes the count label show 1 followed by the
        // configured_device text.
        LocalBroadcastManager.getInstance(config).sendBroadcast(new Intent("COLORARCPROGRESSBARANIMATION"));
        String counted = "1" + config.getString(R.string.configured_device);
        runUntil(config, () -> text(config, R.id.tv_bing_name).equals(counted));
        AlertDialog result = gaugeEnds(config);
        assertEquals(config.getString(R.string.congratulations_to_you), shadowOf(result).getTitle().toString());
        // The message is bind_tips, then the bound count 1, then the count string.
        assertEquals(config.getString(R.string.bind_tips) + 1 + config.getString(R.string.count),
                shadowOf(result).getMessage().toString());

        // The positive button returns to main with flag set to device. The new light then shows
        // there as Bulb plus the last four characters of its MAC.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity main = AppStart.run(config, 200);
        assertTrue(config.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("device", main.getIntent().getStringExtra("flag"));
        String mac = added.getMacAddress();
        runUntil(main, () -> AppStart.visibleTexts(main).contains("Bulb" + mac.substring(mac.length() - 4)));
    }

    @Test
    public void tryAgainStartsOverAndClosingStopsPollingProgressAndLock() throws Exception {
        ActivityController<ConfigActivity> screen = configScreenFrom(connectScreenFor(R.id.rl_single_color));
        ConfigActivity config = screen.get();
        assertEquals(config.getString(R.string.single_color_light), text(config, R.id.tv_config_tips));
        runUntil(config, () -> config.deviceHelper != null);
        // A one-element array lets the lambda count calls. With deviceHelper swapped for this
        // counter, one retry sets retryCount to 2 and calls the helper once.
        int[] runs = {0};
        config.deviceHelper = () -> runs[0]++;
        config.findViewById(R.id.rl_retry_fail).performClick();
        assertEquals(2, config.retryCount);
        runUntil(config, () -> runs[0] == 1);

        AlertDialog result = gaugeEnds(config);
        // The negative button closes only the dialog; the config screen stays open.
        result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runUntil(config, () -> !result.isShowing());
        assertFalse(config.isFinishing());

        // After cancel and destroy, no Wi-Fi lock is still held. A device added later stays
        // unbound after 1500 ms, and a late end broadcast opens no new dialog.
        config.findViewById(R.id.tv_config_cancle).performClick();
        assertTrue(config.isFinishing());
        screen.pause().stop().destroy();
        WifiManager wifi = (WifiManager) config.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
        XPGWifiDevice late = XPGWifiSDK.sharedInstance().addLanDevice("Bulb");
        AppStart.run(config, 1500);
        assertFalse(late.isBind(session[0]));
        LocalBroadcastManager.getInstance(config).sendBroadcast(new Intent("COLORARCPROGRESSBAREND"));
        AppStart.run(config, 300);
        assertSame(result, ShadowDialog.getLatestDialog());
    }
}
