// Stand-in for the alert-view library (com.bigkoo.alertview), which no package registry serves.
package com.bigkoo.alertview;

public interface IOnItemClickListener {
    /**
     * @param o the AlertView that was clicked
     * @param position AlertView.CANCELPOSITION for the cancel button, else the index in others
     */
    void onItemClick(Object o, int position);
}
