/*
 * SAX handler that builds a PlaceResponse from an XML place reply. startDocument creates the
 * response, and startElement resets the text buffer and opens a new Place at each result tag.
 * characters collects text, and endElement copies that text into the current Place or the response
 * status. Tag names are matched case-insensitively. After parsing, the caller reads the public
 * response field.
 */
package com.weltevio.bustracker.parse;

import com.weltevio.bustracker.model.Place;
import com.weltevio.bustracker.response.PlaceResponse;
import com.weltevio.route.model.ResultStatus;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PlaceParser extends DefaultHandler {
    public PlaceResponse response;
    private StringBuilder t;
    private Place currentPlace;
    /**
     * True between the viewport start and end tags, so lat and lng nested there do not overwrite
     * the place's own coordinates.
     */
    private boolean inViewport;

    public PlaceParser() {
        super();
    }

    @Override
    public void startDocument() {
        response = new PlaceResponse();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) {

        // The buffer is reset at every start tag, so at a leaf end tag it holds just that
        // element's text.
        t = new StringBuilder();
        qName = qName.toLowerCase();

        if (qName.equals("result")) {
            currentPlace = new Place();
        } else if (qName.equals("viewport")) {
            inViewport = true;
        }

    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        qName = qName.toLowerCase();

        if (qName.equals("status")) {
            response.status = ResultStatus.fromString(t.toString());
        } else if (qName.equals("result")) {
            // Adds the Place built since the matching start tag. The field branches below write
            // into currentPlace, so they assume a result is open.
            response.results.add(currentPlace);
        } else if (qName.equals("name")) {
            currentPlace.name = t.toString();
        } else if (qName.equals("vicinity")) {
            currentPlace.vicinity = t.toString();
        } else if (qName.equals("type")) {
            currentPlace.types.add(t.toString());
        } else if (qName.equals("formatted_address")) {
            currentPlace.formattedAddress = t.toString();
        } else if (qName.equals("viewport")) {
            inViewport = false;
        } else if (qName.equals("lat") && !inViewport) {
            // Unparsable text falls back to 999: "12.5" gives 12.5, but "n/a" or empty text gives
            // 999.
            currentPlace.latitude = parseDoubleOrDefault(t.toString(), 999);

        } else if (qName.equals("lng") && !inViewport) {
            currentPlace.longitude = parseDoubleOrDefault(t.toString(), 999);

        } else if (qName.equals("rating")) {
            currentPlace.rating = t.toString();
        } else if (qName.equals("reference")) {
            currentPlace.reference = t.toString();
        }
    }

    private double parseDoubleOrDefault(String text, double defaultValue) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException ignore) {
            return defaultValue;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Appends rather than assigns because SAX may deliver one element's text across several
        // calls.
        t.append(ch, start, length);
    }

}
