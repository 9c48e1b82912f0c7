/*
 * Runs one autocomplete request off the UI thread for an AutocompleteSearch. onPreExecute tells
 * the listener the search started. runSearch builds the URL from the owner's fields, downloads the
 * XML, SAX-parses it into predictions and copies them into owner.results. handleStatus then stores
 * the status on the owner and reports success or failure. I/O errors become NetworkError; parser
 * setup or parse errors become ParseError.
 */
package com.weltevio.place.search;

import android.os.AsyncTask;

import com.weltevio.bustracker.model.Prediction;
import com.weltevio.bustracker.parse.PredictionParser;
import com.weltevio.bustracker.response.PredictionResponse;
import com.weltevio.route.model.ResultStatus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

class AutocompleteTask extends AsyncTask<Void, Void, ResultStatus> {
  
  final AutocompleteSearch owner;
  
  AutocompleteTask(AutocompleteSearch owner) {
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
      // Locale.US keeps a '.' decimal separator on any device locale; %f prints six decimals, so
      // latitude 25.03 becomes "25.030000". The query is URL-encoded as UTF-8.
      String url = String.format(Locale.US, owner.url, URLEncoder.encode(owner.query, "UTF-8"), owner.lat, owner.lng, owner.radius);
      PredictionResponse resp = fetchResponse(url);
      // A fresh list replaces earlier results, but only after the fetch succeeds; if it throws,
      // owner.results keeps its previous value.
      owner.results = new ArrayList();
      for (Object prediction : resp.predictions) {
        owner.results.add(prediction);
      }
      status = resp.status;
    } catch (IOException ex) {
      status = ResultStatus.NetworkError;
    } catch (ParserConfigurationException | SAXException ex) {
      status = ResultStatus.ParseError;
    }
    return status;
  }

  protected void handleStatus(ResultStatus status) {
    super.onPostExecute(status);
    owner.status = status;
    if (owner.listener != null) {
      // Only OK counts as success; ZeroResults and every other status go to onSearchFailed.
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

  private PredictionResponse fetchResponse(String url) throws IOException, ParserConfigurationException, SAXException {
    URL object = new URL(url);
    URLConnection c = object.openConnection();
    // Connecting and reading may each wait up to 3000 ms before an IOException ends the search as
    // NetworkError.
    c.setConnectTimeout(3000);
    c.setReadTimeout(3000);
    // No charset is given, so the response is decoded with the platform default charset.
    InputStreamReader in = new InputStreamReader(c.getInputStream());
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    final SAXParser parser = factory.newSAXParser();
    final XMLReader reader = parser.getXMLReader();
    // never load external entities from the response
    reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    PredictionParser pp = new PredictionParser();
    reader.setContentHandler(pp);
    try {
      reader.parse(new InputSource(in));
    } finally {
      // The stream is closed even when parsing throws, and the exception still reaches runSearch.
      in.close();
    }
    return pp.response;
  }
  
}
