/*
 * Shows a dropdown popup with rename and delete buttons for one device and handles the dialogs
 * those buttons open. The constructor builds the popup, a rename dialog that holds a name field,
 * and a delete confirmation dialog. The small listener classes reach back into this object's
 * package-visible fields to show dialogs, dismiss the popup and adjust margins. Both dialogs
 * report to onItemClick and onDismiss here, and each of these first hides the keyboard. The mode
 * field selects the behaviour: 0 sends "Scene refresh" broadcasts, 1 binds or unbinds the device
 * through the controller, and other modes only relabel after a network check.
 */
package com.welronor.framework.widget;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.IOnItemClickListener;
import com.bigkoo.alertview.OnDismissListener;
import com.welronor.framework.utils.NetworkUtils;
import com.common.ui.toast.ToastUtils;
import com.welronor.framework.database.DatabaseHelper;
import com.welronor.framework.control.DeviceController;
import com.welronor.framework.control.UserSession;
import com.welronor.framework.utils.StringUtils;
import com.welronor.framework.utils.TypefaceHolder;
import com.welronor.light.R;
import com.landatia.xpgconnect.XPGWifiDevice;

//弹出窗口
//重命名设备
//删除设备

public class DevicePopupMenu implements IOnItemClickListener, OnDismissListener {
    /**
     * The mode is read here to pick the delete dialog title and is kept for onItemClick; for any
     * mode other than 0 or 1 the title stays null.
     */
    public DevicePopupMenu(Context context, DeviceController deviceManager,
                           UserSession session, XPGWifiDevice device, TextView nameView, int mode) {
        this.context = context;
        this.deviceManager = deviceManager;
        this.session = session;
        this.device = device;
        this.nameView = nameView;
        this.mode = mode;

        View view = LayoutInflater.from(this.context).inflate(R.layout.popwindow, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // PopupWindow needs a background drawable so that touches outside it and the back key can
        // dismiss it on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout renameButton = (RelativeLayout) view.findViewById(R.id.rl_rename_control);
        RelativeLayout deleteButton = (RelativeLayout) view.findViewById(R.id.rl_delete_control);

        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Both dialogs take this object as their item click listener, so their button presses
        // arrive in onItemClick, which tells the two apart by reference.
        renameDialog = new AlertView(this.context.getResources()
                .getString(R.string.title), "", this.context.getResources().getString(R.string.cancel),
                null,
                new String[]{this.context.getResources().getString(R.string.complete)},
                context,
                AlertView.Style.Alert, this);

        String title = null;

        if (mode == 0) {
            title = context.getString(R.string.dalete_view2);
        } else if (mode == 1) {
            title = context.getString(R.string.dalete_view);
        }

        deleteDialog = new AlertView(title, "", context.getString(R.string.cancel), null,
                new String[]{context.getString(R.string.pickerview_submit)}, context,
                AlertView.Style.Alert, this);

        // The name field lives in its own layout, attached to the rename dialog as an extra view;
        // the focus and text listeners all reach it through nameEdit.
        ViewGroup alertView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.alertext_form, null);
        nameEdit = (EditText) alertView.findViewById(R.id.etNameAlert);
        nameEdit.setTypeface(TypefaceHolder.typeface);
        nameEdit.setOnFocusChangeListener(new RenameFocusListener(this));

        nameEdit.setOnFocusChangeListener(new DeleteFocusListener(this));
        nameEdit.addTextChangedListener(new NameInputWatcher(this));

        renameDialog.addExtView(alertView);

        renameButton.setOnClickListener(new RenameClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Deletes the groupdevicemapping rows matching this device id and the current user's id,
     * closes the helper, and returns the number of rows removed.
     */
    private long removeDeviceMapping(String did) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "deviceId=? AND UID=?";
        String[] whereValue = {did, session.getUid()};

        long result = db.delete("groupdevicemapping", where, whereValue);
        dbHelper.close();

        return result;
    }

    /**
     * Anchors below v, shifted 10 px right and 5 px down; focusability and outside touch are set
     * after showing, so update() applies them to the window already on screen.
     */
    public void showPopup(View v) {
        popupWindow.showAsDropDown(v, 10, 5);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Runs on every dialog button press and dismissal, so the keyboard closes and the focus
     * listener's margin is undone whatever the outcome.
     */
    private void hideKeyboardAndResetMargin() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        renameDialog.setMarginBottom(0);
    }

    @Override
    public void onDismiss(Object obj) {
        hideKeyboardAndResetMargin();
    }

    @Override
    public void onItemClick(Object obj, int position) {
        hideKeyboardAndResetMargin();

        // -1 is the cancel button
        if (obj == renameDialog && position != -1) {
            // An empty name shows a prompt and returns before any mode-specific action or label
            // change.
            String name = nameEdit.getText().toString();

            if (name.isEmpty()) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.input_name));
                return;
            }

            // Mode 0 broadcasts the new name with Mark "Revisions" through the context's global
            // broadcast, not the local manager, and returns before the label is set.
            if (mode == 0) {
                Intent intent = new Intent("Scene refresh");
                intent.putExtra("Mark", "Revisions");
                intent.putExtra("Name", name);
                context.sendBroadcast(intent);

                dismissPopup();
                return;
            } else {
                // Every mode other than 0 needs a network; without one, a toast is shown and
                // nothing else changes.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.please_connect_network));
                    return;
                }

                if (mode == 1) {
                    // Mode 1 renames by calling bindDevice with the device's id and passcode plus
                    // the new name; only if this branch does not return is the label updated
                    // below.
                    if (!StringUtils.isBlank(nameEdit.getText().toString()) && device != null) {
                        deviceManager.bindDevice(session.getUid(),
                                session.getToken(), device.getDid(), device.getPasscode(), name);
                    } else {
                        ToastUtils.showToast(context, context.getResources().getString(R.string.input_name));
                        return;
                    }
                }
            }

            // Reached after the bind call in mode 1, or after the network check alone in other
            // modes; the label changes at once, without waiting for any result from the
            // controller.
            nameView.setText(nameEdit.getText().toString());
        } else if (obj == deleteDialog && position != -1) {
            // Mode 0 broadcasts a "Delete" mark on the same global "Scene refresh" action and
            // touches no device.
            if (mode == 0) {
                Intent intent = new Intent("Scene refresh");
                intent.putExtra("Mark", "Delete");
                context.sendBroadcast(intent);

                dismissPopup();
            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.please_connect_network));
            } else if (mode == 1) {
                // Mode 1 removes the local group mappings first and then asks the controller to
                // unbind. The mapping removal does not depend on the unbind outcome. After that it
                // closes the popup and notifies local receivers with a DELETES action.
                removeDeviceMapping(device.getDid());
                deviceManager.unbindDevice(session.getUid(),
                        session.getToken(), device.getDid(), device.getPasscode());

                dismissPopup();

                Intent intent = new Intent("DELETES");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    private Context context;
    /**
     * Both dialogs are package-visible so the click and focus listeners can show them and set
     * their bottom margin.
     */
    AlertView renameDialog;
    AlertView deleteDialog;

    private XPGWifiDevice device;
    /**
     * Shared with the focus listeners, which check isActive before lifting the dialog.
     */
    InputMethodManager inputMethodManager;
    EditText nameEdit;
    private TextView nameView;

    private PopupWindow popupWindow;

    private DeviceController deviceManager;

    private UserSession session;

    /**
     * Chooses between the scene broadcast path (0), the device bind and unbind path (1), and
     * label-only renaming for any other value.
     */
    private int mode;
}
