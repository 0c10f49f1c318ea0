// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;
import org.cocos2d.opengl.CCTexture2D;

/** Named list of frames (images) a sprite can show with setDisplayFrame. */
public class CCAnimation {
    final String name;
    final List<CCTexture2D> frames = new ArrayList<>();

    private CCAnimation(String n) { name = n; }
    public static CCAnimation animation(String name) { return new CCAnimation(name); }
    public void addFrame(String image) { frames.add(CCTextureCache.sharedTextureCache().addImage(image)); }
}
