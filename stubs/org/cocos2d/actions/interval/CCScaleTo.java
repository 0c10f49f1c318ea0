// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
    private final float to;
    private float fromX, fromY;

    private CCScaleTo(float d, float s) { super(d); to = s; }
    public static CCScaleTo action(float d, float s) { return new CCScaleTo(d, s); }
    @Override public void startWithTarget(CCNode t) { super.startWithTarget(t); fromX = t.getScaleX(); fromY = t.getScaleY(); }
    @Override public void update(float t) { target.setScaleX(fromX + (to - fromX) * t); target.setScaleY(fromY + (to - fromY) * t); }
}
