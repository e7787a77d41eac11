/*
 * Shows Android alert dialogs through one lazily created shared instance: a prompt to open network
 * settings and a message dialog with a single confirm button. Each call builds a fresh builder in
 * the dialogTop style from the caller's context, replaces the stored builder with it, and shows
 * the dialog at once. Button and cancel events go back through the listeners the caller passes in.
 */
package cn.com.brivetor.yellowiptv.unit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.brivetor.yellowiptv.R;

public class DialogTools {

    private AlertDialog.Builder builder;
    /**
     * Volatile, so a thread that reads it in getSingleton sees a fully constructed instance.
     */
    private static volatile DialogTools singleton;

    private DialogTools() {

    }

    public static DialogTools getSingleton() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (singleton == null) {
            synchronized (DialogTools.class) {
                if (singleton == null) {
                    singleton = new DialogTools();
                }
            }
        }
        return singleton;
    }

    //网络设置提醒 dialog
    public void is2NetSetting(Context context, DialogInterface.OnClickListener onClickListener) {
        builder = new AlertDialog.Builder(context, R.style.dialogTop);
        builder.setMessage(R.string.jump_to_setting);
        builder.setTitle(R.string.network_setting_title);
        // Both buttons share one listener, which tells them apart by its which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setPositiveButton(R.string.jump_to_sure, onClickListener);
        builder.setNegativeButton(R.string.jump_to_no, onClickListener);
        // Back and outside touches don't dismiss it, so the user must pick a button.
        builder.setCancelable(false);
        builder.create().show();
    }

    //msg dialog
    public void showMsg(Context context, int msg, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnCancelListener onCancelListener) {
        builder = new AlertDialog.Builder(context, R.style.dialogTop);
        // msg is a string resource id, not literal text.
        builder.setMessage(msg);
        builder.setTitle(R.string.dialog_title);
        builder.setPositiveButton(R.string.dialog_btn_sure, positiveClickListener);
        // Runs when the dialog is cancelled by back or an outside touch, not when the confirm
        // button is pressed.
        builder.setOnCancelListener(onCancelListener);
        builder.create().show();
    }
}
