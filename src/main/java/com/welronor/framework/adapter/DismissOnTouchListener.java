/*
 * Touch listener that closes the owning SceneGroupAdapter's popupWindow, if one exists, on any
 * touch event.
 */
package com.welronor.framework.adapter;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements android.view.View.OnTouchListener
{

    DismissOnTouchListener( SceneGroupAdapter paramSceneGroupAdapter)
    {
    	adapter= paramSceneGroupAdapter;
    }

    @Override
    public boolean onTouch( View paramView, MotionEvent paramMotionEvent )
    {
        if (adapter.popupWindow != null)
        	adapter.popupWindow.dismiss();
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }

    final SceneGroupAdapter adapter;
}
