// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import org.cocos2d.opengl.CCTexture2D;

/** Textures by key: an asset name loaded from the app's assets, or a Bitmap given with a key. */
public class CCTextureCache {
    private static final CCTextureCache shared = new CCTextureCache();
    private final Map<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() { return shared; }

    /** Throws when the asset is missing or not an image. */
    public CCTexture2D addImage(String name) {
        CCTexture2D t = textures.get(name);
        if (t != null) return t;
        Bitmap b;
        try (InputStream in = CCDirector.theApp.getAssets().open(name)) {
            b = BitmapFactory.decodeStream(in);
        } catch (IOException e) { throw new IllegalArgumentException("cannot load image " + name, e); }
        if (b == null) throw new IllegalArgumentException("not an image: " + name);
        textures.put(name, t = new CCTexture2D(b));
        return t;
    }

    public CCTexture2D addImage(Bitmap b, String key) {
        CCTexture2D t = new CCTexture2D(b);
        textures.put(key, t);
        return t;
    }

    public void removeTexture(String key) { textures.remove(key); }
}
