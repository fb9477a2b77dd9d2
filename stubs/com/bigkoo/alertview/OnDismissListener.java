// Stand-in for the alert-view library (com.bigkoo.alertview), which no package registry serves.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
