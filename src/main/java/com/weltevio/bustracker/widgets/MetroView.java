/*
 * Zoomable metro map. loadData parses a station XML into stops (keyed by name) and routeStops
 * (keyed by id), then loads the SVG, whose label callbacks give each stop its map position and
 * radius. drawContent fits the document into the view and records fitHeight and fitScale, which
 * onTap uses to turn a tap back into document units for selectStopAt. drawOverlay draws the
 * highlighted stop, the selected stop and one arrival number per station from
 * parseTypes(displayType). The setters and loadData change shared state inside synchronized(this)
 * and repaint with postInvalidate.
 */
package com.weltevio.bustracker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.AttributeSet;

import com.weltevio.bustracker.data.AppConfig;
import com.weltevio.bustracker.model2.RouteDirections;
import com.weltevio.bustracker.parser.StationMapHandler;
import com.weltevio.bustracker.util.AppUtils;
import com.weltevio.bustracker.util.Downloader;
import com.svg.render.SvgRenderListener;
import com.svg.render.SvgRenderer;
import com.zoom.view.ZoomSurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;

public class MetroView extends ZoomSurfaceView implements SvgRenderListener
{
	/* 圖像控制 */
    private SvgRenderer tileRenderer;
    /**
     * Told of every tap result: the hit stop, or null when a tap misses.
     */
    private OnStopSelectedListener listener;
    /**
     * Stations keyed by id. drawOverlay looks up each arrivals key here to find where to print
     * that number.
     */
    private HashMap routeStops;
    
    /* View Data */
    private HashMap arrivals;
    /**
     * Key passed to parseTypes. The arrivals map above caches that result for selectedStop: it is
     * set to null on each new selection and rebuilt lazily in drawOverlay.
     */
    private int displayType = 0;
    /**
     * Decides whether isLayerVisible lets the 興建中 layer through.
     */
    private boolean layerVisible = false;
    
    /* Metro Data */
    private HashMap stops;
    /**
     * Stops whose label the SVG reported through onLabelFound. It is rebuilt on each image load
     * and used only to log stations the map lacks.
     */
    private HashMap placedStops;
    
    /* Highlights */
    private RouteDirections highlightedStop = null;
    /**
     * Stop under the last successful tap, drawn in red with its arrival numbers.
     */
    private RouteDirections selectedStop = null;
    
    /* Internal variables */
    private boolean needsLayout = true;
    /**
     * fitHeight is true when the map's full width fills the view and the map is letterboxed
     * vertically. fitScale is then the fraction of the view height the map takes; otherwise it is
     * the fraction of the width.
     */
    private boolean fitHeight = false;
    private float fitScale = 1.0f;
    /**
     * Both start at -1 so drawContent draws nothing until a layout has produced positive offsets.
     */
    private float offsetX = -1, offsetY = -1;
    /**
     * Reused by drawCenteredText so that no Rect is allocated per label.
     */
    private final Rect textBounds = new Rect();

    /**
	 * Constructor
	 * @param context  活動Context
	 */
	public MetroView(Context context) 
	{
		super(context);
		initialize();
	}

	/**
	 * Constructor
	 * @param context  活動Context
	 * @param attrs  XML傳入屬性
	 */
	public MetroView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initialize();
	}

	/**
	 * Constructor
	 * @param context  活動Context
	 * @param attrs  XML傳入屬性
	 * @param defStyle  XML傳入屬性
	 */
	public MetroView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * 初始化
	 */
	private void initialize()
	{
        // Zoom ranges from the fitted view (1x) up to 16x. RGB_565 is a 16-bit surface format
        // without alpha.
        setMinScale(1f);
        setMaxScale(16f);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.RGB_565);
        
        /* 初始化圖像控制 */
        tileRenderer = new SvgRenderer();
        // This view answers the renderer's layer, element and label callbacks.
        tileRenderer.setListener(this);
        
        /* 初始化Metro Data */
        stops = new HashMap();
	}
	
	/**
	 * 設定Metro Data數據
	 * @param f  數據檔案
	 */
	private void setDataFile(File f) 
	{
        // A parse failure is only logged, and stops and routeStops keep their previous maps.
        try {
            FileInputStream fis = new FileInputStream(f);
            StationMapHandler handler = new StationMapHandler();
            Downloader.parseXml(handler, fis);
            routeStops = handler.stationsById;
            stops = handler.stationsByName;
        } catch (Exception ex) {
            AppUtils.logDebug(ex.toString());
        }
    }

    /**
     * 設定Metro Data網圖
     * @param f  圖檔
     */
    private void setImageFile(File f) 
    {
        try {
            // onLabelFound adds to this map, so the map must exist before the renderer reports any
            // label.
            placedStops = new HashMap();
            FileInputStream fis = new FileInputStream(f);
            tileRenderer.load(getContext(), fis);

            // On a size mismatch, each station from the XML that received no map position is
            // logged.
            if(placedStops.size() != stops.size())
            {
                Iterator keys = stops.values().iterator();
                while(keys.hasNext())
                {
                    RouteDirections stop = (RouteDirections) keys.next();
                    if(!placedStops.containsKey(stop.routeCode))
                    {
                        AppUtils.logDebug("有未繪製到的捷運站 : "+stop.routeCode);
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.logDebug(ex.toString());
        }
    }

    /**
     * 選擇位置的捷運站
     * @param x  x坐標
     * @param y  y坐標
     */
    private void selectStopAt(float x, float y)
    {
        selectedStop = null;
        
    	// x and y are in document units. The first stop in HashMap order whose square of
    	// half-width 2 × zoomLevel contains the point wins. For example, a stop at (100, 200) with
    	// zoomLevel 5 takes taps with 90 < x < 110 and 190 < y < 210.
    	Iterator keys = stops.values().iterator();
    	while(keys.hasNext())
    	{
    		RouteDirections stop = (RouteDirections) keys.next();
    		float range = stop.zoomLevel * 2f;
    		if(x > stop.minDistance - range && y > stop.maxDistance - range && 
    		   x < stop.minDistance + range && y < stop.maxDistance + range)
    		{
    			selectedStop = stop;
                // Cleared so that drawOverlay parses the new stop's arrivals.
                arrivals = null;
    			invalidate();
    			
    	    	// Haptic feedback
    	    	Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    	    	// A 20 ms vibration confirms the selection.
    	    	vibrator.vibrate(20);
    			
    			if(listener != null) 
    				listener.onStopSelected(stop);
    			return;
    		}
    	}
        
        // On a miss, the selection is cleared and the listener receives null.
        selectedStop = null;
        arrivals = null;
    	invalidate();
        if(listener != null)
            listener.onStopSelected(null);
    }

    /**
     * 找尋經緯度位置最近的捷運站
     * @param lat  緯度
     * @param lon  經度
     */
    private void findNearestStop(double lat, double lon)
    {
    	RouteDirections found = null;
    	double mindist = Double.MAX_VALUE;
    	
    	Iterator keys = stops.values().iterator();
    	while(keys.hasNext())
    	{
    		RouteDirections stop = (RouteDirections) keys.next();
    		double a = lat - stop.startLatitude;
    		double b = lon - stop.startLongitude;
    		// Squared difference in raw degrees, with no conversion to metres. The square root is
    		// skipped because only the ordering matters.
    		double dist = a * a + b * b;
    		
    		if(dist < mindist)
    		{
    			found = stop;
    			mindist = dist;
    		}
    	}

		// A stop is highlighted only within 0.01 squared degrees: 0.05° off in both axes gives
		// 0.005, which qualifies. If nothing is that close, or stops is empty, the earlier
		// highlight stays.
		if(mindist < .01)
		{
            highlightedStop = found;
            invalidate();
        }
    }

    /**
     * 按中心繪製字串
     * @param canvas  2D繪圖
     * @param paint  Paint物件
     * @param text  字串
     * @param x  中心X坐標
     * @param y  中心Y坐標
     */
	public void drawCenteredText(Canvas canvas, Paint paint, String text, float x, float y)
	{
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Text bounds are measured from the baseline, so subtracting their exact centre places the
        // middle of the glyphs, not the baseline, at (x, y).
        canvas.drawText(text, x - textBounds.exactCenterX(), y - textBounds.exactCenterY(), paint);
    }

    /**
     * 高亮顯示位置最近的捷運站
     * @param lat  緯度
     * @param lon  經度
     */
    public void highlightAt(double lat, double lon)
    {
    	findNearestStop(lat, lon);
    }
   
    /**
     * 設定捷運站選擇事件監聽
     * @param listener  捷運站選擇事件監聽
     */
    public void setListener(OnStopSelectedListener listener) 
    {
        this.listener = listener;
    }
    
    /**
     * 讀取圖像與網路資料
     * @param xmlFile  網路資料檔案
     * @param svgFile  圖形檔案
     */
    public void loadData(File xmlFile, File svgFile) 
    {
    	// The XML must be loaded first, because setImageFile checks placed labels against the
    	// stops it loads.
    	setDataFile(xmlFile);
    	setImageFile(svgFile);
        synchronized(this) {
        	needsLayout = true;
        	postInvalidate();
        }
    }
    
    /**
     * 設定數據顯示類型
     * @param type  數據顯示類型
     */
    public void setDisplayType(int type)
    {
        synchronized(this) {
            // Only a real change repaints. When a stop is selected, its numbers are re-parsed for
            // the new type immediately.
            if(type != displayType) {
                displayType = type;
                if(selectedStop != null) {
                    arrivals = selectedStop.parseTypes(displayType);
                }
                postInvalidate();
            }
        }
    }

    /**
     * 設定數據顯示圖層是否呈現
     * @param visible  數據顯示圖層呈現設定
     */
    public void setDisplayLayer(boolean visible) {
        synchronized(this) {
            if(visible != layerVisible) {
                layerVisible = visible;
                postInvalidate();
            }
        }
    }

    @Override
    protected void onTap(float x, float y) 
    {
        // The code treats x and y as fractions of the view. On the axis the map fills, they scale
        // straight to document units. On the other axis, the margin (1 - fitScale) / 2 is removed
        // and the rest is divided by fitScale. With fitHeight and fitScale 0.8, y = 0.1 maps to
        // the top edge and y = 0.5 to the middle.
        float mapX = x * tileRenderer.getDocumentWidth();
        float mapY = y * tileRenderer.getDocumentHeight();
        if(fitHeight) {
            mapY = (y - ((1-fitScale)*0.5f)) * tileRenderer.getDocumentHeight() / fitScale;
        } else {
            mapX = (x - ((1-fitScale)*0.5f)) * tileRenderer.getDocumentWidth() / fitScale;
        }
        selectStopAt(mapX, mapY);
    }

    @Override
    protected void drawContent(Canvas canvas, float scale) 
    {
        if(needsLayout) {
            synchronized(this) {
                offsetX = viewWidth * .5f;
                offsetY = viewHeight * .5f;

                try {
                    // wa and wb are the width/height ratios of the view and the document. A view
                    // narrower than the map fits the map's width. For a 1000×2000 view and a
                    // 2000×1000 map: scaledHeight = 500 × 0.5 = 250, fitScale = 250 / 1000 = 0.25
                    // (a quarter of the height), and offsetY = 250. Otherwise the same steps run
                    // on the x axis.
                    float wa = (float) viewWidth / viewHeight;
                    float wb = (float) tileRenderer.getDocumentWidth() / tileRenderer.getDocumentHeight();
                    if(wa < wb) {
                        fitHeight = true;
                        float scaledHeight = ((float) viewWidth / wb) * .5f;
                        fitScale = scaledHeight / offsetY;
                        offsetY = scaledHeight;
                    } else {
                        fitHeight = false;
                        float scaledWidth = (viewHeight * wb) * .5f;
                        fitScale = scaledWidth / offsetX;
                        offsetX = scaledWidth;
                    }
                }
                catch(Exception ex) { }

                // Cleared even when the fit throws; in that case the offsets stay at half the view
                // size until the next loadData.
                needsLayout = false;
            }
        }

        // Nothing is drawn while either offset is not positive, for example before the first
        // layout or when the view has zero size.
        if(offsetX > 0 && offsetY > 0)
        {
            canvas.save();
            canvas.drawColor(Color.WHITE);
            canvas.translate(-offsetX, -offsetY);
            tileRenderer.render(canvas, null, viewWidth, viewHeight, null);
            canvas.translate(+offsetX, +offsetY);
            canvas.restore();
        }
    }

    @Override
    public boolean isLayerVisible(String name) 
    {
        // && binds tighter than ||. The 英文 layer is hidden when AppConfig reports Chinese, the 中文
        // layer is hidden otherwise, and the 興建中 layer is hidden unless setDisplayLayer(true) was
        // called.
        if(AppConfig.isChinese() && name.equals("英文") ||
           !AppConfig.isChinese() && name.equals("中文") ||
           name.equals("興建中") && !layerVisible)
        return false;
        return true;
    }

    @Override
    public boolean isElementVisible(String name) 
    {
        return true;
    }

    @Override
    public void onLabelFound(String name, float x, float y, float zoom)
    {
        // Strip the one-character id prefix and decode '/'
        if(name != null && name.length() > 1)
        {
        	String tmp = name.substring(1).replace("_x2F_", "/");
        	// Unknown names are only logged. A match stores the label point as the stop's position
        	// in minDistance and maxDistance, and zoom - 5 as its marker radius; for example, zoom
        	// 9 gives radius 4.
        	if(stops.containsKey(tmp))
        	{
                RouteDirections stop = (RouteDirections) stops.get(tmp);
                stop.minDistance = x;
                stop.maxDistance = y;
                stop.zoomLevel = zoom - 5f;
                placedStops.put(tmp, stop);
        	}
        	else
        	{
                AppUtils.logDebug("捷運站點未對應： " + name);
        	}
        }
        else
        {
        	AppUtils.logDebug("捷運站點未對應： " + name);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, float scale) 
    {
        // Draw highlighted stop
    	if(highlightedStop != null)
    	{
            // Stop coordinates are in document units, so the canvas is scaled by the current zoom
            // first. The dot has radius zoomLevel and the faint halo five times that.
            RouteDirections stop = highlightedStop;
            canvas.save();
            canvas.scale(scale, scale);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLUE);
            paint.setAlpha(150);
            canvas.drawCircle(stop.minDistance, stop.maxDistance, stop.zoomLevel, paint);
            paint.setAlpha(30);
            canvas.drawCircle(stop.minDistance, stop.maxDistance, stop.zoomLevel * 5f, paint);
            canvas.restore();
    	}
    	
    	// Draw selected stop
    	if(selectedStop != null)
	    {
	        Paint paint;
            RouteDirections stop = selectedStop;
	        canvas.save();
	        canvas.scale(scale, scale);
	        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        paint.setColor(Color.RED);
	        paint.setAlpha(150);
	        canvas.drawCircle(stop.minDistance, stop.maxDistance, stop.zoomLevel, paint);

            /* Draw times/buses here */
            if(arrivals == null && selectedStop != null)
            	arrivals = selectedStop.parseTypes(displayType);
            
            // Each key is a station id, and keys missing from routeStops are skipped. Inside the
            // loop, stop points at the station being labelled, and the red paint is reused for
            // black text.
            Iterator keys = arrivals.keySet().iterator();
            while(keys.hasNext())
            {
                String keyStr = (String) keys.next();
                if(routeStops.containsKey(keyStr))
                {
	            	stop = (RouteDirections) routeStops.get(keyStr);
	            	// Values must be Integers. The font shrinks with digit count: zoomLevel 4
	            	// gives 12 / 2 = 6 for "12" and 12 / 3 = 4 for "123".
	            	final String disp = Integer.toString((Integer) arrivals.get(keyStr));
                    float fontSize = (stop.zoomLevel * 3f) / Math.max(disp.length(), 2);
                    paint.setColor(Color.BLACK);
                    paint.setAlpha(255);
                    paint.setTypeface(Typeface.MONOSPACE);
                    paint.setTextSize(fontSize);
                    drawCenteredText(canvas, paint, disp, stop.minDistance, stop.maxDistance);
	            }
	        }
	        canvas.restore();
	    }
    }
}
