/*
 * Plain holder of public fields, with no behavior in this code.
 */
package com.weltevio.bustracker.model2;

public class ArrivalView {

    public String nowView;
    public String layout;
    public int type;
    public double code;
    public double time;
    public String delay;
    public String name;

}
