// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** The root of a node tree; window-sized, placed by its position only. */
public class CCScene extends CCNode {
    protected CCScene() {
        isRelativeAnchorPoint = false;
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    public static CCScene node() { return new CCScene(); }
}
