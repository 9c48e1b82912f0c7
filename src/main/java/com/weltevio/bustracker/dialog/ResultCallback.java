/*
 * Callback that receives a single untyped result object.
 */
package com.weltevio.bustracker.dialog;

/**
 * 获得结果的动作。
 */
public interface ResultCallback {
    public void onResult(Object param);
}
