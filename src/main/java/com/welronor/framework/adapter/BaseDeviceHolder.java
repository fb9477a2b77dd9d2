/*
 * Base holder for DeviceSelectAdapter rows: it keeps the row's root view and its owning adapter,
 * and rejects a null view with IllegalArgumentException.
 */
package com.welronor.framework.adapter;

import android.view.View;

class BaseDeviceHolder {

     View itemView;	
     final DeviceSelectAdapter adapter;
     
     public BaseDeviceHolder(DeviceSelectAdapter adapter,View view) {
    	 this.adapter=adapter;
    	 if (view != null) {
             itemView = view;
         } else {
             throw new IllegalArgumentException("itemView can not be null!");
         }
     }
 }
