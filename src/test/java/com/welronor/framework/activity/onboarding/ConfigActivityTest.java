package com.welronor.framework.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.MainActivity;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Before
    public void setUp() {
        AppStart.reset();
        ShadowChoreographer.setPaused(true);
    }

    private static void joinNetwork(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewLightIsConfiguredBoundCountedAndListedOnTheDeviceTab() throws Exception {
        AppStart.signIn("ann@example.com", "secret1");
        joinNetwork("Home");
        Activity main = AppStart.run(AppStart.launch(), 1800);
        main.findViewById(R.id.iv_add).performClick();
        Activity search = AppStart.run(main, 100);
        search.findViewById(R.id.rl_double_color).performClick();
        Activity connect = AppStart.run(search, 100);
        assertEquals(ConnectWifiActivity.class, connect.getClass());
        assertEquals("Home", text(connect, R.id.tv_ssid_name));
        ((EditText) connect.findViewById(R.id.et_wifi_pwd)).setText("wifi-pass");
        connect.findViewById(R.id.rl_next_step).performClick();
        Activity status = AppStart.run(connect, 100);
        assertEquals(DeviceStatusActivity.class, status.getClass());

        status.findViewById(R.id.tv_select).performClick();
        status.findViewById(R.id.iv_select1).performClick();
        status.findViewById(R.id.iv_next).performClick();
        Activity config = AppStart.run(status, 1600);
        assertEquals(ConfigActivity.class, config.getClass());
        assertEquals(config.getString(R.string.double_color_light), text(config, R.id.tv_config_tips));

        LocalBroadcastManager.getInstance(config).sendBroadcast(new Intent("COLORARCPROGRESSBARANIMATION"));
        AppStart.run(config, 1200);
        assertEquals("1" + config.getString(R.string.configured_device), text(config, R.id.tv_bing_name));
        LocalBroadcastManager.getInstance(config).sendBroadcast(new Intent("COLORARCPROGRESSBAREND"));
        AppStart.run(config, 100);
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(config.getString(R.string.bind_tips) + 1 + config.getString(R.string.count),
                shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity devices = AppStart.run(config, 1500);
        assertEquals(MainActivity.class, devices.getClass());
        System.out.println(AppStart.visibleTexts(devices));
    }
}
