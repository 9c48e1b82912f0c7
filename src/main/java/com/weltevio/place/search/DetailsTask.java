/*
 * Runs one place-details request off the UI thread for a PlaceDetailsSearch. onPreExecute reports
 * the start, runSearch fetches and SAX-parses the XML for the owner's reference and copies the
 * places into owner.results, and handleStatus stores the status and reports the outcome. On OK
 * with at least one place, handleStatus also selects the first place before the success callback.
 * I/O errors map to NetworkError, parser errors to ParseError, and any other exception also to
 * NetworkError.
 */
package com.weltevio.place.search;

import android.os.AsyncTask;

import com.weltevio.bustracker.model.Place;
import com.weltevio.bustracker.parse.PlaceParser;
import com.weltevio.bustracker.response.PlaceResponse;
import com.weltevio.route.model.ResultStatus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class DetailsTask extends AsyncTask<Void, Void, ResultStatus> {
  
  final PlaceDetailsSearch owner;
  
  DetailsTask(PlaceDetailsSearch owner) {
    this.owner = owner;
  }
  
  @Override
  protected ResultStatus doInBackground(Void... args) {
    return runSearch(args);
  }
  
  @Override
  protected void onPostExecute(ResultStatus status) {
    handleStatus(status);
  }
  
  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (owner.listener != null) {
      owner.listener.onSearchStarted(owner);
    }
  }

  protected ResultStatus runSearch(Void... args) {
    ResultStatus status;
    try {
      // The details URL has a single placeholder, the URL-encoded reference, so no locale is
      // needed for formatting.
      String url = String.format(owner.url, URLEncoder.encode(owner.reference, "UTF-8"));
      PlaceResponse resp = fetchResponse(url);
      // results is replaced only after a successful fetch; a thrown exception leaves the earlier
      // list in place.
      owner.results = new ArrayList();
      for (Object place : resp.results) {
        owner.results.add(place);
      }
      status = resp.status;
    } catch (IOException ex) {
      status = ResultStatus.NetworkError;
    } catch (ParserConfigurationException | SAXException ex) {
      status = ResultStatus.ParseError;
    } catch (Exception ex) {
      status = ResultStatus.NetworkError;
    }
    return status;
  }

  protected void handleStatus(ResultStatus status) {
    super.onPostExecute(status);
    owner.status = status;
    // The first result is selected here, on the UI thread, so that onItemSelected fires there too.
    // With no results, nothing is selected, and name and location keep their earlier values.
    if (status == ResultStatus.OK && owner.results.size() > 0) {
      owner.selectItem(0);
    }
    // This runs after the selection, so a listener receives onItemSelected before
    // onSearchSucceeded.
    if (owner.listener != null) {
      switch (owner.status) {
        case OK:
          owner.listener.onSearchSucceeded(owner);
          break;
        default:
          owner.listener.onSearchFailed(owner);
          break;
      }
    }
  }

  private PlaceResponse fetchResponse(String url) throws IOException, ParserConfigurationException, SAXException {
    URL object = new URL(url);
    URLConnection c = object.openConnection();
    // Each timeout is 3000 ms; exceeding one raises an IOException, reported as NetworkError.
    c.setConnectTimeout(3000);
    c.setReadTimeout(3000);
    InputStreamReader in = new InputStreamReader(c.getInputStream());
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    final SAXParser parser = factory.newSAXParser();
    final XMLReader reader = parser.getXMLReader();
    // never load external entities from the response
    reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    PlaceParser pp = new PlaceParser();
    reader.setContentHandler(pp);
    try {
      reader.parse(new InputSource(in));
    } finally {
      // Closing in finally releases the stream whether or not parsing succeeds.
      in.close();
    }
    return pp.response;
  }
  
}
