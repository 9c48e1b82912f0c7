/*
 * Implemented by a host activity to learn which button of a ConfirmDialog was pressed.
 */
package com.weltevio.bustracker.dialog;

public interface ConfirmListener {
    public void onConfirm();

    public void onCancel();
}
