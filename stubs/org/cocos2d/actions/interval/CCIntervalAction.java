// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected CCIntervalAction(float d) { super(d); }
}
