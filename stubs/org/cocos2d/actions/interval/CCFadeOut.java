// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCSprite;

/** Fades a sprite or label to opacity 0. */
public class CCFadeOut extends CCIntervalAction {
    private CCFadeOut(float d) { super(d); }
    public static CCFadeOut action(float d) { return new CCFadeOut(d); }
    @Override public void update(float t) { ((CCSprite) target).setOpacity((int) (255 * (1 - t))); }
}
