package com.weltevio.bustracker.dialog;

/**
 * Receives a packed ARGB color each time a color control changes its value.
 */
public interface ColorListener {
    void onColorChanged(Integer integer);
}
