// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** An action run by CCNode.runAction; the director steps it with each frame's dt. */
public abstract class CCAction {
    protected CCNode target;

    public void startWithTarget(CCNode t) { target = t; }
    public abstract void step(float dt);
    public abstract boolean isDone();
    public void stop() {}
}
