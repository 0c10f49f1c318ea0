// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.nodes;

import java.util.HashMap;
import java.util.Map;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;

/** An image node; content size = its texture rect (the image size in pixels by default). Anchor (0.5, 0.5). */
public class CCSprite extends CCNode {
    private CCTexture2D texture;
    private CGRect rect = CGRect.make(0, 0, 0, 0);
    private ccColor3B color = ccColor3B.ccWHITE;
    private int opacity = 255;
    private ccBlendFunc blendFunc;
    private final Map<String, CCAnimation> animations = new HashMap<>();

    protected CCSprite() { setAnchorPoint(0.5f, 0.5f); }

    public static CCSprite sprite(String asset) { return sprite(CCTextureCache.sharedTextureCache().addImage(asset)); }
    public static CCSprite sprite(CCTexture2D t) { return sprite(t, CGRect.make(0, 0, t.getWidth(), t.getHeight())); }

    public static CCSprite sprite(CCTexture2D t, CGRect r) {
        CCSprite s = new CCSprite();
        s.texture = t;
        s.setTextureRect(r);
        return s;
    }

    public CCTexture2D getTexture() { return texture; }

    public void setTextureRect(CGRect r) {
        rect = CGRect.make(r.origin.x, r.origin.y, r.size.width, r.size.height);
        setContentSize(r.size);
    }

    public CGRect getTextureRect() { return CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height); }
    /**
     * Color, opacity and blend function are only stored in this stub; unlike cocos2d, nothing is
     * ever drawn with them.
     */
    public void setColor(ccColor3B c) { color = c; }
    public void setOpacity(int o) { opacity = o; }
    public void setBlendFunc(ccBlendFunc f) { blendFunc = f; }
    public void addAnimation(CCAnimation a) { animations.put(a.name, a); }

    /** Shows frame idx of the named animation (whole image). */
    public void setDisplayFrame(String anim, int idx) {
        texture = animations.get(anim).frames.get(idx);
        setTextureRect(CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
    }
}
