/*
 * Shows a yes/no question whose title and message string resource ids are kept in the fragment
 * arguments, so a recreated fragment can rebuild it. PositiveClickListener and
 * NegativeClickListener relay the button presses to the host activity when it implements
 * ConfirmListener.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.weltevio.bustracker.StringResources;

/**
 * 询问窗口。
 */
public class ConfirmDialog extends BaseDialogFragment {
    /**
     * title and msg are string resource ids, read back with getInt in onCreateDialog.
     */
    public static ConfirmDialog newInstance(int title, int msg) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", msg);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        return new AlertDialog.Builder(activity)
                .setTitle(args.getInt("title"))
                .setMessage(args.getInt("message"))
                .setPositiveButton(StringResources.dialog_yes, new PositiveClickListener(this))
                .setNegativeButton(StringResources.dialog_no, new NegativeClickListener(this))
                .create();
    }
}
