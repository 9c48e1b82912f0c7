// Stand-in for com.svg.render.SvgRenderer, an SVG rendering library that is not served. A small
// replacement on android.graphics: it reads the elements that a map drawn in an illustration program
// uses (svg, g, path, rect, circle, ellipse, line, polyline, polygon, text with tspan; fill, stroke and
// font presentation attributes, style="" and class rules of a <style> element; transform) and draws
// them on a Canvas. Top-level groups are layers; the listener decides which layers and elements are
// drawn and is told the position of each element that has an id.
package com.svg.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SvgRenderer {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");
    private static final Pattern TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)");
    private static final Pattern CSS_RULE = Pattern.compile("([^{}]+)\\{([^}]*)\\}");

    /** One element of the document, in the coordinates of its parent after its own transform. */
    private static final class Node {
        String id;
        Matrix transform;
        Style style;
        boolean layer;
        boolean isSwitch;
        List<Node> children;     // groups
        Path path;               // shapes
        String text;             // texts
        float textX, textY;
    }

    /** Presentation properties; each node holds the inherited ones resolved. */
    private static final class Style implements Cloneable {
        Integer fill = Color.BLACK;   // null: none
        Integer stroke;               // null: none
        float strokeWidth = 1f;
        float fillOpacity = 1f, strokeOpacity = 1f, opacity = 1f;
        float fontSize = 16f;
        String textAnchor = "start";
        boolean bold;
        boolean hidden;
        Paint.Cap cap = Paint.Cap.BUTT;
        Paint.Join join = Paint.Join.MITER;
        float miter = 4f;

        Style copy() {
            try {
                Style s = (Style) clone();
                s.hidden = false;   // display applies to the element itself (a hidden group hides its children)
                return s;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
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
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Map<String, String> css = new HashMap<>();
        List<Node> stack = new ArrayList<>();
        List<Matrix> matrices = new ArrayList<>();
        Node newRoot = null;
        Node text = null;
        int skipDepth = 0;
        float width = 0, height = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equals("style")) {
                    // Class rules apply to the whole document, wherever the <style> stands.
                    readCss(parser.nextText(), css);
                    continue;
                }
                if (skipDepth > 0 || tag.equals("defs") || tag.equals("clipPath") || tag.equals("symbol")
                        || tag.equals("mask") || tag.equals("metadata")) {
                    skipDepth++;
                    continue;
                }
                Node parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                Node node = new Node();
                node.id = parser.getAttributeValue(null, "id");
                node.style = parent == null ? new Style() : parent.style.copy();
                applyStyle(node.style, parser, css);
                node.transform = parseTransform(parser.getAttributeValue(null, "transform"));
                if (tag.equals("svg") && newRoot == null) {
                    float[] box = numbers(parser.getAttributeValue(null, "viewBox"));
                    width = box.length == 4 ? box[2] : number(parser.getAttributeValue(null, "width"));
                    height = box.length == 4 ? box[3] : number(parser.getAttributeValue(null, "height"));
                    if (box.length == 4) {
                        node.transform.preTranslate(-box[0], -box[1]);
                    }
                    newRoot = node;
                } else if (tag.equals("tspan") && text != null) {
                    // A tspan adds its text to the enclosing text element.
                    appendText(text, parser.nextText());
                    continue;
                } else if (parent == null) {
                    skipDepth++;
                    continue;
                } else {
                    boolean group = tag.equals("g") || tag.equals("switch") || tag.equals("a");
                    // A layer is a top-level group; a <switch> around the content is looked through.
                    node.layer = tag.equals("g") && (parent == newRoot
                            || parent.isSwitch && stack.size() > 1 && stack.get(stack.size() - 2) == newRoot);
                    node.isSwitch = tag.equals("switch");
                    if (tag.equals("text")) {
                        node.textX = number(parser.getAttributeValue(null, "x"));
                        node.textY = number(parser.getAttributeValue(null, "y"));
                        node.text = "";
                        text = node;
                    } else if (!group) {
                        node.path = shape(tag, parser);
                        if (node.path == null) {
                            skipDepth++;
                            continue;
                        }
                    }
                    parent.children.add(node);
                }
                if (node.text == null && node.path == null) {
                    node.children = new ArrayList<>();
                }
                Matrix total = new Matrix(node.transform);
                if (!matrices.isEmpty()) {
                    total.postConcat(matrices.get(matrices.size() - 1));
                }
                stack.add(node);
                matrices.add(total);
                if (node.path != null) {
                    reportLabel(node, total);
                }
            } else if (event == XmlPullParser.END_TAG) {
                if (skipDepth > 0) {
                    skipDepth--;
                    continue;
                }
                Node node = stack.remove(stack.size() - 1);
                Matrix total = matrices.remove(matrices.size() - 1);
                if (node == text) {
                    reportLabel(node, total);
                    text = null;
                }
            } else if (event == XmlPullParser.TEXT && text != null && skipDepth == 0) {
                appendText(text, parser.getText());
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
     * then hands the canvas to the listener's drawOverlay. transform (if any) is applied first, and
     * background (if any) fills the document's area before drawing.
     */
    public void render(Canvas canvas, Matrix transform, int width, int height, Paint background) {
        Node doc = root;
        if (doc == null || documentWidth <= 0 || documentHeight <= 0) {
            return;
        }
        float scale = Math.min(width / documentWidth, height / documentHeight);
        canvas.save();
        if (transform != null) {
            canvas.concat(transform);
        }
        canvas.save();
        canvas.scale(scale, scale);
        if (background != null) {
            canvas.drawRect(0, 0, documentWidth, documentHeight, background);
        }
        draw(canvas, doc, new Paint(Paint.ANTI_ALIAS_FLAG));
        canvas.restore();
        if (listener != null) {
            listener.drawOverlay(canvas, scale);
        }
        canvas.restore();
    }

    private void draw(Canvas canvas, Node node, Paint paint) {
        Style s = node.style;
        if (s.hidden || node.id != null && listener != null
                && !(node.layer ? listener.isLayerVisible(node.id) : listener.isElementVisible(node.id))) {
            return;
        }
        canvas.save();
        canvas.concat(node.transform);
        if (node.children != null) {
            for (Node child : node.children) {
                draw(canvas, child, paint);
            }
        } else {
            if (s.fill != null) {
                setPaint(paint, s.fill, s.fillOpacity * s.opacity, Paint.Style.FILL);
                drawNode(canvas, node, paint);
            }
            if (s.stroke != null && s.strokeWidth > 0) {
                setPaint(paint, s.stroke, s.strokeOpacity * s.opacity, Paint.Style.STROKE);
                paint.setStrokeWidth(s.strokeWidth);
                paint.setStrokeCap(s.cap);
                paint.setStrokeJoin(s.join);
                paint.setStrokeMiter(s.miter);
                drawNode(canvas, node, paint);
            }
        }
        canvas.restore();
    }

    private static void setPaint(Paint paint, int color, float alpha, Paint.Style style) {
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, alpha))));
    }

    private static void drawNode(Canvas canvas, Node node, Paint paint) {
        if (node.path != null) {
            canvas.drawPath(node.path, paint);
            return;
        }
        Style s = node.style;
        paint.setTextSize(s.fontSize);
        paint.setTypeface(s.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        paint.setTextAlign("middle".equals(s.textAnchor) ? Paint.Align.CENTER
                : "end".equals(s.textAnchor) ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawText(node.text, node.textX, node.textY, paint);
    }

    private void reportLabel(Node node, Matrix total) {
        if (node.id == null || listener == null) {
            return;
        }
        float[] point;
        float size;
        if (node.path != null) {
            RectF bounds = new RectF();
            node.path.computeBounds(bounds, true);
            point = new float[] {bounds.centerX(), bounds.centerY()};
            size = Math.max(bounds.width(), bounds.height()) / 2;
        } else {
            point = new float[] {node.textX, node.textY};
            size = node.style.fontSize;
        }
        total.mapPoints(point);
        listener.onLabelFound(node.id, point[0], point[1], total.mapRadius(size));
    }

    private static void appendText(Node text, String s) {
        text.text = (text.text + s.replaceAll("\\s+", " ")).replaceAll("^ ", "");
    }

    // ---- attributes ----

    private static void readCss(String text, Map<String, String> css) {
        Matcher m = CSS_RULE.matcher(text.replaceAll("/\\*.*?\\*/", ""));
        while (m.find()) {
            for (String selector : m.group(1).split(",")) {
                String sel = selector.trim();
                if (sel.startsWith(".")) {
                    String old = css.get(sel.substring(1));
                    css.put(sel.substring(1), (old == null ? "" : old + ";") + m.group(2));
                }
            }
        }
    }

    private static final String[] PROPERTIES = {"fill", "stroke", "stroke-width", "fill-opacity",
            "stroke-opacity", "opacity", "font-size", "text-anchor", "font-weight", "display",
            "visibility", "stroke-linecap", "stroke-linejoin", "stroke-miterlimit"};

    private static void applyStyle(Style s, XmlPullParser parser, Map<String, String> css) {
        for (String name : PROPERTIES) {
            String value = parser.getAttributeValue(null, name);
            if (value != null) {
                setProperty(s, name, value);
            }
        }
        String classes = parser.getAttributeValue(null, "class");
        if (classes != null) {
            for (String c : classes.trim().split("\\s+")) {
                applyDeclarations(s, css.get(c));
            }
        }
        applyDeclarations(s, parser.getAttributeValue(null, "style"));
    }

    private static void applyDeclarations(Style s, String declarations) {
        if (declarations == null) {
            return;
        }
        for (String d : declarations.split(";")) {
            int colon = d.indexOf(':');
            if (colon > 0) {
                setProperty(s, d.substring(0, colon).trim(), d.substring(colon + 1).trim());
            }
        }
    }

    private static void setProperty(Style s, String name, String value) {
        switch (name) {
            case "fill": s.fill = color(value, s.fill); break;
            case "stroke": s.stroke = color(value, s.stroke); break;
            case "stroke-width": s.strokeWidth = number(value); break;
            case "fill-opacity": s.fillOpacity = number(value); break;
            case "stroke-opacity": s.strokeOpacity = number(value); break;
            case "opacity": s.opacity *= number(value); break;   // a group's opacity carries to its children
            case "font-size": s.fontSize = number(value); break;
            case "text-anchor": s.textAnchor = value; break;
            case "font-weight": s.bold = value.equals("bold") || number(value) >= 600; break;
            case "display": s.hidden = value.equals("none"); break;
            case "visibility": s.hidden = value.equals("hidden"); break;
            case "stroke-linecap":
                s.cap = value.equals("round") ? Paint.Cap.ROUND : value.equals("square") ? Paint.Cap.SQUARE : Paint.Cap.BUTT;
                break;
            case "stroke-linejoin":
                s.join = value.equals("round") ? Paint.Join.ROUND : value.equals("bevel") ? Paint.Join.BEVEL : Paint.Join.MITER;
                break;
            case "stroke-miterlimit": s.miter = number(value); break;
            default: break;
        }
    }

    /** A colour, null for "none"; an unknown value keeps the inherited one. */
    private static Integer color(String value, Integer inherited) {
        String v = value.trim();
        if (v.equals("none")) {
            return null;
        }
        try {
            if (v.startsWith("#") && v.length() == 4) {
                v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
            }
            if (v.startsWith("rgb(")) {
                float[] c = numbers(v.substring(4));
                boolean percent = v.contains("%");
                return Color.rgb(channel(c[0], percent), channel(c[1], percent), channel(c[2], percent));
            }
            return Color.parseColor(v);
        } catch (RuntimeException e) {
            return inherited;
        }
    }

    private static int channel(float value, boolean percent) {
        return Math.round(percent ? value * 2.55f : value);
    }

    private static float number(String value) {
        if (value == null) {
            return 0;
        }
        Matcher m = NUMBER.matcher(value);
        return m.find() ? Float.parseFloat(m.group()) : 0;
    }

    private static float[] numbers(String value) {
        if (value == null) {
            return new float[0];
        }
        List<Float> list = new ArrayList<>();
        Matcher m = NUMBER.matcher(value);
        while (m.find()) {
            list.add(Float.parseFloat(m.group()));
        }
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    private static Matrix parseTransform(String value) {
        Matrix matrix = new Matrix();
        if (value == null) {
            return matrix;
        }
        Matcher m = TRANSFORM.matcher(value);
        while (m.find()) {
            float[] a = numbers(m.group(2));
            Matrix step = new Matrix();
            switch (m.group(1)) {
                case "matrix":
                    if (a.length == 6) {
                        step.setValues(new float[] {a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1});
                    }
                    break;
                case "translate":
                    step.setTranslate(a.length > 0 ? a[0] : 0, a.length > 1 ? a[1] : 0);
                    break;
                case "scale":
                    step.setScale(a.length > 0 ? a[0] : 1, a.length > 1 ? a[1] : (a.length > 0 ? a[0] : 1));
                    break;
                case "rotate":
                    step.setRotate(a.length > 0 ? a[0] : 0, a.length > 2 ? a[1] : 0, a.length > 2 ? a[2] : 0);
                    break;
                case "skewX":
                    step.setSkew((float) Math.tan(Math.toRadians(a.length > 0 ? a[0] : 0)), 0);
                    break;
                default:
                    step.setSkew(0, (float) Math.tan(Math.toRadians(a.length > 0 ? a[0] : 0)));
                    break;
            }
            // Transforms apply right to left: the later ones act first on the element.
            matrix.preConcat(step);
        }
        return matrix;
    }

    // ---- shapes ----

    private static Path shape(String tag, XmlPullParser p) {
        Path path = new Path();
        switch (tag) {
            case "path":
                parsePathData(p.getAttributeValue(null, "d"), path);
                return path;
            case "rect": {
                float x = number(p.getAttributeValue(null, "x"));
                float y = number(p.getAttributeValue(null, "y"));
                float w = number(p.getAttributeValue(null, "width"));
                float h = number(p.getAttributeValue(null, "height"));
                float rx = number(p.getAttributeValue(null, "rx"));
                float ry = p.getAttributeValue(null, "ry") != null ? number(p.getAttributeValue(null, "ry")) : rx;
                path.addRoundRect(new RectF(x, y, x + w, y + h), rx, rx > 0 && ry == 0 ? rx : ry, Path.Direction.CW);
                return path;
            }
            case "circle":
            case "ellipse": {
                float cx = number(p.getAttributeValue(null, "cx"));
                float cy = number(p.getAttributeValue(null, "cy"));
                float rx = number(p.getAttributeValue(null, tag.equals("circle") ? "r" : "rx"));
                float ry = tag.equals("circle") ? rx : number(p.getAttributeValue(null, "ry"));
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "line":
                path.moveTo(number(p.getAttributeValue(null, "x1")), number(p.getAttributeValue(null, "y1")));
                path.lineTo(number(p.getAttributeValue(null, "x2")), number(p.getAttributeValue(null, "y2")));
                return path;
            case "polyline":
            case "polygon": {
                float[] a = numbers(p.getAttributeValue(null, "points"));
                for (int i = 0; i + 1 < a.length; i += 2) {
                    if (i == 0) {
                        path.moveTo(a[0], a[1]);
                    } else {
                        path.lineTo(a[i], a[i + 1]);
                    }
                }
                if (tag.equals("polygon")) {
                    path.close();
                }
                return path;
            }
            default:
                return null;
        }
    }

    /** SVG path data: M L H V C S Q T A Z in absolute and relative forms. */
    private static void parsePathData(String d, Path path) {
        if (d == null) {
            return;
        }
        Matcher m = Pattern.compile("([MmLlHhVvCcSsQqTtAaZz])|" + NUMBER.pattern()).matcher(d);
        List<Object> tokens = new ArrayList<>();
        while (m.find()) {
            tokens.add(m.group(1) != null ? (Object) m.group(1).charAt(0) : (Object) Float.parseFloat(m.group()));
        }
        char cmd = 'M';
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char last = ' ';
        int i = 0;
        while (i < tokens.size()) {
            if (tokens.get(i) instanceof Character) {
                cmd = (Character) tokens.get(i++);
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                    last = cmd;
                    continue;
                }
            } else if (cmd == 'Z' || cmd == 'z') {
                return;   // numbers after a closepath: malformed
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            int need = "Mm Ll Tt".indexOf(cmd) >= 0 ? 2 : "HhVv".indexOf(cmd) >= 0 ? 1
                    : "SsQq".indexOf(cmd) >= 0 ? 4 : "Cc".indexOf(cmd) >= 0 ? 6 : 7;
            if (i + need > tokens.size()) {
                break;
            }
            float[] a = new float[need];
            for (int k = 0; k < need; k++) {
                Object t = tokens.get(i + k);
                if (!(t instanceof Float)) {
                    return;   // malformed: stop here, as browsers do
                }
                a[k] = (Float) t;
            }
            i += need;
            char upper = Character.toUpperCase(cmd);
            boolean curveBefore = "CcSs".indexOf(last) >= 0, quadBefore = "QqTt".indexOf(last) >= 0;
            switch (upper) {
                case 'M':
                    x = ox + a[0];
                    y = oy + a[1];
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a moveto are linetos.
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + a[0];
                    y = oy + a[1];
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + a[0];
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = (rel ? y : 0) + a[0];
                    path.lineTo(x, y);
                    break;
                case 'C':
                    path.cubicTo(ox + a[0], oy + a[1], ox + a[2], oy + a[3], ox + a[4], oy + a[5]);
                    ctrlX = ox + a[2];
                    ctrlY = oy + a[3];
                    x = ox + a[4];
                    y = oy + a[5];
                    break;
                case 'S': {
                    float c1x = curveBefore ? 2 * x - ctrlX : x, c1y = curveBefore ? 2 * y - ctrlY : y;
                    path.cubicTo(c1x, c1y, ox + a[0], oy + a[1], ox + a[2], oy + a[3]);
                    ctrlX = ox + a[0];
                    ctrlY = oy + a[1];
                    x = ox + a[2];
                    y = oy + a[3];
                    break;
                }
                case 'Q':
                    path.quadTo(ox + a[0], oy + a[1], ox + a[2], oy + a[3]);
                    ctrlX = ox + a[0];
                    ctrlY = oy + a[1];
                    x = ox + a[2];
                    y = oy + a[3];
                    break;
                case 'T': {
                    ctrlX = quadBefore ? 2 * x - ctrlX : x;
                    ctrlY = quadBefore ? 2 * y - ctrlY : y;
                    x = ox + a[0];
                    y = oy + a[1];
                    path.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                default: {
                    float ex = ox + a[5], ey = oy + a[6];
                    arc(path, x, y, ex, ey, a[0], a[1], a[2], a[3] != 0, a[4] != 0);
                    x = ex;
                    y = ey;
                    break;
                }
            }
            last = cmd;
        }
    }

    /** An elliptical arc from endpoint form (SVG 1.1 appendix F.6), as short line segments. */
    private static void arc(Path path, float x1, float y1, float x2, float y2, float rx, float ry,
                            float angle, boolean large, boolean sweep) {
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        if (rx == 0 || ry == 0 || (x1 == x2 && y1 == y2)) {
            path.lineTo(x2, y2);
            return;
        }
        double phi = Math.toRadians(angle), cos = Math.cos(phi), sin = Math.sin(phi);
        double dx = (x1 - x2) / 2.0, dy = (y1 - y2) / 2.0;
        double px = cos * dx + sin * dy, py = -sin * dx + cos * dy;
        double lambda = px * px / (rx * rx) + py * py / (ry * ry);
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * py * py - ry * ry * px * px;
        double coef = Math.sqrt(Math.max(0, num / (rx * rx * py * py + ry * ry * px * px))) * (large == sweep ? -1 : 1);
        double cxp = coef * rx * py / ry, cyp = -coef * ry * px / rx;
        double cx = cos * cxp - sin * cyp + (x1 + x2) / 2.0, cy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
        double start = Math.atan2((py - cyp) / ry, (px - cxp) / rx);
        double end = Math.atan2((-py - cyp) / ry, (-px - cxp) / rx);
        double extent = end - start;
        if (sweep && extent < 0) {
            extent += 2 * Math.PI;
        } else if (!sweep && extent > 0) {
            extent -= 2 * Math.PI;
        }
        // Drawn as short line segments along the ellipse, turned by its angle.
        int steps = (int) Math.ceil(Math.abs(extent) / (Math.PI / 16));
        for (int k = 1; k < steps; k++) {
            double t = start + extent * k / steps;
            double ux = rx * Math.cos(t), uy = ry * Math.sin(t);
            path.lineTo((float) (cx + cos * ux - sin * uy), (float) (cy + sin * ux + cos * uy));
        }
        path.lineTo(x2, y2);
    }
}
