// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.menus;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.nodes.CCNode;

/** A menu entry; activate() calls target's public method selector(Object sender). Anchor (0.5, 0.5). */
public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    private boolean enabled = true;

    protected CCMenuItem(Object target, String selector) {
        this.target = target; this.selector = selector;
        setAnchorPoint(0.5f, 0.5f);
    }

    public void activate() { if (enabled && target != null && selector != null) CCCallFunc.invoke(target, selector, this); }
    public void selected() {}
    public void unselected() {}
    public void setIsEnabled(boolean b) { enabled = b; }
    public boolean isEnabled() { return enabled; }
}
