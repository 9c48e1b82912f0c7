/*
 * Shows bus fare tables. On create it hides the content, shows a progress bar and starts
 * PriceInitTask. Static helpers keep a local SQLite file of routes and packed fares:
 * updatePriceDatabase refreshes it at most once a day, loadRoutes reads every route row into
 * FareTable objects, and loadPrices decodes one page of PriceItem rows from a route's compressed
 * blob. setupSpinners wires the range, route and departure-stop spinners to their listeners. The
 * index accessors keep each spinner's last position in the private "prices" preferences.
 */
package com.weltevio.bustracker.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.weltevio.bustracker.ColorResources;
import com.weltevio.bustracker.IdResources;
import com.weltevio.bustracker.LayoutResources;
import com.weltevio.bustracker.StringResources;
import com.weltevio.bustracker.MenuResources;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

public class PriceActivity extends BaseActivity {

  // UI widgets
  LinearLayout contentLayout;
  ProgressBar loadingBar;
  ListView priceListView;
  BaseAdapter listAdapter;
  List<String> routeLabels;
  int blueColor;
  int redColor;
  int blackColor;
  int lightGrayColor;
  int grayColor;
  int whiteColor;
  int orangeColor;

  // data structure
  List<FareTable> routeList;
  List<FareTable> filteredTables;
  int startStopIndex;
  FareTable selectedTable;
  List<PriceItem> priceItems;
  
  // class variables
  boolean selectionRestored;
  /**
   * Five fixed entries for the range spinner; a stored range index is applied only if it lies in
   * 0..4, the bounds of this array.
   */
  private String[] rangeLabels = new String[] {
      "0 ~ 99 路",
      "100 ~ 199 路",
      "200 ~ 299 路",
      "300 ~ 399 路",
      "其他"};

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutResources.activity_price);
    logPageView("Price");

    Resources resources = getResources();
    setTitle(resources.getString(StringResources.pricing_title));
    
    // Colors are resolved once here into plain int fields.
    this.blueColor = resources.getColor(ColorResources.blue);
    this.redColor = resources.getColor(ColorResources.red);
    this.blackColor = resources.getColor(ColorResources.black);
    this.lightGrayColor = resources.getColor(ColorResources.light_gray);
    this.grayColor = resources.getColor(ColorResources.gray);
    this.whiteColor = resources.getColor(ColorResources.white);
    this.orangeColor = resources.getColor(ColorResources.orange);
    
    // find UI resources
    this.contentLayout = (LinearLayout) this.findViewById(IdResources.linear_layout);
    // onCreate leaves the screen in its loading state, with content hidden and the progress bar
    // shown; nothing in onCreate reverses this.
    this.contentLayout.setVisibility(View.GONE);
    this.loadingBar = (ProgressBar) this.findViewById(IdResources.progress_bar);
    this.loadingBar.setVisibility(View.VISIBLE);
    this.priceListView = (ListView) this.findViewById(IdResources.list_view);
    // The adapter is attached before any data exists, so the list starts empty.
    this.listAdapter = new PriceAdapter(this);
    this.priceListView.setAdapter(listAdapter);

    // start price database initialization
    this.selectionRestored = false;
    // selectionRestored is reset first so that the next setupSpinners call still applies the
    // stored range index.
    new PriceInitTask(this).execute();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(MenuResources.price, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // Only the web item is handled here; every item, including it, still goes to the superclass.
    if (id == IdResources.menu_price_web) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("http://www.traffic.taichung.gov.tw/bus_price/index.asp?Parser=99,7,163,52"));
      startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }
  
  final void setupSpinners() {
    // abort if activity is paused
    if (isActivityResumed() == false) {
      return;
    }
    
    // finds GUI widgets
    Spinner rangeSpinner = (Spinner) this.findViewById(IdResources.spinner_ranges);
    rangeSpinner.setPrompt("選擇範圍");
    // Each spinner gets its own listener object that holds this activity.
    rangeSpinner.setOnItemSelectedListener(new PriceRangeSelectListener(this));
    Spinner routeSpinner = (Spinner) this.findViewById(IdResources.spinner_routes);
    routeSpinner.setPrompt("選擇路線");
    routeSpinner.setOnItemSelectedListener(new PriceRouteSelectListener(this));
    Spinner stopSpinner = (Spinner) this.findViewById(IdResources.spinner_departure_stops);
    stopSpinner.setPrompt("選擇起站");
    stopSpinner.setOnItemSelectedListener(new PriceStopSelectListener(this));

    // populate range spinner
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        this,
        android.R.layout.simple_spinner_item,
        rangeLabels);
    // The closed spinner uses the platform simple item layout, and the open list uses the app's
    // spinner_item layout.
    adapter.setDropDownViewResource(LayoutResources.spinner_item);
    rangeSpinner.setAdapter(adapter);

    // restore previous range selection from setting if possible
    int index = 0;
    // The stored index defaults to 0 when it was never saved. A value outside 0..4 leaves the
    // spinner where it is, and any exception while reading is logged rather than thrown.
    if (this.selectionRestored == false) {
      try {
        index = this.getRangeIndex();
        if (index >= 0 && index < this.rangeLabels.length) {
          rangeSpinner.setSelection(index);
        }
      } catch (Exception e) {
        AppUtils.logDebug(e.toString());
      }
    }
  }

  /**
   * Reads key range_index from the private "prices" file and returns 0 if it was never stored.
   */
  private int getRangeIndex() {
    SharedPreferences preferences = getSharedPreferences("prices", MODE_PRIVATE);
    return preferences.getInt("range_index", 0);
  }

  /**
   * The three setters use apply, which updates the in-memory preferences at once and writes to
   * disk in the background, so a following get already sees the new value.
   */
  final void setRangeIndex(int index) {
    SharedPreferences preferences = getSharedPreferences("prices", MODE_PRIVATE);
    preferences.edit().putInt("range_index", index).apply();
  }

  final int getRouteIndex() {
    SharedPreferences preferences = getSharedPreferences("prices", MODE_PRIVATE);
    return preferences.getInt("route_index", 0);
  }

  final void setRouteIndex(int index) {
    SharedPreferences preferences = getSharedPreferences("prices", MODE_PRIVATE);
    preferences.edit().putInt("route_index", index).apply();
  }

  final int getStopIndex() {
    SharedPreferences preferences = getSharedPreferences("prices", MODE_PRIVATE);
    return preferences.getInt("stop_index", 0);
  }

  final void setStopIndex(int index) {
    SharedPreferences preferences = getSharedPreferences("prices", MODE_PRIVATE);
    preferences.edit().putInt("stop_index", index).apply();
  }
  
  // Price Database API
  
  private static SQLiteDatabase openPriceDatabase(Context context) {
    // No OPEN_READONLY flag is given, so the file opens read-write without localized collators;
    // openDatabase throws if the file is absent, and hasPriceDatabase checks the same path.
    String path = context.getFileStreamPath("tcc_prices_v2.mp3").getAbsolutePath();
    return SQLiteDatabase.openDatabase(
        path, 
        null, 
        SQLiteDatabase.NO_LOCALIZED_COLLATORS);
  }
  
  /**
   * Deletes each listed file in the files directory if it exists. Neither the current database
   * file nor its .tmp download name is in the list, so a present database survives.
   */
  private static void deleteStaleFiles(Context context) {
    File temp = null;
    temp = context.getFileStreamPath("tcc_prices.tmp");
    if (temp.exists()) {
      temp.delete();
    }
    temp = context.getFileStreamPath("tcc_prices.zip");
    if (temp.exists()) {
      temp.delete();
    }
    temp = context.getFileStreamPath("tcc_prices_routes.txt"); // stale
    if (temp.exists()) {
      temp.delete();
    }
    temp = context.getFileStreamPath("tcc_prices_routes.mp3"); // stale
    if (temp.exists()) {
      temp.delete();
    }
    temp = context.getFileStreamPath("tcc_prices_v1.tmp");
    if (temp.exists()) {
      temp.delete();
    }
    temp = context.getFileStreamPath("tcc_prices_v1.zip");
    if (temp.exists()) {
      temp.delete();
    }
    temp = context.getFileStreamPath("tcc_prices_v1.mp3");
    if (temp.exists()) {
      temp.delete();
    }
  }
  
  public static boolean hasPriceDatabase(Context context) {
    // True whenever the file exists, whatever its age or contents.
    File local = context.getFileStreamPath("tcc_prices_v2.mp3");
    return local.exists();
  }

  public static void updatePriceDatabase(Context context) {
    // read last update time
    SharedPreferences preferences = context.getSharedPreferences("tcc_prices_v2", Context.MODE_PRIVATE);
    // A missing timestamp defaults to 0, which makes the elapsed time huge. 86400000 ms is 24
    // hours: with the file present and a last update 10 hours ago the method returns; at 25 hours,
    // or with no file, it downloads again.
    long lastUpdate = preferences.getLong("last_update", 0L);
    
    // return if not required
    if (hasPriceDatabase(context) && (System.currentTimeMillis() - lastUpdate) <= 86400000L)
      return;

    // delete obsolete files
    deleteStaleFiles(context);
    
    // download from server
    File temp = context.getFileStreamPath("tcc_prices_v2.tmp");
    // The download lands in .tmp, is renamed to .zip and inflated into the database path, and then
    // the .zip is deleted.
    File zip = context.getFileStreamPath("tcc_prices_v2.zip");
    File database = context.getFileStreamPath("tcc_prices_v2.mp3");
    String url = com.weltevio.bustracker.data.AppConfig.getServerUrl() + "bustracker/prices/tcc_prices_v2.zip";
    // An IOException anywhere in these steps skips saving last_update, so the next call tries the
    // whole download again.
    try {
      Downloader.downloadFile(url, temp);
      
      // un-zip
      temp.renameTo(zip);
      // The file is read as one zlib-deflated stream through InflaterInputStream, not as a zip
      // archive with entries.
      InputStream in = new InflaterInputStream(new FileInputStream(zip));
      // false opens for overwrite, so the inflated bytes replace the old database instead of being
      // appended.
      OutputStream out = new FileOutputStream(database, false);
      Downloader.copyStream(in, out);
      context.deleteFile("tcc_prices_v2.zip");

      // save update time
      preferences.edit().putLong("last_update", System.currentTimeMillis()).apply();
    } catch (IOException e) {
    }
  }

  /**
   * Each row of routes becomes one FareTable, in cursor order: routeId goes to name, routeName to
   * sequence, category to code and description to note.
   */
  public static List loadRoutes(Context context) {
    List fares = new ArrayList();
    SQLiteDatabase database = openPriceDatabase(context);
    String sql = "select * from routes";
    Cursor cursor = database.rawQuery(sql, null);
    int routeIdColumn = cursor.getColumnIndex("routeId");
    int routeNameColumn = cursor.getColumnIndex("routeName");
    int descriptionColumn = cursor.getColumnIndex("description");
    int categoryColumn = cursor.getColumnIndex("category");
    int stopsColumn = cursor.getColumnIndex("stops");
    if (cursor.moveToFirst()) {
      do {
        FareTable route = new FareTable();
        route.name = cursor.getString(routeIdColumn);
        route.sequence = cursor.getString(routeNameColumn);
        route.code = cursor.getString(categoryColumn);
        route.note = cursor.getString(descriptionColumn);
        String labels = cursor.getString(stopsColumn);
        // A trailing comma is dropped before splitting, so "A,B," becomes "A,B" and then two
        // labels; an empty stops string yields one empty label.
        if (labels.length() > 0 && labels.charAt(labels.length() - 1) == ',') {
          labels = labels.substring(0, labels.length() - 1);
        }
        route.labels = labels.split(",");
        fares.add(route);
      } while (cursor.moveToNext());
    }
    cursor.close();
    database.close();
    return fares;
  }

  /**
   * Looks up the route's prices blob by routeId, inflates it, skips offset pages of count items
   * and reads count items. Each item is four big-endian shorts, or 8 bytes. With count 20 and
   * offset 2, 320 bytes (40 items) are skipped and items 40 to 59 are returned.
   */
  public static List loadPrices(Context context, FareTable route, int count, int offset) {
    List result = new ArrayList();
    try {
      // query database
      SQLiteDatabase database = openPriceDatabase(context);
      String sql = "select prices from routes where routeId=?";
      Cursor cursor = database.rawQuery(sql, new String[] {route.name});
      // With no matching row the blob stays empty, the first readShort throws, and the logged
      // error leaves an empty list.
      byte[] fares = new byte[0];
      if (cursor.moveToFirst()) {
        fares = cursor.getBlob(cursor.getColumnIndex("prices"));
      }
      // The blob is in memory now, so both close here, before a short read could skip them.
      cursor.close();
      database.close();
  
      // build input stream
      InputStream in = new ByteArrayInputStream(fares);
      in = new InflaterInputStream(in);
      DataInputStream input = new DataInputStream(in);
  
      // retrieve prices
      input.skipBytes(offset * count * 4 * 2);
      // If the stream ends mid-page, readShort throws EOFException, so the result keeps only the
      // items read in full before that.
      for (int i = 0; i < count; i++) {
        PriceItem item = new PriceItem();
        item.price1 = input.readShort();
        item.price2 = input.readShort();
        item.price3 = input.readShort();
        item.price4 = input.readShort();
        result.add(item);
      }
    } catch (Exception e) {
      AppUtils.logDebug(e.toString());
    }
    return result;
  }
}
