/*
 * SAX handler that builds a PredictionResponse the same way PlaceParser builds places. Each
 * prediction start tag opens a new Prediction, and each end tag copies the buffered text into it
 * or into the response status. The closing prediction tag adds the entry to the list. Tag names
 * are compared in lower case.
 */
package com.weltevio.bustracker.parse;

import com.weltevio.bustracker.model.Prediction;
import com.weltevio.bustracker.response.PredictionResponse;
import com.weltevio.route.model.ResultStatus;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PredictionParser extends DefaultHandler {
    private StringBuilder t;
    private Prediction currentPrediction;
    public PredictionResponse response;

    public PredictionParser() {
        super();
    }

    @Override
    public void startDocument() {
        response = new PredictionResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {
        t = new StringBuilder();
        qName = qName.toLowerCase();

        // Other start tags only reset the buffer, and currentPrediction keeps pointing at the
        // latest prediction.
        if (qName.equals("prediction"))
            currentPrediction = new Prediction();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        qName = qName.toLowerCase();

        if (qName.equals("status")) {
            response.status = ResultStatus.fromString(t.toString());
        } else if (qName.equals("prediction")) {
            response.predictions.add(currentPrediction);
        } else if (qName.equals("description")) {
            currentPrediction.description = t.toString();
        } else if (qName.equals("type")) {
            // type may repeat, so each occurrence is appended, giving one list entry per type
            // element.
            currentPrediction.types.add(t.toString());
        } else if (qName.equals("reference")) {
            currentPrediction.reference = t.toString();
        } else if (qName.equals("id")) {
            currentPrediction.placeId = t.toString();
        } else if (qName.equals("term")) {

        } else if (qName.equals("matched_substring")) {

        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        t.append(ch, start, length);
    }
}
