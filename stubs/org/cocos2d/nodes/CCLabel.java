// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.nodes;

import android.graphics.Paint;
import android.graphics.Typeface;
import java.util.HashMap;
import java.util.Map;
import org.cocos2d.types.CGSize;

/** Text in a font from the app's assets; content size is the measured text (or the given dimensions). */
public class CCLabel extends CCSprite {
    public enum TextAlignment { LEFT, CENTER, RIGHT }

    private static final Map<String, Typeface> fonts = new HashMap<>();
    private final Paint paint = new Paint();
    private final CGSize dimensions;
    private String string;

    private CCLabel(String s, CGSize dim, String font, float size) {
        Typeface tf = fonts.get(font);
        if (tf == null) fonts.put(font, tf = Typeface.createFromAsset(CCDirector.theApp.getAssets(), font));
        paint.setTypeface(tf);
        paint.setTextSize(size);
        dimensions = dim;
        setString(s);
    }

    public static CCLabel makeLabel(String s, String font, float size) { return new CCLabel(s, CGSize.zero(), font, size); }

    public static CCLabel makeLabel(String s, CGSize dim, TextAlignment align, String font, float size) { return new CCLabel(s, dim, font, size); }

    public void setString(String s) {
        string = s;
        if (dimensions.width > 0 && dimensions.height > 0) { setContentSize(dimensions); return; }
        Paint.FontMetrics m = paint.getFontMetrics();
        float w = paint.measureText(s), h = m.descent - m.ascent, size = paint.getTextSize();
        // where the platform cannot measure text (no font metrics), estimate from the font size
        if (h <= 0) { h = size; w = Math.max(w, s.length() * size * 0.6f); }
        setContentSize(CGSize.make((float) Math.ceil(w), (float) Math.ceil(h)));
    }

    public String getString() { return string; }
}
