/*
 * Plain data holder for one prediction entry, filled by PredictionParser. Fields start empty, not
 * null.
 */
package com.weltevio.bustracker.model;

import java.util.ArrayList;
import java.util.List;

public class Prediction {
    public String description = "";
    public List types = new ArrayList();
    public String reference = "";
    public String placeId = "";
}
