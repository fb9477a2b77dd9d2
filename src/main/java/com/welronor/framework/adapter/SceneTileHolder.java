/*
 * Keeps the views of one scene tile in plain fields so SceneGroupAdapter can fill and wire a
 * recycled tile without searching it again. Unlike the other holders it has no base class and
 * never touches the layout itself: the caller finds every view and passes it in.
 */
package com.welronor.framework.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the views of one scene tile of SceneGroupAdapter. gridView is the view the bounce popup
 * is shown over; the tile's own root layout serves for it.
 */
public class SceneTileHolder {
    ImageView powerOffIcon;
    TextView categoryName;
    LinearLayout controlPad;
    LinearLayout bindingView;
    LinearLayout led_bindingView;
    TextView bindingNumView;
    TextView relationNumView;
    RelativeLayout powerImgView;
    RelativeLayout editImg;
    LinearLayout adapterView;
    LinearLayout gridView;

    /**
     * Several parameters share a type, so passing two LinearLayouts or TextViews in swapped order
     * still compiles but binds the wrong views.
     */
    public SceneTileHolder(ImageView powerOffIcon, TextView categoryName, LinearLayout controlPad, LinearLayout bindingView,
                     LinearLayout led_bindingView, TextView bindingNumView, TextView relationNumView,
                     RelativeLayout powerImg, RelativeLayout editImg, LinearLayout adapterView) {
        this.powerOffIcon = powerOffIcon;
        this.categoryName = categoryName;
        this.controlPad = controlPad;
        this.bindingView = bindingView;
        this.led_bindingView = led_bindingView;
        this.bindingNumView = bindingNumView;
        this.relationNumView = relationNumView;
        this.powerImgView = powerImg;
        this.editImg = editImg;
        this.adapterView = adapterView;
        // gridView and adapterView hold the same object, so a change made through either field
        // shows through the other.
        this.gridView = adapterView;
    }
}
