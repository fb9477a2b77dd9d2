/*
 * Follows the app launch from its first screen. With no stored session, FlushActivity is still in
 * front after the splash delay and shows the intro pager with the login and register buttons. The
 * pager's adapter reports Integer.MAX_VALUE pages and starts at item 400, and a row of dots marks
 * the current page in green. With a signed-in session the same launch ends on MainActivity, which
 * is opened with the autoLogin extra set.
 */
package com.welronor.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronor.light.AppStart;
import com.welronor.light.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlushActivityTest {

    /**
     * Reads which drawable resource the dot at this index was created from, so green and white can
     * be compared without looking at pixels.
     */
    private static int dotResource(Activity activity, int index) {
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.point);
        return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void withoutTokenTheSplashGivesWayToTheEndlessIntroPager() throws Exception {
        Activity flush = AppStart.launch();
        assertTrue(flush instanceof FlushActivity);
        ViewPager pager = (ViewPager) flush.findViewById(R.id.viewpager);

        assertEquals(flush, AppStart.run(flush, 1800));
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, flush.findViewById(R.id.ll_login).getVisibility());
        assertTrue(AppStart.visibleTexts(flush).containsAll(Arrays.asList(
                ((TextView) flush.findViewById(R.id.btnlogin)).getText().toString(),
                ((TextView) flush.findViewById(R.id.btnreg)).getText().toString())));
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        assertEquals(400, pager.getCurrentItem());
        assertEquals(R.drawable.point_green, dotResource(flush, 0));

        // Moving one page right moves the green dot from the first position to the second and
        // turns the first dot white.
        pager.setCurrentItem(401);
        assertEquals(R.drawable.point_green, dotResource(flush, 1));
        assertEquals(R.drawable.point_white, dotResource(flush, 0));
        // Stepping one page at a time up to 404 brings the green dot back to the first position,
        // which shows the dots wrap as the pager keeps going.
        pager.setCurrentItem(402);
        pager.setCurrentItem(403);
        pager.setCurrentItem(404);
        assertEquals(R.drawable.point_green, dotResource(flush, 0));
    }

    @Test
    public void withTokenAndWifiTheMainScreenOpensWithAutoLogin() throws Exception {
        AppStart.reset();
        AppStart.signIn("ann@example.com", "secret1");

        Activity top = AppStart.run(AppStart.launch(), 1800);

        assertEquals(MainActivity.class, top.getClass());
        assertTrue(top.getIntent().getBooleanExtra("autoLogin", false));
    }
}
