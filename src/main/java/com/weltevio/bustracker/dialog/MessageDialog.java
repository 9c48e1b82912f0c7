/*
 * Shows a plain message with a title and a single OK button. Title and message are stored in the
 * arguments and read back in onCreateDialog, so a recreated dialog shows the same text. It extends
 * DialogFragment directly and delivers no result.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.weltevio.bustracker.StringResources;

public class MessageDialog extends DialogFragment {

  public static MessageDialog newInstance(String title, String message) {
    MessageDialog frag = new MessageDialog();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("message", message);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();

    Bundle args = getArguments();
    String title = args.getString("title");
    String message = args.getString("message");

    AlertDialog dialog = new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(StringResources.dialog_ok, new MessageDismissListener(this)).create();
    return dialog;
  }

}
