// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.opengl;

import android.graphics.Bitmap;
import javax.microedition.khronos.opengles.GL10;

/** A loaded image (the Bitmap is kept; nothing is uploaded). */
public class CCTexture2D {
    private static Bitmap.Config defaultFormat = Bitmap.Config.ARGB_8888;
    private Bitmap bitmap;
    private final int width, height;

    public CCTexture2D(Bitmap b) { bitmap = b; width = b.getWidth(); height = b.getHeight(); }

    public static void setDefaultAlphaPixelFormat(Bitmap.Config c) { defaultFormat = c; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setTexParameters(int min, int mag, int wrapS, int wrapT) {}
    public void releaseTexture(GL10 gl) { bitmap = null; }
}
