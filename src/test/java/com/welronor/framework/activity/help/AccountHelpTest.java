/*
 * Opens the help screen from the main menu and clicks each of its three rows. Each row must open
 * UserAgreementActivity with the row's title visible and its WebView loaded from a bundled asset
 * page. The three arrays are matched by index, so row i pairs with title i and page i.
 */
package com.welronor.framework.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.welronor.framework.activity.account.UserAgreementActivity;
import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountHelpTest {

    @Test
    public void helpRowsOpenTheGuideFeedbackAndFaqPages() throws Exception {
        AppStart.reset();
        AppStart.signIn("ann@example.com", "secret1");
        Activity main = AppStart.run(AppStart.launch(), 1700);
        main.findViewById(R.id.iv_Menu).performClick();
        main.findViewById(R.id.rl_help).performClick();
        Activity help = AppStart.run(main, 100);
        assertEquals(HelpActivity.class, help.getClass());

        int[] rows = {R.id.operation_guide_rv, R.id.problem_feedback_rv, R.id.common_problem_rv};
        int[] titles = {R.string.operation_guide, R.string.problem_feedback, R.string.common_problem};
        String[] pages = {"guide_en.html", "feedback_en.html", "faq_en.html"};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            Activity page = AppStart.run(help, 100);
            assertEquals(UserAgreementActivity.class, page.getClass());
            String title = page.getString(titles[i]);
            assertTrue(AppStart.visibleTexts(page).contains(title));
            assertEquals("file:///android_asset/" + pages[i],
                    shadowOf((WebView) page.findViewById(R.id.display_txt)).getLastLoadedUrl());
            // The \A delimiter makes next return the whole asset. The page's h1 must equal the
            // title shown on screen, so the string resource and the page heading have to change
            // together.
            assertTrue(new Scanner(page.getAssets().open(pages[i]), "UTF-8").useDelimiter("\\A").next()
                    .contains("<h1>" + title + "</h1>"));
        }
    }
}
