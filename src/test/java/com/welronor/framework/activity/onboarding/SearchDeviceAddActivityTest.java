/*
 * Drives the add-device flow from the main screen's add button through Robolectric, with a
 * signed-in user and Wi-Fi connection info whose SSID is "Home". Each test follows the screens in
 * the order the app opens them. AppStart.run moves on after a click, and the shadows read the
 * toasts and started intents. The first test takes the path without Wi-Fi through the failure
 * screen and the system settings. The second covers the outlet entry, the password check, the
 * status steps and the extras handed to the config screen.
 */
package com.welronor.framework.activity.onboarding;

import static com.welronor.framework.activity.onboarding.ConfigActivityTest.configScreenFrom;
import static com.welronor.framework.activity.onboarding.ConfigActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.welronor.framework.activity.MainActivity;
import com.welronor.light.AppStart;
import com.welronor.light.R;
import com.welronor.light.activity.control.OutletControlActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchDeviceAddActivityTest {

    @Before
    public void setUp() {
        // Reset comes before signIn and the Wi-Fi setup, so each test starts from a fresh app
        // state with this user and with the SSID that later screens show and pass on as "ssid".
        AppStart.reset();
        ShadowChoreographer.setPaused(true);
        AppStart.signIn("ann@example.com", "secret1");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(info);
    }

    /**
     * Launches the app and runs it for 1800 ms; the class check stops a test here if the launch
     * did not end on the main screen.
     */
    private static Activity mainScreen() throws Exception {
        Activity main = AppStart.run(AppStart.launch(), 1800);
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static Activity searchScreen(Activity main) throws Exception {
        // The add button opens the search screen, which is picked up after running 100 ms.
        main.findViewById(R.id.iv_add).performClick();
        return AppStart.run(main, 100);
    }

    @Test
    public void withoutWifiTheFailureScreenLeadsToSettingsThenOnWithTheChosenType() throws Exception {
        Activity main = mainScreen();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network as the active network is how this test makes the app see no
        // Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity search = searchScreen(main);
        // With no Wi-Fi, the type entry shows the wifi_first toast and finishes the search screen
        // instead of going on to connect.
        search.findViewById(R.id.rl_more_color).performClick();
        assertEquals(search.getString(R.string.wifi_first), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
        Activity failed = AppStart.run(search, 200);
        assertEquals(WifiSettingFailedActivity.class, failed.getClass());

        // Before Wi-Fi is on, this button only starts the system Wi-Fi settings and opens no
        // onboarding screen.
        failed.findViewById(R.id.rl_connected_go).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(failed).getNextStartedActivity().getAction());

        // Once Wi-Fi is on, the same button leads to the connect screen with the SSID from setUp.
        // The type chosen on the finished search screen still reaches the config screen as its
        // tips.
        AppStart.wifiOn();
        failed.findViewById(R.id.rl_connected_go).performClick();
        Activity connect = AppStart.run(failed, 200);
        assertEquals(ConnectWifiActivity.class, connect.getClass());
        assertEquals("Home", text(connect, R.id.tv_ssid_name));
        ActivityController<ConfigActivity> config = configScreenFrom(connect);
        assertEquals(connect.getString(R.string.more_color_light), text(config.get(), R.id.tv_config_tips));
        // The controller is paused, stopped and destroyed so the config screen does not outlive
        // the test.
        config.pause().stop().destroy();
    }

    @Test
    public void eachStepHoldsUntilItsInputIsCompleteAndTheOutletOpensItsControls() throws Exception {
        Activity search = searchScreen(mainScreen());
        // The outlet entry opens the outlet controls directly and leaves the search screen
        // running.
        search.findViewById(R.id.rl_outlet).performClick();
        assertEquals(OutletControlActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertFalse(search.isFinishing());

        search.findViewById(R.id.rl_single_color).performClick();
        Activity connect = AppStart.run(search, 200);
        EditText password = (EditText) connect.findViewById(R.id.et_wifi_pwd);
        // A password made only of spaces counts as empty: the app shows a toast and starts no
        // screen.
        password.setText("   ");
        connect.findViewById(R.id.rl_next_step).performClick();
        assertEquals(connect.getString(R.string.input_wifi_pwd), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(connect).getNextStartedActivity());
        // The surrounding spaces are trimmed by the time the password reaches the config intent as
        // "wifi-pass".
        password.setText(" wifi-pass ");
        // Show/hide switches the field to HideReturnsTransformationMethod, so the password shows
        // as plain text.
        connect.findViewById(R.id.wifi_show_hide).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        connect.findViewById(R.id.rl_next_step).performClick();
        assertTrue(connect.isFinishing());

        Activity status = AppStart.run(connect, 100);
        assertEquals(DeviceStatusActivity.class, status.getClass());
        // After this sequence of taps, next stays inactive and a click on it starts nothing; one
        // more click on tv_select below activates it.
        status.findViewById(R.id.iv_next).performClick();
        status.findViewById(R.id.tv_select).performClick();
        status.findViewById(R.id.iv_next).performClick();
        status.findViewById(R.id.iv_select1).performClick();
        status.findViewById(R.id.tv_select).performClick();
        assertFalse(status.findViewById(R.id.iv_next).isActivated());
        status.findViewById(R.id.iv_next).performClick();
        assertNull(shadowOf(status).getNextStartedActivity());

        status.findViewById(R.id.tv_select).performClick();
        assertTrue(status.findViewById(R.id.iv_next).isActivated());
        status.findViewById(R.id.iv_next).performClick();
        // The config intent carries the SSID from setUp, the trimmed password, "YES" for
        // isSsidHiddenStr and flag 0. The default of -1 makes a missing flag fail the check.
        Intent config = shadowOf(status).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("Home", config.getStringExtra("ssid"));
        assertEquals("wifi-pass", config.getStringExtra("ssidPwd"));
        assertEquals("YES", config.getStringExtra("isSsidHiddenStr"));
        assertEquals(0, config.getIntExtra("flag", -1));
    }
}
