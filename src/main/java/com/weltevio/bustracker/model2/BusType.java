/*
 * Bus kinds decoded from integer codes. Code 1 maps to LowFloor, code 2 to FuKang, and every other
 * value, including 0 and negatives, falls back to Normal.
 */
package com.weltevio.bustracker.model2;

public enum BusType {

    Normal,
    LowFloor,
    FuKang;
    
    public static BusType fromCode(int code) {
        switch (code) {
            case 1:
                return LowFloor;
            case 2:
                return FuKang;
            default:
                return Normal;
        }
    }

}
