// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

/** Text drawn from a char-map image of fixed-size cells starting at startChar. */
public class CCLabelAtlas extends CCNode {
    private final CCTexture2D charMap;
    private final int itemWidth, itemHeight;
    private final char startChar;
    private String string;

    private CCLabelAtlas(String s, String map, int w, int h, char start) {
        charMap = CCTextureCache.sharedTextureCache().addImage(map);
        itemWidth = w; itemHeight = h; startChar = start;
        setString(s);
    }

    public static CCLabelAtlas label(String s, String charMap, int w, int h, char start) { return new CCLabelAtlas(s, charMap, w, h, start); }

    public void setString(String s) { string = s; setContentSize(CGSize.make(s.length() * itemWidth, itemHeight)); }
}
