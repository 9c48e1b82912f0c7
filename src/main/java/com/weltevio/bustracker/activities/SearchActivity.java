/*
 * Route search screen driven by on-screen keypads. onCreate loads favorite routes, wires the list
 * and both KeyboardViews, and setupKeyboard fills the keys for the AppConfig region. Every key
 * press goes to onTextSelected, which updates inputText and calls filterRoutes with a search mode.
 * filterRoutes replaces routes with BusDatabase results, and updateListVisibility then shows or
 * hides the list and refreshes the adapter. Tapping a row opens RouteActivity, while a long press
 * opens a web info dialog outside the Taiwan configuration. onConfirm and onCancel finish a
 * pending favorite removal using pendingRoute and pendingCheckBox, which this class only reads and
 * clears.
 */
package com.weltevio.bustracker.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.weltevio.bustracker.R;
import com.weltevio.bustracker.activities.actions.BaseActivity;
import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.data.AppPreferences;
import com.weltevio.bustracker.data.BusDatabase;
import com.weltevio.bustracker.data.CityNames;
import com.weltevio.bustracker.data.FavoriteStore;
import com.weltevio.bustracker.dialog.FilterDialog;
import com.weltevio.bustracker.dialog.ConfirmListener;
import com.weltevio.bustracker.dialog.WebViewDialog;
import com.weltevio.bustracker.model2.Trip;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.widgets.EmptyView;
import com.weltevio.bustracker.widgets.IconType;
import com.weltevio.bustracker.widgets.KeyboardView;
import com.weltevio.bustracker.widgets.OnTextSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ConfirmListener, OnTextSelectedListener {

    // route list, matching names, or preset routes
	List<Trip> routes;
    private RouteListAdapter adapter;
    private ListView routeList;
    // outlet for inputted keywords
    String inputText;
    private String favoritesLabel;
    private KeyboardView mainKeypad;
    private KeyboardView secondaryKeypad;
    // key groups of the keypads
    private String[] cityNames;
    private String[] colorKeys;
    private String[] districtKeys;
    private String[] guideKeys;
    // favorite route list
    FavoriteStore favoritesStore;
    int themeColor;
    
    /**
     * The route waiting for removal confirmation, and the checkbox to re-check if the user
     * cancels. onConfirm and onCancel set both back to null.
     */
    Trip pendingRoute;
    CompoundButton pendingCheckBox;
    
    /**
     * The key groups are filled here, before onCreate, so onTextSelected can always test them.
     * inputText starts empty, so the first plain key press begins a new keyword.
     */
    public SearchActivity() {
        this.cityNames = CityNames.getCityNames();
        // A color key becomes the start of inputText, so later keys append to it. For example, 紅
        // and then 3 run a prefix search for "紅3".
        this.colorKeys = new String[] { "F", "紅", "藍", "綠", "棕", "橘", "黃", "小" };
        this.districtKeys = new String[] { "市民", "內科", "南軟", "貓空" };
        this.guideKeys = new String[] { "幹線", "先導" };
        this.inputText = "";
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageView("Search");
        setContentView(R.layout.activity_search);
        setActionBarTitleRes(R.string.search_title);
        favoritesStore = new FavoriteStore(this);
        // This is replaced again by refreshFavorites below, and only when there are favorites.
        routes = favoritesStore.getRoutes();
        favoritesLabel = getResources().getString(R.string.search_text_favorite_routes);
        routeList = (ListView)findViewById(R.id.list_view);
        adapter = new RouteListAdapter(this);
        routeList.setAdapter(adapter);
        // The list stays hidden until updateListVisibility finds rows.
        routeList.setVisibility(View.GONE);
        routeList.setItemsCanFocus(true);
        routeList.setOnItemClickListener(this);
        routeList.setOnItemLongClickListener(this);
        final EmptyView emptyView = (EmptyView)findViewById(R.id.empty_view);
        emptyView.setContent(IconType.Search, R.string.search_emtpy_title, R.string.search_emtpy_summary);
        mainKeypad = (KeyboardView)findViewById(R.id.keyboard_view0);
        mainKeypad.setKeypadViewListener(this);
        secondaryKeypad = (KeyboardView)findViewById(R.id.keyboard_view1);
        secondaryKeypad.setKeypadViewListener(this);
        secondaryKeypad.setVisibility(View.GONE);
        AppPreferences pref = new AppPreferences(this);
        themeColor = pref.getAppColorLight();
        // The saved provider filter goes to the shared BusDatabase before any query runs.
        BusDatabase.getInstance().setProviderFilter(pref.getProvidersFilter());
        if (AppConfig.isTaiwan() && !pref.isProvidersFilterSet()) {
        	pref.setProvidersFilterSet(true);
        }
        // No toast on start. If favorites exist, inputText becomes favoritesLabel.
        refreshFavorites(false);
        // Keys are added only after both keypads have their listener.
        setupKeyboard();
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // routeKey is sent as "routeKey" and routeName as "routeName".
        final Trip route = routes.get(position);
        final Intent routeIntent = new Intent(this, RouteActivity.class);
        routeIntent.putExtra("routeKey", route.routeKey);
        routeIntent.putExtra("routeName", route.routeName);
        startActivity(routeIntent);
    }
    
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Returning false leaves the long press unconsumed, so no dialog opens.
        if (AppConfig.isTaiwan())
        	return false;
        final Trip route = routes.get(position);
        final String url = AppConfig.getBusInfoUrl(route.routeKey);
        final FragmentManager fragmentManager = super.getSupportFragmentManager();
        final WebViewDialog dialog = WebViewDialog.newInstance(route.routeName, url);
        dialog.show(fragmentManager, "fragment_dialog_routeinfo");
        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.menu_search_keyword);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // getActionView can return null. Then the search field gets no listeners.
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Keeps the search field expanded rather than shown as an icon.
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint(getResources().getString(R.string.search_text_input_keyword));
            searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView, searchItem));
            searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this, searchItem, searchView));
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_search_favorite) {
            setActionBarSubtitle(favoritesLabel);
            refreshFavorites(true);
            AppUtils.showToast(this, R.string.search_toast_favorites_display);
        }
        else if (itemId == R.id.menu_search_reorder) {
            final RouteReorderDialog fragment = RouteReorderDialog.newInstance();
            final FragmentManager fragmentManager = super.getSupportFragmentManager();
            fragment.show(fragmentManager, "reorder_dialog_fragment");
        }
        return super.onOptionsItemSelected(item);
    }
    
    protected void setupKeyboard() {
        // Only the first matching region sets up keys. If none matches, both keypads stay empty.
        if (AppConfig.isTaichung()) {
            showNumericKeypad();
        }
        else if (AppConfig.isTaipei()) {
            showRouteKeypad();
        }
        else if (AppConfig.isTaiwan()) {
            showCountyKeypad();
        }
        else if (AppConfig.isYilan()) {
            showColorKeypad();
        }
    }
    
    protected void setMainKeypadLayout(final int keyColumns) {
        // keyColumns is the number of key columns on the main keypad.
        mainKeypad.setLayout(keyColumns);
    }
    
    protected void setSecondaryKeypadLayout(final int keyColumns) {
        secondaryKeypad.setLayout(keyColumns);
    }
    
    protected void addMainKey(final String key, final int rowSpan) {
        // rowSpan is how many grid cells the key takes, as in the wide Reset and DEL keys.
        mainKeypad.addKey(key, rowSpan);
    }
    
    protected void addSecondaryKey(final String key, final int rowSpan) {
        secondaryKeypad.addKey(key, rowSpan);
    }
    
    /**
     * Favorites replace the list only when there are some. Setting inputText to favoritesLabel
     * tells onTextSelected that the next key starts a new keyword instead of appending.
     */
    void refreshFavorites(boolean displayToast) {
        final List routes = favoritesStore.getRoutes();
        // With no favorites, routes and inputText keep their values.
        if (routes.size() > 0) {
            this.routes = routes;
            inputText = favoritesLabel;
        }
        else if (displayToast) {
            AppUtils.showToast(this, R.string.search_toast_favorites_empty);
        }
        // This runs either way, so the list matches whatever routes holds.
        this.updateListVisibility();
    }
    
    final void updateListVisibility() {
        // The adapter is notified only when there are rows. An empty result just hides the list.
        if (routes.size() > 0) {
            routeList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        else {
            routeList.setVisibility(View.GONE);
        }
    }
    
    private void showCitiesFilter() {
        final FilterDialog fragment = FilterDialog.newInstance();
        final FragmentManager fragmentManager = super.getSupportFragmentManager();
        fragment.show(fragmentManager, "citiesfilter_dialog_fragment");
    }
    
    // searchMode - 0: prefix, 1: suffix, 2: contains, 3: category, 4: provider, -1: clear
    final void filterRoutes(final String input, final int searchMode) {
        final BusDatabase busDatabase = BusDatabase.getInstance();
        // The database is closed in finally, and the list visibility is updated after any outcome.
        final SQLiteDatabase db = busDatabase.openWritableDatabase(this);
        try {
            if (searchMode == 0) {
                // If a query throws, or searchMode matches no branch, routes keeps its earlier
                // list.
                this.routes = busDatabase.queryRoutesByNamePrefix(db, input);
            }
            else if (searchMode == 1) {
                this.routes = busDatabase.queryRoutesByNameSuffix(db, input);
            }
            else if (searchMode == 2) {
                this.routes = busDatabase.queryRoutesByNameContaining(db, input);
            }
            else if (searchMode == 3) {
                this.routes = busDatabase.queryRoutesByCategory(db, input);
            }
            else if (searchMode == -1) {
                // Mode -1 gives an empty list, so updateListVisibility hides the list.
                this.routes = new ArrayList();
            }
            else if (searchMode == 4) {
                // Mode 4 turns the city name into a provider code before searching.
                final String provider = CityNames.getCodeByName(input);
                this.routes = busDatabase.queryRoutesByProvider(db, provider);
            }
        }
        catch (Exception error) {
            AppUtils.logDebug(error.toString());
        }
        finally {
            db.close();
        }
        this.updateListVisibility();
    }
    
    private boolean containsString(final String value, final String[] array) {
        // Matching uses exact equals, and value must not be null. An empty array gives false.
        boolean contains = false;
        for (final String input : array) {
            if (value.equals(input)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
    
    /**
     * showAnim runs on showView and hideAnim on hideView, and both start together.
     */
    private void animateKeypadSwap(final View showView, final View hideView, final int showAnim, final int hideAnim) {
        // Both animations start at the same time. Each listener gets the view its animation runs
        // on.
        Animation showAnimation = AnimationUtils.loadAnimation(this, showAnim);
        showAnimation.setAnimationListener(new ShowAnimationListener(this, showView));
        Animation hideAnimation = AnimationUtils.loadAnimation(this, hideAnim);
        hideAnimation.setAnimationListener(new HideAnimationListener(this, hideView));
        showView.startAnimation(showAnimation);
        hideView.startAnimation(hideAnimation);
    }
    
    @Override
    public void onTextSelected(final String input) {
        // DEL is handled in two steps. Here the last character is trimmed, and the DEL branch
        // below searches the trimmed text. For example, "307" becomes a prefix search for "30".
        // When favorites were shown, inputText becomes "" and the later branch runs a category
        // search with "".
        if (input.equals("DEL")) {
            if (inputText.equals(favoritesLabel)) {
                this.inputText = "";
            }
            else if (inputText.length() > 0) {
                this.inputText = inputText.substring(0, inputText.length() - 1);
            }
        }
        // Exactly one branch of this chain runs for each key.
        if (input.equals("縣市")) {
            showCitiesFilter();
        }
        else if (input.equals("更多")) {
            // The secondary keypad is brought to the front in both directions, so it draws above
            // the main keypad while sliding in or out.
            secondaryKeypad.bringToFront();
            animateKeypadSwap(secondaryKeypad, mainKeypad, R.anim.slide_bottom_in, R.anim.hold);
        }
        else if (input.equals("返回")) {
            secondaryKeypad.bringToFront();
            animateKeypadSwap(mainKeypad, secondaryKeypad, R.anim.hold, R.anim.slide_bottom_out);
        }
        else if (input.equals("重設") || input.equals("Reset")) {
            this.inputText = "";
            // Mode -1 empties the list.
            this.filterRoutes(this.inputText, -1);
        }
        else if (input.equals("其他")) {
            this.inputText = "";
            this.filterRoutes("特", 3);
        }
        else if (input.equals("BRT")) {
            this.inputText = "";
            this.filterRoutes("BRT", 2);
        }
        else if (input.equals("夜間")) {
            this.inputText = "";
            this.filterRoutes("夜", 1);
        }
        else if (input.equals("全部")) {
            this.inputText = "";
            this.filterRoutes("", 0);
        }
        else if (this.containsString(input, this.cityNames)) {
            this.inputText = "";
            this.filterRoutes(input, 4);
        }
        else if (this.containsString(input, this.colorKeys)) {
            this.inputText = input;
            this.filterRoutes(this.inputText, 0);
        }
        else if (this.containsString(input, this.districtKeys)) {
            this.inputText = "";
            this.filterRoutes(input, 0);
        }
        else if (this.containsString(input, this.guideKeys)) {
            this.inputText = "";
            this.filterRoutes(input, 2);
        }
        else if (input.equals("DEL")) {
            if (inputText.length() > 0) {
                this.filterRoutes(this.inputText, 0);
            }
            else {
                this.filterRoutes("", 3);
            }
        }
        else {
            if (inputText.equals(favoritesLabel))
                this.inputText = input;
            else
                this.inputText = this.inputText + input;
            this.filterRoutes(this.inputText, 0);
        }
        // After every key, the subtitle shows the current keyword, or nothing when it is empty.
        if (this.inputText.equals("")) {
            setActionBarSubtitle("");
        }
        else {
            setActionBarSubtitle(this.inputText);
        }
    }
    
    @Override
    public void onConfirm() {
        if (this.pendingRoute != null) {
            // The favorite is removed by its routeKey.
            this.favoritesStore.removeRoute(this.pendingRoute.routeKey);
            AppUtils.showToast(this, R.string.search_toast_favorites_removed);
            this.pendingRoute = null;
            this.pendingCheckBox = null;
        }
        // This compares object identity, not contents. The list refreshes only when getRoutes
        // returns the same object that routes already holds.
        if (this.routes == this.favoritesStore.getRoutes()) {
            this.updateListVisibility();
        }
    }
    
    @Override
    public void onCancel() {
        if (this.pendingCheckBox != null) {
            // Re-checking the box undoes the uncheck that began the removal.
            this.pendingCheckBox.setChecked(true);
            this.pendingRoute = null;
            this.pendingCheckBox = null;
        }
    }
    
    /**
     * Four rows of three keys. The two languages differ only in the reset label, and
     * onTextSelected handles both labels.
     */
    public void showNumericKeypad() {
        if (AppConfig.isChinese()) {
            this.setMainKeypadLayout(3);
            this.addMainKey("1", 1);
            this.addMainKey("2", 1);
            this.addMainKey("3", 1);
            this.addMainKey("4", 1);
            this.addMainKey("5", 1);
            this.addMainKey("6", 1);
            this.addMainKey("7", 1);
            this.addMainKey("8", 1);
            this.addMainKey("9", 1);
            this.addMainKey("重設", 1);
            this.addMainKey("0", 1);
            this.addMainKey("DEL", 1);
        }
        else {
            this.setMainKeypadLayout(3);
            this.addMainKey("1", 1);
            this.addMainKey("2", 1);
            this.addMainKey("3", 1);
            this.addMainKey("4", 1);
            this.addMainKey("5", 1);
            this.addMainKey("6", 1);
            this.addMainKey("7", 1);
            this.addMainKey("8", 1);
            this.addMainKey("9", 1);
            this.addMainKey("Reset", 1);
            this.addMainKey("0", 1);
            this.addMainKey("DEL", 1);
        }
    }
    
    public void showRouteKeypad() {
        if (AppConfig.isChinese()) {
            // Four rows of five keys on the main pad. 更多 slides in the 3-column secondary pad, and
            // its 返回 key spans 3.
            this.setMainKeypadLayout(5);
            this.addMainKey("紅", 1);
            this.addMainKey("藍", 1);
            this.addMainKey("1", 1);
            this.addMainKey("2", 1);
            this.addMainKey("3", 1);
            this.addMainKey("綠", 1);
            this.addMainKey("棕", 1);
            this.addMainKey("4", 1);
            this.addMainKey("5", 1);
            this.addMainKey("6", 1);
            this.addMainKey("橘", 1);
            this.addMainKey("小", 1);
            this.addMainKey("7", 1);
            this.addMainKey("8", 1);
            this.addMainKey("9", 1);
            this.addMainKey("更多", 1);
            this.addMainKey("F", 1);
            this.addMainKey("重設", 1);
            this.addMainKey("DEL", 1);
            this.addMainKey("0", 1);
            this.setSecondaryKeypadLayout(3);
            this.addSecondaryKey("先導", 1);
            this.addSecondaryKey("幹線", 1);
            this.addSecondaryKey("市民", 1);
            this.addSecondaryKey("內科", 1);
            this.addSecondaryKey("南軟", 1);
            this.addSecondaryKey("夜間", 1);
            this.addSecondaryKey("貓空", 1);
            this.addSecondaryKey("客運", 1);
            this.addSecondaryKey("其他", 1);
            this.addSecondaryKey("返回", 3);
        }
        else {
            // The English layout has no secondary keys. Reset and DEL each span 2.
            this.setMainKeypadLayout(5);
            this.addMainKey("R", 1);
            this.addMainKey("BL", 1);
            this.addMainKey("1", 1);
            this.addMainKey("2", 1);
            this.addMainKey("3", 1);
            this.addMainKey("G", 1);
            this.addMainKey("BR", 1);
            this.addMainKey("4", 1);
            this.addMainKey("5", 1);
            this.addMainKey("6", 1);
            this.addMainKey("O", 1);
            this.addMainKey("S", 1);
            this.addMainKey("7", 1);
            this.addMainKey("8", 1);
            this.addMainKey("9", 1);
            this.addMainKey("Reset", 2);
            this.addMainKey("DEL", 2);
            this.addMainKey("0", 1);
        }
    }
    
    public void showCountyKeypad() {
        // 縣市 opens the cities filter dialog. The secondary pad has 4 columns, where the first four
        // keys span 2 and 返回 spans all 4.
        this.setMainKeypadLayout(5);
        this.addMainKey("紅", 1);
        this.addMainKey("藍", 1);
        this.addMainKey("1", 1);
        this.addMainKey("2", 1);
        this.addMainKey("3", 1);
        this.addMainKey("綠", 1);
        this.addMainKey("棕", 1);
        this.addMainKey("4", 1);
        this.addMainKey("5", 1);
        this.addMainKey("6", 1);
        this.addMainKey("橘", 1);
        this.addMainKey("黃", 1);
        this.addMainKey("7", 1);
        this.addMainKey("8", 1);
        this.addMainKey("9", 1);
        this.addMainKey("縣市", 1);
        this.addMainKey("更多", 1);
        this.addMainKey("重設", 1);
        this.addMainKey("DEL", 1);
        this.addMainKey("0", 1);
        this.setSecondaryKeypadLayout(4);
        this.addSecondaryKey("新竹", 2);
        this.addSecondaryKey("屏東", 2);
        this.addSecondaryKey("宜蘭", 2);
        this.addSecondaryKey("金門", 2);
        this.addSecondaryKey("幹線", 1);
        this.addSecondaryKey("內科", 1);
        this.addSecondaryKey("南軟", 1);
        this.addSecondaryKey("市民", 1);
        this.addSecondaryKey("返回", 4);
    }
    
    public void showColorKeypad() {
        // Four rows of three keys. 紅 is the only color key, and there is no reset key.
        this.setMainKeypadLayout(3);
        this.addMainKey("1", 1);
        this.addMainKey("2", 1);
        this.addMainKey("3", 1);
        this.addMainKey("4", 1);
        this.addMainKey("5", 1);
        this.addMainKey("6", 1);
        this.addMainKey("7", 1);
        this.addMainKey("8", 1);
        this.addMainKey("9", 1);
        this.addMainKey("紅", 1);
        this.addMainKey("0", 1);
        this.addMainKey("DEL", 1);
    }
}
