/*
 * Lets the user rename a favorites group. onCreateDialog looks the group up by the ID in its
 * arguments and fills a text field with the current name. It keeps the store, group and field in
 * package fields so the submit listener can read the edited text and perform the rename.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.widgets.BetterEditText;

public class RenameGroupDialog extends BaseDialogFragment {

  FavoriteGroup group;
  BetterEditText nameInput;
  FavoriteStore store;

  public static RenameGroupDialog newInstance(int groupId) {
    RenameGroupDialog frag = new RenameGroupDialog();
    Bundle args = new Bundle();
    args.putInt("groupId", groupId);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = getActivity();

    Bundle args = getArguments();
    int groupId = args.getInt("groupId");

    store = new FavoriteStore(activity);
    group = store.findGroup(groupId);

    nameInput = new BetterEditText(activity);
    // Prefilled, so a submit without edits sends the old name back as the new one.
    nameInput.setText(group.name);

    AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(StringResources.favorites_dialog_rename_group_title)
        .setView(nameInput).setPositiveButton(StringResources.dialog_submit, new RenameGroupSubmitListener(this))
        .setNegativeButton(StringResources.dialog_cancel, new RenameGroupCancelListener(this)).create();
    return dialog;
  }

}
