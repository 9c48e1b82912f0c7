/*
 * Base for the app's dialogs, letting them pass a result to their host activity and show a toast.
 */
package com.weltevio.bustracker.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

public class BaseDialogFragment extends DialogFragment {

  protected void deliverResult(Object result) {
    FragmentActivity activity = getActivity();
    // A result reaches only an activity that implements ResultCallback. Otherwise, or when
    // detached and getActivity is null, it is dropped.
    if (activity instanceof ResultCallback) {
      ((ResultCallback) activity).onResult(result);
    }
  }
  
  protected void showToast(int message, int length) {
    FragmentActivity activity = getActivity();
    Toast.makeText(activity, message, length).show();
  }
}
