// Stand-in for the Adbert ad SDK's AdbertListener (com.adbert): the banner's callbacks, each with a message.
package com.adbert;

public interface AdbertListener {
    void onReceive(String message);

    void onFailedReceive(String message);
}
