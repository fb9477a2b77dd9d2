/*
 * List adapter that shows scene groups for single selection and reuses the device-selection row
 * layout. Each row shows the GroupEntity's name and a checked or unchecked icon, depending on
 * whether its position equals selectedPosition. The caller sets selectedPosition with
 * setSelectedPosition before refreshing the list.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welronor.framework.entity.GroupEntity;
import com.welronor.light.R;

import java.util.ArrayList;
import java.util.List;

public class SceneSelectAdapter extends BaseAdapter{
	 private List items;
     private LayoutInflater inflater;
     /**
      * Starts at 0, so the first scene appears selected until setSelectedPosition changes it; -1
      * marks none.
      */
     private int selectedPosition;
     /**
      * Static list shared by every instance; each call to the two-argument constructor replaces it
      * with an empty list.
      */
     public static List scenes;

     /**
      * Leaves items and the inflater null; getCount then returns 0.
      */
     public SceneSelectAdapter() {
     }

     public SceneSelectAdapter(Context context, List sceneList) {
 		super();
 		this.items = sceneList;
 		inflater = LayoutInflater.from(context);
 		scenes = new ArrayList();
      }
     
     private void bindSceneItem( SceneItemHolder holder,  GroupEntity entity,int position) {
         String sceneName = entity.getName();
         holder.nameText.setText(sceneName);
         if(position == selectedPosition){
         	holder.selectedIcon.setImageResource(R.drawable.icon_selected);
         }else{
         	holder.selectedIcon.setImageResource(R.drawable.icon_select);
         }
     }

     public void setSelectedPosition(int position) {
     	// Negative input is stored as -1, which matches no row.
     	if(position < 0){
     		selectedPosition = -1;
     	}else{
     		selectedPosition = position;
     	}
     }
 
     @Override
     public int getCount() {
         if (items != null) {
             return items.size();
         } else {
             return 0;
         }
     }
 
     @Override
     public Object getItem(int position) {
         // Invalid positions or a null list return null rather than throwing.
         if (items != null && position >= 0 && position < items.size()) {
        	 Log.i("asd_devse",""+items.size());
             return items.get(position);
         }
         return null;
     }
 
     @Override
     public long getItemId(int position) {
         return position;
     }
 
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
         View itemView = null;
         BaseSceneHolder holder = null;
         GroupEntity entity=(GroupEntity)items.get(position);
         // New rows are inflated and get a SceneItemHolder in their tag; recycled rows reuse the
         // tagged holder, so the view lookups run once per view.
         if (convertView == null) {
             // BaseAdapter.getItemViewType returns 0 by default, so only case 0 runs.
             switch (getItemViewType(position)) {
             case 0:
                 itemView = inflater.inflate(R.layout.timing_select_device_item, null);
                 holder = new SceneItemHolder(SceneSelectAdapter.this, itemView);
                 break;
             default:
                 throw new IllegalArgumentException("invalid view type : " + getItemViewType(position));
             }
             itemView.setTag(holder);
         } else {
             itemView = convertView;
             holder = (BaseSceneHolder) itemView.getTag();
         }
 
         if (holder instanceof SceneItemHolder) {
             SceneItemHolder sceneHolder = (SceneItemHolder) holder;
             bindSceneItem(sceneHolder, entity,position);
         }
 
         return itemView;
     }
}
