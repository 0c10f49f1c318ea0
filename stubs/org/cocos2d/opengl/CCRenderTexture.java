// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.lang.ref.WeakReference;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

/** An off-screen image of a fixed size; clear() fills it, drawing between begin() and end() leaves it as is. */
public class CCRenderTexture extends CCNode {
    private Bitmap bitmap, image;
    private final CCSprite sprite;

    private CCRenderTexture(int w, int h) {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        sprite = CCSprite.sprite(new CCTexture2D(bitmap));
        addChild(sprite);
    }

    public static CCRenderTexture renderTexture(int w, int h) { return new CCRenderTexture(w, h); }

    public void clear(float r, float g, float b, float a) { bitmap.eraseColor(Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255))); }
    public void begin() {}
    public void end() {}
    public CCSprite getSprite() { return sprite; }
    /** A copy of the image, held here so that the weak reference (as in cocos2d) stays good. */
    public WeakReference<Bitmap> getImageFromBuffer() { image = bitmap.copy(Bitmap.Config.ARGB_8888, false); return new WeakReference<>(image); }

    @Override public void finalize() throws Throwable { bitmap = null; }
}
