// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint to;
    private CGPoint from;

    private CCMoveTo(float d, CGPoint p) { super(d); to = CGPoint.ccp(p.x, p.y); }
    public static CCMoveTo action(float d, CGPoint p) { return new CCMoveTo(d, p); }
    @Override public void startWithTarget(CCNode t) { super.startWithTarget(t); from = t.getPosition(); }
    @Override public void update(float t) { target.setPosition(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t); }
}
