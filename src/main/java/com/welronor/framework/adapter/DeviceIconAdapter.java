/*
 * Grid adapter for choosing one icon from a list of Thumbnail items. getView gives each cell's
 * image an IconClickListener, which calls selectIcon to make that item the only selected one.
 * selectIcon also stores a rounded copy of the bitmap in the shared iconCache under "myicon" and
 * shows it in the supplied ImageView. Every bind then draws the selection mark and sets the
 * supplied button's background from whether that cache entry exists.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.welronor.framework.entity.Thumbnail;
import com.welronor.framework.utils.CommonUtils;
import com.welronor.light.R;

import java.util.HashMap;
import java.util.List;

public class DeviceIconAdapter extends BaseAdapter{
	private List items;
    /**
     * Shared with the caller: selectIcon writes the "myicon" entry and getView reads it to choose
     * the button background.
     */
    private HashMap iconCache;
    private LayoutInflater inflater;
    private Context context;
    private CommonUtils utils;
    private Button button;
	private ImageView iconView;
	
	public  DeviceIconAdapter(Context context, List items, HashMap iconCache,Button parmButton,ImageView iconImg) {
		super();
		this.context = context;
		this.items = items;
		this.iconCache = iconCache;
		this.button = parmButton;
		this.iconView = iconImg;
		utils = new CommonUtils();
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Unselects every selected thumbnail and calls notifyDataSetChanged after each change, so
	 * nothing is redrawn when no item was selected.
	 */
	public void clearSelection() {
  	  
  	  for(int i =0;i<items.size();i++){
  		if(  ((Thumbnail) items.get(i)).isSelected()){
  		  ((Thumbnail) items.get(i)).setSelected(false);
  		  notifyDataSetChanged();
  		}
  	  }
     
   }
	/**
	 * Selection is exclusive: position is marked selected and every other item unselected. A
	 * position outside the list unselects everything and leaves the cache and image unchanged. The
	 * caller redraws the grid afterwards.
	 */
	public void selectIcon(int position) {
		for(int i =0;i<items.size();i++){
			if(position==i){
			Bitmap bitmap = CommonUtils.toRoundCorner(((Thumbnail)this.items.get(position)).getImage(),100.0F);
			iconCache.put("myicon", bitmap);
			iconView.setImageBitmap(bitmap);
			((Thumbnail)this.items.get(i)).setSelected(true);
			
			}else{
				((Thumbnail)this.items.get(i)).setSelected(false);
			}
		}
	}
     
	    @Override
	    public int getCount()
	    {
	        // A null list counts as empty.
	        if (items != null)
	            return items.size();
	        else
	            return 0;
	    }

	    @Override
	    public Object getItem(int position)
	    {
	        return items.get(position);
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }

	    @Override
	    public View getView(final int position, View reuse, ViewGroup viewgroup)
	    {
	    	IconViewHolder holder = null;
	        // New cells keep their IconViewHolder in the view tag, so recycled cells skip
	        // findViewById.
	        if (reuse == null)
	        {
	        	reuse = inflater.inflate(R.layout.group_icon_item, null);
	        	ImageView iconView = (ImageView)reuse.findViewById(R.id.scene_icon_img);
	        	ImageView selectView = (ImageView)reuse.findViewById(R.id.select_img);
	            holder =new IconViewHolder(DeviceIconAdapter.this, iconView, selectView);
	            reuse.setTag(holder);
	        } else
	        {
	            holder = (IconViewHolder)reuse.getTag();
	        }
	        holder.iconView.setImageBitmap(((Thumbnail)items.get(position)).getImage());
	        if (((Thumbnail)items.get(position)).isSelected()) {
	            holder.selectView.setVisibility(View.VISIBLE);
	        } else {
	            holder.selectView.setVisibility(View.GONE);
	        }
	        // A new listener bound to this position is set on every bind, so a recycled view never
	        // keeps its previous position.
	        holder.iconView.setOnClickListener(new IconClickListener(DeviceIconAdapter.this,position));
	      // The button shows select_login once an icon has been chosen (cache entry present) and
	      // select_login2 otherwise; this check repeats for each cell bound.
	      if (iconCache.get("myicon") != null) {
	            button.setBackgroundResource(R.drawable.select_login);
	      } else {
	            button.setBackgroundResource(R.drawable.select_login2);
	      }
	        return reuse;
	    }

}
