package com.gartetec.ads.views;

/**
 * The listener interface for toolbar actions.
 */
public interface ToolBarActionListener {
    /**
     * Callback for the first item click.
     */
    void onFirstAction();

    /**
     * Callback for the second item click.
     */
    void onSecondAction();

    /**
     * Callback for the third item click.
     */
    void onThirdAction();

    /**
     * Callback for the fourth item click.
     */
    void onFourthAction();
}
