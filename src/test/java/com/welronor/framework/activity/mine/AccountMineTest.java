/*
 * Checks the Mine screen reached from the main menu: the account and version it shows, the About
 * page, editing the nickname and address, and logging out. openMine resets the app, signs in and
 * opens Mine before each test, keeping it in mine for the helpers. click returns the screen on top
 * 100 ms after a click, and shown reads a TextView's text.
 */
package com.welronor.framework.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.welronor.framework.activity.account.LoginActivity;
import com.welronor.framework.activity.account.ModifyAddressNameActivity;
import com.welronor.framework.activity.account.UserAgreementActivity;
import com.welronor.framework.control.UserSession;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class AccountMineTest {

    private static Activity click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return AppStart.run(screen, 100);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Edits the nickname or address row of Mine and comes back to Mine. */
    private static void edit(Activity mine, int row, int title, String value) throws Exception {
        Activity edit = click(mine, row);
        assertEquals(ModifyAddressNameActivity.class, edit.getClass());
        assertEquals(edit.getString(title), shown(edit, R.id.tv_title));
        ((TextView) edit.findViewById(R.id.et_modify)).setText(value);
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        // Mine is paused and resumed by hand after the edit screen finishes; the caller's checks
        // on Mine's views come only after this.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(mine);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(mine);
    }

    private Activity mine;

    @Before
    public void openMine() throws Exception {
        AppStart.reset();
        AppStart.signIn("ann@example.com", "secret1");
        Activity main = AppStart.run(AppStart.launch(), 1700);
        main.findViewById(R.id.iv_Menu).performClick();
        mine = click(main, R.id.rl_mine);
        assertEquals(MineActivity.class, mine.getClass());
    }

    @Test
    public void mineShowsTheAccountAndVersionAndOpensAbout() throws Exception {
        assertEquals("ann@example.com", shown(mine, R.id.tv_user));
        // The version reads 1.0 here and V1.0 on the About page.
        assertEquals("1.0", shown(mine, R.id.tv_version_code));

        Activity about = click(mine, R.id.tv_about);
        assertEquals(UserAgreementActivity.class, about.getClass());
        // About reuses UserAgreementActivity, showing about_view and hiding the display_txt
        // WebView.
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_view).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.display_txt).getVisibility());
        assertTrue(AppStart.visibleTexts(about).containsAll(java.util.Arrays.asList(
                mine.getString(R.string.title_about), "V1.0")));
    }

    @Test
    public void nicknameAndAddressEditedThereShowOnMine() throws Exception {
        edit(mine, R.id.tv_user_name, R.string.modify_nickname, "Ann");
        // The nickname replaces what tv_user shows, but the stored username stays the sign-in
        // name.
        assertEquals("Ann", shown(mine, R.id.tv_user));
        assertEquals("ann@example.com", new UserSession(mine).getUsername());

        edit(mine, R.id.tv_user_address, R.string.modify_address, "12 Garden Road");
        assertEquals("12 Garden Road", shown(mine, R.id.tv_address));
    }

    @Test
    public void logoutAfterConfirmingClearsTheSessionAndOpensLogin() throws Exception {
        mine.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertSame(mine, AppStart.run(mine, 100));
        assertFalse(new UserSession(mine).getToken().isEmpty());

        mine.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, AppStart.run(mine, 100).getClass());
        assertTrue(mine.isFinishing());
        UserSession session = new UserSession(mine);
        // The four values are joined, so the result is empty only if each one is the empty string;
        // a null would add the text null.
        assertEquals("", session.getUid() + session.getUsername() + session.getPassword() + session.getToken());
    }
}
