// Stand-in for com.svg.render.SvgRenderListener (an SVG rendering library that is not served; see
// SvgRenderer): what the renderer asks and tells its user while loading and drawing a document.
package com.svg.render;

import android.graphics.Canvas;

/**
 * The visibility questions are asked again on every render, for each node that has an id.
 */
public interface SvgRenderListener {
    /** Whether the top-level group (layer) with this id is drawn. */
    boolean isLayerVisible(String name);

    /** Whether the element or nested group with this id is drawn. */
    boolean isElementVisible(String name);

    /**
     * Called while loading for each shape that has an id: its centre in document units, and its size
     * (half the larger side of its bounds, a circle's radius).
     */
    void onLabelFound(String name, float x, float y, float zoom);

    /** Called after each render, with the canvas at the document's origin and the document-to-canvas scale. */
    void drawOverlay(Canvas canvas, float scale);
}
