/*
 * Caches one group-choice row's name button together with the adapter that created it.
 */
package com.welronor.framework.adapter;

import android.widget.Button;

public class GroupChooseViewHolder{
    final GroupChooseAdapter adapter;

    Button nameButton;

    public GroupChooseViewHolder(GroupChooseAdapter pAdapter,Button pNameButton){
        this.adapter = pAdapter;
        this.nameButton = pNameButton;
    }
}
