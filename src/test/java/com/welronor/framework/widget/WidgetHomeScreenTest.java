/*
 * Checks that the app declares exactly one home-screen widget provider, `MyDialog`, with its
 * provider metadata, and that an update broadcast fills the text view of every widget bound to it.
 * The provider is found through the package manager as the system would find it. Two widget ids
 * are bound through Robolectric's widget manager shadow, and the update is sent with the ids the
 * manager reports for that provider.
 */
package com.welronor.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.welronor.light.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetHomeScreenTest {

    @Test
    public void anUpdateBroadcastShowsTheTextOnEveryPlacedWidget() {
        Application app = RuntimeEnvironment.getApplication();
        // This asks for every receiver in the app's own package that handles the widget update
        // action. `GET_META_DATA` is needed so the provider's XML reference can be read below.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(1, receivers.size());
        ComponentName provider = new ComponentName(app, receivers.get(0).activityInfo.name);
        assertEquals(MyDialog.class.getName(), provider.getClassName());
        assertEquals(R.xml.my_dialog_info,
                receivers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager widgets = shadowOf(manager);
        // Two separate ids are bound so the test shows that the update reaches every placed
        // widget, not just one.
        widgets.bindAppWidgetId(7, provider);
        widgets.bindAppWidgetId(8, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(provider)));
        // The broadcast is delivered on the main looper, so it must be idled before the widget
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : new int[] {7, 8}) {
            TextView text = (TextView) widgets.getViewFor(id).findViewById(R.id.appwidget_text);
            assertEquals(app.getString(R.string.appwidget_text), text.getText().toString());
        }
    }
}
