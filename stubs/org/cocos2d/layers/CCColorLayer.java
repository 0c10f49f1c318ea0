// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
    private final ccColor4B color;

    protected CCColorLayer(ccColor4B c) { color = ccColor4B.ccc4(c.r, c.g, c.b, c.a); }
}
