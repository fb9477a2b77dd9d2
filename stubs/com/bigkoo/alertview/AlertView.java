// Stand-in for the alert-view library (com.bigkoo.alertview), which no package registry serves.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirmation dialog built on android.app.AlertDialog. Any button closes it and reports its
 * position to the listener: CANCELPOSITION for cancel, 0 for others[0] and 1 for others[1]
 * (the only labels an AlertDialog has room for).
 */
public class AlertView {
    public enum Style { ActionSheet, Alert }

    public static final int CANCELPOSITION = -1;

    private final String title;
    private final String msg;
    private final String cancel;
    private final String[] others;
    private final Context context;
    private final IOnItemClickListener listener;
    private View extView;
    private int marginBottom;
    private AlertDialog dialog;

    /** destructive and style are accepted but not used. */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
            Context context, Style style, IOnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.others = others;
        this.context = context;
        this.listener = listener;
    }

    public AlertView addExtView(View extView) {
        this.extView = extView;
        return this;
    }

    /** Kept only: the dialog is not moved. */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Builds the dialog on the first call only, so a view passed to addExtView after that never
     * shows; the library adds it to its layout at once.
     */
    public void show() {
        if (dialog == null) {
            dialog = build();
        }
        dialog.show();
    }

    /**
     * Calls no dismiss listener and plays no animation, unlike the library's dismiss.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private AlertDialog build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (extView != null) {
            builder.setView(extView);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new ButtonListener(CANCELPOSITION));
        }
        if (others != null && others.length > 0) {
            builder.setPositiveButton(others[0], new ButtonListener(0));
        }
        if (others != null && others.length > 1) {
            builder.setNeutralButton(others[1], new ButtonListener(1));
        }
        return builder.create();
    }

    private class ButtonListener implements DialogInterface.OnClickListener {
        private final int position;

        ButtonListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface d, int which) {
            // AlertDialog closes itself after a button click.
            if (listener != null) {
                listener.onItemClick(AlertView.this, position);
            }
        }
    }
}
