// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** The inner action's progress eased back-in-out (overshoots at both ends). */
public class CCEaseBackInOut extends CCIntervalAction {
    private final CCIntervalAction other;

    private CCEaseBackInOut(CCIntervalAction a) { super(a.getDuration()); other = a; }
    public static CCEaseBackInOut action(CCIntervalAction a) { return new CCEaseBackInOut(a); }

    @Override public void startWithTarget(CCNode t) { super.startWithTarget(t); other.startWithTarget(t); }
    @Override public void stop() { other.stop(); }

    @Override public void update(float t) {
        float o = 1.70158f * 1.525f;
        t *= 2;
        if (t < 1) other.update(t * t * ((o + 1) * t - o) / 2);
        else { t -= 2; other.update(t * t * ((o + 1) * t + o) / 2 + 1); }
    }
}
