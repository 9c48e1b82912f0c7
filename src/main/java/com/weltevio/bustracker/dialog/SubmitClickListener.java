/*
 * Handles the submit button of AddFavoriteDialog. A non-blank typed name creates a new group and
 * the stop goes there. With a blank name, the stop goes to the only group when exactly one exists;
 * otherwise nothing is stored and the dialog just closes.
 */
package com.weltevio.bustracker.dialog;

import android.content.DialogInterface;

import com.weltevio.bustracker.data.FavoriteGroup;

class SubmitClickListener implements DialogInterface.OnClickListener {
    final AddFavoriteDialog fragment;

    SubmitClickListener(AddFavoriteDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = fragment.groupNameInput.getText().toString().trim();
        // The name is trimmed first, so input made only of spaces counts as no name.
        if (!name.equals("")) {
            FavoriteGroup group = fragment.favorites.createGroup(name);
            fragment.addToGroup(group);
        } else if (fragment.groups.size() == 1) {
            fragment.addToGroup((FavoriteGroup) fragment.groups.get(0));
        }
        dialog.dismiss();
    }
}
