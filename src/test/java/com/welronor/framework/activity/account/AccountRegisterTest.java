/*
 * Covers account registration from the intro pager's register button, by phone with a texted code
 * and by email, along with the checks the form makes and the agreement page it links to. Phone
 * registration requests a code, types it with a password, and ends on MainActivity with the
 * session stored. Email registration hides the code row and lets the SDK reject a taken address.
 * assertAgreementPage opens the agreement link and checks both the URL the WebView loaded and the
 * asset shipped with the app, once in the default locale and once under the zh qualifier.
 */
package com.welronor.framework.activity.account;

import static com.welronor.framework.activity.account.AccountLoginTest.account;
import static com.welronor.framework.activity.account.AccountLoginTest.click;
import static com.welronor.framework.activity.account.AccountLoginTest.text;
import static com.welronor.framework.activity.account.AccountLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.landatia.xpgconnect.XPGWifiSDK;
import com.welronor.framework.activity.MainActivity;
import com.welronor.framework.control.UserSession;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.Scanner;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {
    private static final String PHONE = "13800138000";

    private static Activity openRegister() throws Exception {
        return click(AppStart.run(AppStart.launch(), 1700), R.id.btnreg);
    }

    /**
     * Drawable resource that a view's background was created from, used to tell the ticked
     * agreement icon from the unticked one.
     */
    private static int backgroundOf(Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The agreement page that the link on the register screen opens, checked to be shipped. */
    private static void assertAgreementPage(String asset) throws Exception {
        // Opens the register screen, taps the agreement link, and expects the agreement screen.
        Activity page = click(openRegister(), R.id.agreement);
        assertEquals(UserAgreementActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.display_txt);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("file:///android_asset/" + asset, shadowOf(web).getLastLoadedUrl());
        // Reads the whole asset as one token, since \A matches only at the start of input. The
        // page must contain an h1 heading equal to the user_agreement string in the current
        // locale.
        assertTrue(new Scanner(page.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next()
                .contains("<h1>" + text(R.string.user_agreement) + "</h1>"));
        assertTrue(AppStart.visibleTexts(page).contains(text(R.string.user_agreement)));
    }

    @Before
    public void setUp() {
        AppStart.reset();
        AppStart.wifiOn();
    }

    @Test
    public void registerByPhoneWithTheTextedCodeOpensMain() throws Exception {
        Activity register = openRegister();
        assertEquals(RegisterActivity.class, register.getClass());
        // The agreement starts ticked, so the register button is enabled from the start.
        assertEquals(R.drawable.icon_agree_pressed, backgroundOf(register, R.id.agree_select));
        assertTrue(register.findViewById(R.id.btnphone_register).isEnabled());

        type(register, R.id.etPhone_name, PHONE);
        register.findViewById(R.id.getcode).performClick();
        // The code request is given 1100 ms. After that the get-code button is counting down, and
        // exactly one toast, the send-success one, has appeared.
        AppStart.run(register, 1100);
        TextView getCode = (TextView) register.findViewById(R.id.getcode);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("5\\d" + Pattern.quote(text(R.string.forget_password_get_verifycode3))));
        assertTrue(ShadowToast.showedToast(text(R.string.send_success)));
        assertEquals(1, ShadowToast.shownToastCount());

        // The code typed is the one the SDK last issued for this number, so the registration
        // succeeds.
        type(register, R.id.etCode, XPGWifiSDK.sharedInstance().lastVerifyCode(PHONE));
        type(register, R.id.etpsw_phone_register, "secret1");
        Activity main = click(register, R.id.btnphone_register);

        assertEquals(MainActivity.class, main.getClass());
        assertTrue(ShadowToast.showedToast(text(R.string.reg_success)));
        assertEquals(PHONE, new UserSession(main).getUsername());
        assertEquals("secret1", new UserSession(main).getPassword());
    }

    @Test
    public void registerByEmailRefusesATakenAddressAndTakesAFreeOne() throws Exception {
        account("bob@example.com", "secret1");
        Activity register = openRegister();
        // Switching to email hides the code row, so only a name and a password are sent.
        register.findViewById(R.id.email_register).performClick();
        assertEquals(View.GONE, register.findViewById(R.id.rlcode_register).getVisibility());

        type(register, R.id.etPhone_name, "bob@example.com");
        type(register, R.id.etpsw_phone_register, "secret2");
        // A taken address keeps the screen in front. The SDK's own message is shown, and the
        // screen's register_error2 toast comes last.
        assertSame(register, click(register, R.id.btnphone_register));
        assertTrue(ShadowToast.showedToast("Email already exist"));
        assertEquals(text(R.string.register_error2), ShadowToast.getTextOfLatestToast());

        // A free address registers and opens MainActivity with that address as the session name.
        type(register, R.id.etPhone_name, "cat@example.com");
        Activity main = click(register, R.id.btnphone_register);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("cat@example.com", new UserSession(main).getUsername());
    }

    @Test
    public void registerChecksAgreementPhoneCodeAndPassword() throws Exception {
        Activity register = openRegister();
        // Unticking the agreement disables the register button and swaps the icon; ticking it
        // again enables the button.
        register.findViewById(R.id.agree_select).performClick();
        assertFalse(register.findViewById(R.id.btnphone_register).isEnabled());
        assertEquals(R.drawable.icon_agree_nor, backgroundOf(register, R.id.agree_select));
        register.findViewById(R.id.agree_select).performClick();
        assertTrue(register.findViewById(R.id.btnphone_register).isEnabled());

        // The clear button for the name field appears only once the field holds text.
        assertEquals(View.GONE, register.findViewById(R.id.delete_name).getVisibility());
        type(register, R.id.etPhone_name, "12345");
        assertEquals(View.VISIBLE, register.findViewById(R.id.delete_name).getVisibility());
        // A five-digit number fails the phone check, so no code is requested and the SDK holds
        // none for it.
        click(register, R.id.getcode);
        assertEquals(text(R.string.enter_currect_phone_num), ShadowToast.getTextOfLatestToast());
        assertNull(XPGWifiSDK.sharedInstance().lastVerifyCode("12345"));

        type(register, R.id.etPhone_name, PHONE);
        click(register, R.id.getcode);
        String code = XPGWifiSDK.sharedInstance().lastVerifyCode(PHONE);
        assertNotNull(code);
        type(register, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        // Spaces typed into the password field are dropped, so "se cret" reads back as "secret".
        type(register, R.id.etpsw_phone_register, "se cret");
        assertEquals("secret", ((TextView) register.findViewById(R.id.etpsw_phone_register)).getText().toString());
        // A five-character password gets the length message.
        type(register, R.id.etpsw_phone_register, "abc12");
        click(register, R.id.btnphone_register);
        assertEquals(text(R.string.pwd_long), ShadowToast.getTextOfLatestToast());

        type(register, R.id.etpsw_phone_register, "secret1");
        // A wrong code keeps the screen in front, shows the SDK's message and then register_error,
        // and leaves no token stored.
        assertSame(register, click(register, R.id.btnphone_register));
        assertTrue(ShadowToast.showedToast("Verify code error"));
        assertEquals(text(R.string.register_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", new UserSession(register).getToken());
    }

    @Test
    public void agreementLinkShowsTheAgreementPage() throws Exception {
        assertAgreementPage("agreement_en.htm");
    }

    @Test
    @Config(qualifiers = "zh")
    public void inChineseTheAgreementPageIsTheChineseOne() throws Exception {
        assertAgreementPage("agreement_cn.htm");
    }
}
