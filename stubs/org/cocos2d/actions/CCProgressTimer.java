// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

/** An image shown in part: keeps its type and percentage (0..100). Anchor (0.5, 0.5). */
public class CCProgressTimer extends CCNode {
    private final CCTexture2D texture;
    private int type;
    private float percentage;

    private CCProgressTimer(String image) {
        texture = CCTextureCache.sharedTextureCache().addImage(image);
        setContentSize(CGSize.make(texture.getWidth(), texture.getHeight()));
        setAnchorPoint(0.5f, 0.5f);
    }

    public static CCProgressTimer progress(String image) { return new CCProgressTimer(image); }
    public void setType(int t) { type = t; }
    public void setPercentage(float p) { percentage = Math.max(0, Math.min(100, p)); }
    public float getPercentage() { return percentage; }
}
