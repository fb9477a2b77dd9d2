/*
 * Drives MainActivity after a signed-in launch. The tests cover tab switching between the group
 * and device fragments and their one-time guide overlays, the side menu and the screens it opens,
 * and the double back press that leaves. They also cover shutdown of the timers and status
 * receiver, loss and return of the network, and the avatar pick-and-crop flow. Every test starts
 * from setUp, which clears state, stores a session and runs the launch long enough to land on
 * MainActivity. tearDown then cancels the three timer tasks the activity holds.
 */
package com.welronor.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.landatia.xpgconnect.XPGWifiDevice;
import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.device.FoundDeviceActivity;
import com.welronor.framework.activity.help.HelpActivity;
import com.welronor.framework.activity.mine.MineActivity;
import com.welronor.framework.activity.onboarding.SearchDeviceAddActivity;
import com.welronor.framework.activity.plan.PlanActivity;
import com.welronor.framework.fragment.DeviceFragment;
import com.welronor.framework.fragment.GroupFragment;
import com.welronor.framework.fragment.GroupSceneGridTest;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The screen under test. Tests that let time pass reassign it from AppStart.run, so later
     * clicks go to the activity returned then.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppStart.reset();
        AppStart.signIn("ann@example.com", "secret1");
        main = (MainActivity) AppStart.run(AppStart.launch(), 1500);
    }

    @After
    public void tearDown() {
        // Activities of a test are never destroyed: stop their timers.
        main.refreshTask.cancel();
        main.statusTask.cancel();
        main.checkTask.cancel();
    }

    /**
     * Idling the main looper after the tap lets the handlers and fragment transactions queued by
     * the click run before anything is checked.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whatever fragment currently fills the home_fragment container.
     */
    private Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
    }

    /**
     * Class name of the next activity this screen started. Each call consumes one entry, so every
     * click must be paired with exactly one check.
     */
    private String nextScreen() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsSwapTheFragmentsAndEachGuideShowsUntilTapped() throws Exception {
        assertTrue(shownFragment() instanceof GroupFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_first_view_group).getVisibility());
        click(R.id.is_first_view_group);
        assertEquals(View.GONE, main.findViewById(R.id.is_first_view_group).getVisibility());

        // Opening the device tab and going back to groups keeps the same DeviceFragment instance,
        // which is checked by identity below.
        click(R.id.tv_Device);
        Fragment devices = shownFragment();
        assertTrue(devices instanceof DeviceFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.is_first_view_device).getVisibility());
        click(R.id.is_first_view_device);
        click(R.id.tv_Group);
        assertSame(devices, shownFragment());

        // After time passes, each guide stays hidden once it has been tapped, and the device tab
        // returns the very fragment created when it was first opened.
        main = (MainActivity) AppStart.run(main, 600);
        click(R.id.tv_Group);
        assertTrue(shownFragment() instanceof GroupFragment);
        assertEquals(View.GONE, main.findViewById(R.id.is_first_view_group).getVisibility());
        main = (MainActivity) AppStart.run(main, 600);
        click(R.id.tv_Device);
        assertSame(devices, shownFragment());
        assertEquals(View.GONE, main.findViewById(R.id.is_first_view_device).getVisibility());
    }

    @Test
    public void menuShowsTheUserAndOpensEachScreen() {
        // Child 1 of main_layout is taken to be the side menu; it must stay hidden until the menu
        // icon is tapped.
        View menu = ((ViewGroup) main.findViewById(R.id.main_layout)).getChildAt(1);
        assertFalse(menu.isShown());

        click(R.id.iv_Menu);
        assertTrue(menu.isShown());
        assertTrue(AppStart.visibleTexts(main).contains("ann@example.com"));
        click(R.id.rl_plan);
        assertEquals(PlanActivity.class.getName(), nextScreen());
        click(R.id.rl_find);
        assertEquals(FoundDeviceActivity.class.getName(), nextScreen());
        click(R.id.rl_help);
        assertEquals(HelpActivity.class.getName(), nextScreen());
        click(R.id.rl_mine);
        assertEquals(MineActivity.class.getName(), nextScreen());
        // The iv_slider tap closes the menu again.
        click(R.id.iv_slider);
        assertFalse(menu.isShown());

        click(R.id.iv_add);
        assertEquals(SearchDeviceAddActivity.class.getName(), nextScreen());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        // The first press only warns with a toast. The run of 2100 ms outlasts the two-second
        // window, so the next press counts as a first press again: it starts nothing and does not
        // finish the screen.
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        main = (MainActivity) AppStart.run(main, 2100);
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // This press falls inside the window opened by the previous one, so the screen sends the
        // home intent and finishes.
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void closedScreenStopsItsTimersAndItsStatusReceiver() throws Exception {
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // LocalBroadcastManager.sendBroadcast returns true only when a registered receiver
        // matches, so this shows the status receiver is registered while the screen is open.
        assertTrue(broadcasts.sendBroadcast(new Intent("GETSTATUS")));
        GroupSceneGridTest.close(main);
        // These are the times of each TimerTask's most recent run. The test then sleeps in real
        // time, so unchanged values 1.2 s later mean neither task ran again after the close.
        long refreshed = main.refreshTask.scheduledExecutionTime();
        long checked = main.checkTask.scheduledExecutionTime();
        Thread.sleep(1200);
        assertEquals(refreshed, main.refreshTask.scheduledExecutionTime());
        assertEquals(checked, main.checkTask.scheduledExecutionTime());
        // False here means no receiver matches any more, so closing the screen unregistered it.
        assertFalse(broadcasts.sendBroadcast(new Intent("GETSTATUS")));
    }

    @Test
    public void networkLostAsksForOneAndNetworkComingBackReloadsTheDeviceList() throws Exception {
        // Adds a LAN device and binds it to the signed-in user, so the device list has one row to
        // watch.
        XPGWifiDevice hall = XPGWifiSDK.sharedInstance().addLanDevice("Lamp");
        XPGWifiSDK.sharedInstance().bindDevice(main.userSession.getUid(), main.userSession.getToken(),
                hall.getDid(), hall.getPasscode(), "Hall");
        click(R.id.tv_Device);
        // The list reloads twice after the tab opens; then it stays as it is until something reloads it.
        main = (MainActivity) AppStart.run(main, 3800);
        // Taking the device offline does not change the screen on its own: the row's warning stays
        // hidden because the list has not reloaded.
        XPGWifiSDK.sharedInstance().setOnline(hall.getDid(), false);
        main = (MainActivity) AppStart.run(main, 1200);
        View warning = ((ListView) main.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.ivWarm);
        assertEquals(View.GONE, warning.getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast only asks for a network by toast and
        // does not reload the list, so the warning is still hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main = (MainActivity) AppStart.run(main, 200);
        assertEquals(main.getString(R.string.please_connect_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, warning.getVisibility());

        // Clearing toasts first lets the null check below prove that the network's return raised
        // no toast. The reload it triggers now shows the offline warning.
        ShadowToast.reset();
        AppStart.wifiOn();
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main = (MainActivity) AppStart.run(main, 2000);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, warning.getVisibility());
    }

    @Test
    public void avatarPickedFromTheAlbumIsCroppedAndRedrawnRound() throws Exception {
        // Album picking needs mounted storage. Earlier starts are cleared so that the next
        // for-result start is the pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(main).clearNextStartedActivities();
        click(R.id.iv_Menu);
        click(R.id.iv_user_pic);
        assertTrue(main.userPopup.isShowing());
        // While the avatar popup is open the window is dimmed to alpha 0.4; closing it through a
        // button restores 1.
        assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.01f);

        main.userPopup.getContentView().findViewById(R.id.btn_album).performClick();
        assertFalse(main.userPopup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0.01f);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A result that carries no data Uri is refused with a toast, and no crop is started.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("This picture cannot be used", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // A picked image Uri leads to a crop request whose EXTRA_OUTPUT names a file. The test
        // writes a 200 by 200 JPEG there as the cropped output before it sends the crop result.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(output.getPath());
        cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The avatar view now holds a bitmap decoded from that file, 200 pixels wide. The
        // description is cut at " at " so only its source part is compared, and the crop file has
        // already been deleted.
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_user_pic)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals("Bitmap (200 x 200)draw color 0\nBitmap for file:" + output.getPath(),
                shadowOf(shown).getDescription().split(" at ")[0]);
        assertFalse(new File(output.getPath()).exists());

        // A fresh launch shows the avatar from pic.png in external storage, so the cropped picture
        // is kept across launches.
        MainActivity again = (MainActivity) AppStart.run(AppStart.launch(), 1500);
        assertTrue(again != main);
        Bitmap kept = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.iv_user_pic)).getDrawable()).getBitmap();
        assertTrue(shadowOf(kept).getDescription().contains(
                "Bitmap for file:" + new File(Environment.getExternalStorageDirectory(), "pic.png").getPath()));
    }
}
