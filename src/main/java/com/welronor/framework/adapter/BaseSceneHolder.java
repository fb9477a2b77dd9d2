/*
 * Base holder for SceneSelectAdapter rows: it keeps the row's root view and its owning adapter,
 * and rejects a null view with IllegalArgumentException.
 */
package com.welronor.framework.adapter;

import android.view.View;

class BaseSceneHolder {

     View itemView;	
     final  SceneSelectAdapter adapter;
     
     public BaseSceneHolder( SceneSelectAdapter adapter,View view) {
    	 this.adapter = adapter;
    	 if (view != null) {
             itemView = view;
         } else {
             throw new IllegalArgumentException("itemView can not be null!");
         }
     }
 }
