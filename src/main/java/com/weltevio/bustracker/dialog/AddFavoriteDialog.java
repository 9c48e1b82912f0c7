/*
 * Shows a dialog, titled with a stop name, that files that stop into a favorite group. The user
 * either taps a listed group or types a new group name and presses submit. newInstance packs the
 * vehicle's routeKey, pathId, stopId and stopName into the fragment arguments. onCreateDialog
 * loads the groups from FavoriteStore into the shared groups list, which GroupListAdapter renders
 * and which onItemClick and SubmitClickListener read. Both paths end in addToGroup, which reads
 * the arguments back, stores the stop, shows a toast and delivers a null result.
 */
package com.weltevio.bustracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.data.FavoriteGroup;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.model2.Vehicle;

import java.util.List;

/**
 * Dialog that adds a stop to an existing or a new favorite group.
 */
public class AddFavoriteDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener {
    /**
     * These fields are package-private and are set in onCreateDialog, so GroupListAdapter and
     * SubmitClickListener, which hold this fragment, can only use them after that call.
     */
    FavoriteStore favorites;
    EditText groupNameInput;
    /**
     * Raw list of FavoriteGroup; a list position here is the same position the adapter shows and
     * onItemClick receives.
     */
    List groups;
    LayoutInflater inflater;

    public static AddFavoriteDialog newInstance(Vehicle vehicle) {
        AddFavoriteDialog dialog = new AddFavoriteDialog();

        Bundle args = new Bundle();
        // The keys written here must match the keys addToGroup reads back.
        args.putInt("routeKey", vehicle.routeKey);
        args.putInt("pathId", vehicle.pathId);
        args.putInt("stopId", vehicle.stopId);
        args.putString("stopName", vehicle.stopName);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        inflater = LayoutInflater.from(activity);
        favorites = new FavoriteStore(activity);
        groups = favorites.getGroups();

        String stopName = getArguments().getString("stopName");
        // When the store has no groups, an in-memory group with id 0 and a fixed name is appended
        // so the list has a row to tap; it reaches addStop without going through createGroup.
        if (groups.size() == 0) {
            FavoriteGroup defaultGroup = new FavoriteGroup(0, "預設群組");
            groups.add(defaultGroup);
        }

        View dialogContent = inflater.inflate(LayoutResources.dialog_favorite_add, null);

        ListView groupList = (ListView) dialogContent.findViewById(IdResources.list_view);
        groupList.setAdapter(new GroupListAdapter(this));
        groupList.setOnItemClickListener(this);

        groupNameInput = (EditText) dialogContent.findViewById(IdResources.edit_group);
        groupNameInput.setHint("新建群組");

        return new AlertDialog.Builder(activity)
                .setTitle(stopName)
                .setView(dialogContent)
                .setPositiveButton(StringResources.dialog_submit, new SubmitClickListener(this))
                .setNegativeButton(StringResources.dialog_cancel, new CancelClickListener(this)).create();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position indexes groups directly, matching GroupListAdapter.getItem; the id argument
        // is not used.
        FavoriteGroup group = (FavoriteGroup) groups.get(position);
        addToGroup(group);
        // Tapping a row commits at once, so this path never goes through the submit button.
        getDialog().dismiss();
    }

    void addToGroup(FavoriteGroup group) {
        // get favorite item field
        Bundle args = getArguments();
        int stopId = args.getInt("stopId");
        int pathId = args.getInt("pathId");
        int routeKey = args.getInt("routeKey");
        String stopName = args.getString("stopName");
        favorites.addStop(group, routeKey, pathId, stopId, stopName);
        showToast(StringResources.favorites_toast_added, 3000);
        // A null result is delivered after addStop returns, so the caller learns that a stop was
        // added but gets no group or stop details.
        deliverResult(null);
    }
}
