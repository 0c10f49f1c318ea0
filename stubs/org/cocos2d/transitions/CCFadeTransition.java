// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;
import org.cocos2d.types.ccColor3B;

/** Given to CCDirector.replaceScene: the old scene stays for t seconds, then the new one runs. */
public class CCFadeTransition extends CCScene {
    private final float duration;
    private final CCScene inScene;

    private CCFadeTransition(float t, CCScene s) { duration = t; inScene = s; }
    public static CCFadeTransition transition(float t, CCScene s, ccColor3B color) { return new CCFadeTransition(t, s); }
    public float getDuration() { return duration; }
    public CCScene inScene() { return inScene; }
}
