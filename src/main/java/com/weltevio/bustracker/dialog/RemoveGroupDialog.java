/*
 * Asks the user to confirm deleting a favorites group. The group ID arrives in the arguments.
 * onCreateDialog loads the store and the group into package fields for the confirm listener to use
 * later, and shows the group's name as the title.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;

public class RemoveGroupDialog extends BaseDialogFragment {

  /**
   * Set in onCreateDialog; the confirm listener reads group.groupId and calls removeGroup on
   * store.
   */
  FavoriteGroup group;
  FavoriteStore store;

  public static RemoveGroupDialog newInstance(int groupId) {
    RemoveGroupDialog frag = new RemoveGroupDialog();
    Bundle args = new Bundle();
    args.putInt("groupId", groupId);
    frag.setArguments(args);
    return frag;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    int groupId = args.getInt("groupId");

    store = new FavoriteStore(getActivity());
    group = store.findGroup(groupId);

    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(group.name)
        .setMessage(StringResources.favorites_dialog_remove_group_message)
        .setPositiveButton(StringResources.dialog_submit, new RemoveGroupConfirmListener(this))
        .setNegativeButton(StringResources.dialog_cancel, new RemoveGroupCancelListener(this)).create();
    return dialog;
  }

}
