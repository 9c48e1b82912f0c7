/*
 * Result of PredictionParser: the reply status and the Prediction objects in the order they were
 * parsed.
 */
package com.weltevio.bustracker.response;

import com.weltevio.route.model.ResultStatus;

import java.util.ArrayList;
import java.util.List;

public class PredictionResponse {
    public ResultStatus status;
    public List predictions = new ArrayList();
}
