// Stand-in for com.svg.render.SvgRenderer, an SVG rendering library that is not served. A small
// replacement on android.graphics: it reads what the stand-in server's metro map holds (svg with
// width and height; g; rect from the origin; circle; polyline; text) with each element's own fill,
// stroke, stroke-width and font-size attributes (no styles, transforms or inheritance from groups),
// and draws them on a Canvas. Top-level groups are layers; the listener decides which layers and
// elements are drawn and is told the position of each shape that has an id.
package com.svg.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * load builds a tree of Nodes and publishes it through the volatile root only once an svg element
 * has been found, so a render on another thread sees either the previous tree or a complete new
 * one. render computes one fit-to-size scale, then draw walks the tree. A node with an id that the
 * listener hides is skipped together with its whole subtree. Each shape is filled before it is
 * stroked, and one Paint is shared across a whole render.
 */
public class SvgRenderer {

    /** One element of the document. */
    private static final class Node {
        String id;
        boolean layer;
        List<Node> children;     // svg and g
        Path path;               // shapes
        String text;             // texts
        float x, y, fontSize;
        Integer fill, stroke;    // null: none
        float strokeWidth;
    }

    private SvgRenderListener listener;
    private volatile Node root;
    private volatile float documentWidth, documentHeight;

    public void setListener(SvgRenderListener listener) {
        this.listener = listener;
    }

    public float getDocumentWidth() {
        return documentWidth;
    }

    public float getDocumentHeight() {
        return documentHeight;
    }

    /** Reads the document; the listener's onLabelFound calls are made before this returns. */
    public void load(Context context, InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, null);
        List<Node> groups = new ArrayList<>();
        Node newRoot = null;
        float width = 0, height = 0;
        for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
            if (event == XmlPullParser.END_TAG && (p.getName().equals("svg") || p.getName().equals("g"))) {
                groups.remove(groups.size() - 1);
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            Node parent = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            Node node = new Node();
            node.id = p.getAttributeValue(null, "id");
            node.fill = color(p.getAttributeValue(null, "fill"), Color.BLACK);
            node.stroke = color(p.getAttributeValue(null, "stroke"), null);
            node.strokeWidth = number(p, "stroke-width", 1);
            switch (p.getName()) {
                case "svg":
                    width = number(p, "width", 0);
                    height = number(p, "height", 0);
                    newRoot = node;
                    node.children = new ArrayList<>();
                    break;
                case "g":
                    // Only a g directly under the svg element is a layer; deeper groups are asked
                    // about as elements.
                    node.layer = parent == newRoot;
                    node.children = new ArrayList<>();
                    break;
                case "rect":
                    node.path = new Path();
                    node.path.addRect(0, 0, number(p, "width", 0), number(p, "height", 0), Path.Direction.CW);
                    break;
                case "circle": {
                    float cx = number(p, "cx", 0), cy = number(p, "cy", 0), r = number(p, "r", 0);
                    node.path = new Path();
                    node.path.addOval(new RectF(cx - r, cy - r, cx + r, cy + r), Path.Direction.CW);
                    break;
                }
                case "polyline": {
                    String[] a = p.getAttributeValue(null, "points").trim().split("[\\s,]+");
                    node.path = new Path();
                    node.path.moveTo(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
                    for (int i = 2; i + 1 < a.length; i += 2) {
                        node.path.lineTo(Float.parseFloat(a[i]), Float.parseFloat(a[i + 1]));
                    }
                    break;
                }
                case "text":
                    node.x = number(p, "x", 0);
                    node.y = number(p, "y", 0);
                    node.fontSize = number(p, "font-size", 16);
                    node.text = p.nextText();
                    break;
                // Unknown elements are dropped, but the children inside them still attach to the
                // enclosing group and are drawn, unlike SVG.
                default:
                    continue;
            }
            if (parent != null) {
                parent.children.add(node);
            }
            if (node.children != null) {
                groups.add(node);
            }
            if (node.path != null && node.id != null) {
                RectF bounds = new RectF();
                node.path.computeBounds(bounds, true);
                listener.onLabelFound(node.id, bounds.centerX(), bounds.centerY(),
                        Math.max(bounds.width(), bounds.height()) / 2);
            }
        }
        if (newRoot == null) {
            throw new IllegalArgumentException("no svg element");
        }
        documentWidth = width;
        documentHeight = height;
        root = newRoot;
    }

    /**
     * Draws the document scaled to fit width x height (keeping its aspect ratio) at the canvas origin,
     * then hands the canvas to the listener's drawOverlay. The app passes no transform and no
     * background (null for both), so this stand-in uses neither.
     */
    public void render(Canvas canvas, Matrix transform, int width, int height, Paint background) {
        Node doc = root;
        if (doc == null) {
            return;
        }
        float scale = Math.min(width / documentWidth, height / documentHeight);
        canvas.save();
        canvas.scale(scale, scale);
        draw(canvas, doc, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.restore();
        listener.drawOverlay(canvas, scale);
    }

    private void draw(Canvas canvas, Node node, Paint paint) {
        if (node.id != null && !(node.layer ? listener.isLayerVisible(node.id) : listener.isElementVisible(node.id))) {
            return;
        }
        if (node.children != null) {
            for (Node child : node.children) {
                draw(canvas, child, paint);
            }
            return;
        }
        if (node.fill != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(node.fill);
            drawNode(canvas, node, paint);
        }
        if (node.stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(node.stroke);
            paint.setStrokeWidth(node.strokeWidth);
            drawNode(canvas, node, paint);
        }
    }

    private static void drawNode(Canvas canvas, Node node, Paint paint) {
        if (node.path != null) {
            canvas.drawPath(node.path, paint);
        } else {
            paint.setTextSize(node.fontSize);
            canvas.drawText(node.text, node.x, node.y, paint);
        }
    }

    /** A colour, null for "none". */
    private static Integer color(String value, Integer absent) {
        return value == null ? absent : value.equals("none") ? null : Integer.valueOf(Color.parseColor(value));
    }

    private static float number(XmlPullParser p, String name, float absent) {
        String value = p.getAttributeValue(null, name);
        return value == null ? absent : Float.parseFloat(value);
    }
}
