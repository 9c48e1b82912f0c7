// Stand-in for the Adbert ad SDK's ExpandVideoPosition (com.adbert): where an expanded video ad opens.
package com.adbert;

public enum ExpandVideoPosition {
    BOTTOM
}
