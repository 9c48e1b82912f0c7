/*
 * Result of PlaceParser: the reply status plus the Place objects in document order.
 */
package com.weltevio.bustracker.response;

import com.weltevio.route.model.ResultStatus;

import java.util.ArrayList;
import java.util.List;

public class PlaceResponse {
    public ResultStatus status;
    public List results = new ArrayList();
}
