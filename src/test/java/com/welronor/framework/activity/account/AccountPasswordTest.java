/*
 * Covers the password reset started from the login screen and the password change started from the
 * mine screen, reusing the helpers of AccountLoginTest. The reset path requests a texted code,
 * which starts a countdown on the get-code button, and submits the code with a new password. The
 * change path sends the old and new passwords and shows a result panel before the screen closes.
 * Either way, loginError then asks the SDK directly whether the expected password logs in.
 */
package com.welronor.framework.activity.account;

import static com.welronor.framework.activity.account.AccountLoginTest.account;
import static com.welronor.framework.activity.account.AccountLoginTest.click;
import static com.welronor.framework.activity.account.AccountLoginTest.openLogin;
import static com.welronor.framework.activity.account.AccountLoginTest.text;
import static com.welronor.framework.activity.account.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiSDK;
import com.landatia.xpgconnect.XPGWifiSDKListener;
import com.welronor.framework.control.UserSession;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {
    private static final String PHONE = "13900139000";

    /** The SDK stand-in's answer to a login with these credentials: 0 when it accepts them. */
    private static int loginError(String name, String password) {
        // Stays -1 if the SDK never answers, so any outcome other than an accepted login fails the
        // check. The looper is idled so the callback has run before the value is read.
        final int[] error = {-1};
        XPGWifiSDK.sharedInstance().setListener(new XPGWifiSDKListener() {
            @Override
            public void didUserLogin(int e, String msg, String uid, String token) {
                error[0] = e;
            }
        });
        XPGWifiSDK.sharedInstance().userLoginWithUserName(name, password);
        shadowOf(Looper.getMainLooper()).idle();
        return error[0];
    }

    /**
     * Signs in, launches to MainActivity, opens the side menu, and goes through the mine screen to
     * the change-password entry.
     */
    private static Activity openChangePassword() throws Exception {
        AppStart.signIn("ann@example.com", "secret1");
        Activity main = AppStart.run(AppStart.launch(), 1700);
        main.findViewById(R.id.iv_Menu).performClick();
        return click(click(main, R.id.rl_mine), R.id.tv_change_code);
    }

    @Before
    public void setUp() {
        AppStart.reset();
        AppStart.wifiOn();
    }

    @Test
    public void forgotPasswordResetsItWithTheTextedCode() throws Exception {
        account(PHONE, "secret1");
        Activity forget = click(openLogin(), R.id.tvForgetPsw);
        type(forget, R.id.etPhone, PHONE);
        forget.findViewById(R.id.getcode).performClick();
        // About a second after the code request, the get-code button is disabled and its text is a
        // two-digit count starting with 5, followed by the countdown suffix string.
        AppStart.run(forget, 1100);
        TextView getCode = (TextView) forget.findViewById(R.id.getcode);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("5\\d" + Pattern.quote(text(R.string.forget_password_get_verifycode3))));
        assertEquals(text(R.string.send_success), ShadowToast.getTextOfLatestToast());

        // The wrong code is chosen to differ from the real one: 111111 when the code sent is
        // 000000, and 000000 otherwise.
        String code = XPGWifiSDK.sharedInstance().lastVerifyCode(PHONE);
        type(forget, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.etPsw, "newpass1");
        assertSame(forget, click(forget, R.id.btnSubmit));
        assertEquals("Verify code error", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.etCode, code);
        // The show-password box switches the field to visible-password text input.
        forget.findViewById(R.id.cb_show_psw).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) forget.findViewById(R.id.etPsw)).getInputType());
        click(forget, R.id.btnSubmit);
        assertEquals(text(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        // The new password now logs in through the SDK.
        assertEquals(0, loginError(PHONE, "newpass1"));
    }

    @Test
    public void changePasswordFromMineSavesTheNewOneAndCloses() throws Exception {
        Activity change = openChangePassword();
        assertEquals(ChangePswActivity.class, change.getClass());

        type(change, R.id.et_old_psw, "secret1");
        type(change, R.id.et_new_psw, "newpass1");
        // The change keeps this screen in front, shows the success panel and stores the new
        // password in the session. The screen finishes 1000 ms later.
        assertSame(change, click(change, R.id.btn_change));

        assertEquals(View.VISIBLE, change.findViewById(R.id.rl_result).getVisibility());
        assertTrue(AppStart.visibleTexts(change).contains(text(R.string.change_success)));
        assertEquals("newpass1", new UserSession(change).getPassword());
        AppStart.run(change, 1000);
        assertTrue(change.isFinishing());
        assertEquals(0, loginError("ann@example.com", "newpass1"));
    }

    @Test
    public void changePasswordRefusesShortNewOneNoNetworkAndWrongOldOne() throws Exception {
        Activity change = openChangePassword();
        // A five-character new password gets the length message.
        type(change, R.id.et_old_psw, "wrong11");
        type(change, R.id.et_new_psw, "abc12");
        click(change, R.id.btn_change);
        assertEquals(text(R.string.pwd_long), ShadowToast.getTextOfLatestToast());

        type(change, R.id.et_new_psw, "newpass1");
        // With no network the change is refused with the connect message. Once Wi-Fi is back, the
        // wrong old password gets change_fail and the result panel stays hidden. The screen still
        // closes after 1000 ms, and both the session and the SDK keep the old password.
        shadowOf((ConnectivityManager) change.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(change, R.id.btn_change);
        assertEquals(text(R.string.please_connect_network), ShadowToast.getTextOfLatestToast());

        AppStart.wifiOn();
        click(change, R.id.btn_change);
        assertEquals(text(R.string.change_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, change.findViewById(R.id.rl_result).getVisibility());
        AppStart.run(change, 1000);
        assertTrue(change.isFinishing());
        assertEquals("secret1", new UserSession(change).getPassword());
        assertEquals(0, loginError("ann@example.com", "secret1"));
    }
}
