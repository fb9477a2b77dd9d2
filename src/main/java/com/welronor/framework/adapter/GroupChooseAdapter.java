/*
 * Shows group options as a list of buttons of which at most one is checked. Each bind styles the
 * button by the option's checked flag and copies a checked option's label into the shared search
 * box. It also attaches a GroupItemClickListener, which calls selectItem and then
 * notifyDataSetChanged, so a click redraws every row with the new selection.
 */
package com.welronor.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.welronor.framework.entity.GroupEntity;
import com.welronor.framework.entity.Option;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;

import java.util.List;

public class GroupChooseAdapter extends BaseAdapter {
    private Context context;
    private List items;
    private LayoutInflater inflater;
    private GroupEntity scene;
    /**
     * Shared by all rows. getView writes into it, so it shows the label of the last checked row
     * bound.
     */
    private EditText searchBox;

    public GroupChooseAdapter(Context pContext,List pItems,EditText pSearchText,GroupEntity pScene){
        this.context = pContext;
        this.items = pItems;
        this.searchBox = pSearchText;
        this.scene = pScene;
        this.inflater = LayoutInflater.from(pContext);
    }

    /**
     * Checks only the given index and clears all others. With 3 items, selectItem(1) leaves only
     * item 1 checked; an out-of-range index clears all of them.
     */
    public void selectItem(int position){
        for(int ix=0;ix<items.size();++ix){
            if(position==ix){
                ((Option)items.get(ix)).setChecked(true);
            }else{
                ((Option)items.get(ix)).setChecked(false);
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if(null!=items){
            count = items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final View view;
        GroupChooseViewHolder holder;
        if(null==convertView){
            view = inflater.inflate(R.layout.group_choose_item,null);
            Button nameBtn = (Button)view.findViewById(R.id.btn_name);
            nameBtn.setTypeface(TypefaceHolder.typeface);
            holder = new GroupChooseViewHolder(this,nameBtn);
            view.setTag(holder);
        }else{
            holder = (GroupChooseViewHolder)convertView.getTag();
            view = convertView;
        }
        holder.nameButton.setText(((Option)items.get(position)).getLabel());
        String str = ((Option)items.get(position)).getLabel();

        // The font is applied to the search box on every bind, since no row owns it.
        searchBox.setTypeface(TypefaceHolder.typeface);
        if(((Option)items.get(position)).isChecked()){
            holder.nameButton.setBackgroundResource(R.drawable.button_group_select_item);
            holder.nameButton.setTextColor(context.getResources().getColor(R.color.white));
            searchBox.setText(str);
        }else{
            holder.nameButton.setBackgroundResource(R.drawable.button_group_item);
            holder.nameButton.setTextColor(context.getResources().getColor(R.color.button_group_item));
        }
        // A new listener is attached on each bind, so a recycled button always reports its current
        // position.
        holder.nameButton.setOnClickListener(new GroupItemClickListener(this,position));
        return view;
    }

}
