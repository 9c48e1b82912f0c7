// Stand-in for the Adbert ad SDK's AdbertOrientation (com.adbert): the banner's display mode.
package com.adbert;

public enum AdbertOrientation {
    NORMAL
}
