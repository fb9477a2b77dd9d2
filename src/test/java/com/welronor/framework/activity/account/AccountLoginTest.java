/*
 * Covers the login screen reached from the intro pager, and holds static helpers that the other
 * account tests import. account registers a user with the SDK, by email or, for a phone number,
 * through a verify code. openLogin launches, waits past the splash and taps the login button.
 * click taps a view and returns the screen that AppStart.run yields 100 ms later. Every test first
 * resets state and turns Wi-Fi on, so only the flows under test change the network.
 */
package com.welronor.framework.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.MainActivity;
import com.welronor.framework.control.UserSession;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /** An account the SDK stand-in knows, with no session stored on the phone. */
    static void account(String name, String password) {
        XPGWifiSDK sdk = XPGWifiSDK.sharedInstance();
        // The listener is cleared so the registration callbacks reach no screen. A name containing
        // @ is registered as an email; anything else is registered as a phone number with the code
        // the SDK last sent to it.
        sdk.setListener(null);
        if (name.contains("@")) {
            sdk.registerUserByEmail(name, password);
        } else {
            sdk.requestSendVerifyCode(name);
            sdk.registerUserByPhoneAndCode(name, sdk.lastVerifyCode(name), password);
        }
        // Idling the main looper runs the SDK's posted work, so the account exists before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity openLogin() throws Exception {
        return click(AppStart.run(AppStart.launch(), 1700), R.id.btnlogin);
    }

    /**
     * The returned screen may differ from the one clicked; this is how tests see a new screen open
     * or the same one stay.
     */
    static Activity click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return AppStart.run(screen, 100);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Before
    public void setUp() {
        AppStart.reset();
        AppStart.wifiOn();
    }

    @Test
    public void loginFromTheIntroOpensMainAndStoresTheSession() throws Exception {
        account("ann@example.com", "secret1");
        Activity login = openLogin();
        assertEquals(LoginActivity.class, login.getClass());

        type(login, R.id.etName, "ann@example.com");
        type(login, R.id.etPsw, "secret1");
        Activity main = click(login, R.id.btnLogin);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(login.isFinishing());
        assertTrue(ShadowToast.showedToast(text(R.string.log_success)));
        // A fresh UserSession reads what the login stored on the phone: the name, the password,
        // and a non-empty uid and token.
        UserSession session = new UserSession(main);
        assertEquals("ann@example.com", session.getUsername());
        assertEquals("secret1", session.getPassword());
        assertFalse(session.getUid().isEmpty());
        assertFalse(session.getToken().isEmpty());
    }

    @Test
    public void loginRefusesEmptyFieldsNoNetworkAndWrongPasswordAndTimesOutUnanswered() throws Exception {
        account("ann@example.com", "secret1");
        Activity login = openLogin();

        // With both fields empty, the screen stays in front and warns.
        assertSame(login, click(login, R.id.btnLogin));
        assertEquals(text(R.string.login_name_psw_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.etName, "ann@example.com");
        type(login, R.id.etPsw, "wrong11");
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertSame(login, click(login, R.id.btnLogin));
        assertEquals(text(R.string.please_connect_network), ShadowToast.getTextOfLatestToast());

        AppStart.wifiOn();
        assertSame(login, click(login, R.id.btnLogin));
        assertEquals(text(R.string.login_error), ShadowToast.getTextOfLatestToast());
        // A refused password leaves no token stored.
        assertEquals("", new UserSession(login).getToken());

        type(login, R.id.etPsw, "secret1");
        // With no listener set, the login call is never answered. Running LoginTimeoutTask by hand
        // then shows the timeout toast while the screen stays.
        XPGWifiSDK.sharedInstance().setListener(null);
        assertSame(login, click(login, R.id.btnLogin));
        new LoginTimeoutTask((LoginActivity) login).run();
        assertSame(login, AppStart.run(login, 100));
        assertEquals(text(R.string.log_timeout), ShadowToast.getTextOfLatestToast());

        login.onBackPressed();
        assertEquals(text(R.string.tip_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginLinksToForgotPasswordAndToRegister() throws Exception {
        // Forgot-password opens on top of the login screen and keeps it alive, while register
        // replaces it by finishing it.
        Activity login = openLogin();

        assertEquals(ForgetPswActivity.class, click(login, R.id.tvForgetPsw).getClass());
        assertFalse(login.isFinishing());
        assertEquals(RegisterActivity.class, click(login, R.id.tvRegister).getClass());
        assertTrue(login.isFinishing());
    }
}
