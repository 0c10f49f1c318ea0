// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.nodes.CCNode;

public class CCProgressTo extends CCIntervalAction {
    private final float to;
    private float from;

    private CCProgressTo(float d, float p) { super(d); to = p; }
    public static CCProgressTo action(float d, float p) { return new CCProgressTo(d, p); }
    /**
     * Starts from the timer's current percentage even at 100, where cocos2d resets a starting 100
     * to 0.
     */
    @Override public void startWithTarget(CCNode t) { super.startWithTarget(t); from = ((CCProgressTimer) t).getPercentage(); }
    @Override public void update(float t) { ((CCProgressTimer) target).setPercentage(from + (to - from) * t); }
}
