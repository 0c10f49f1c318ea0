// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.menus;

import android.view.MotionEvent;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * A layer of menu items, touch-enabled at priority -128 (before layers), swallowing what it takes.
 * A touch released on the enabled, visible item it began on activates that item.
 */
public class CCMenu extends CCLayer {
    private CCMenuItem selected;

    private CCMenu(CCMenuItem[] items) {
        CGSize w = CCDirector.sharedDirector().winSize();
        setPosition(w.width / 2, w.height / 2);
        for (CCMenuItem it : items) addChild(it);
        setIsTouchEnabled(true);
    }

    public static CCMenu menu(CCMenuItem... items) { return new CCMenu(items); }

    @Override public void registerWithTouchDispatcher() { CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -128, true); }

    private CCMenuItem itemAt(MotionEvent e) {
        for (CCNode n = this; n != null; n = n.getParent()) if (!n.getVisible()) return null;
        int i = e.getActionIndex();
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(e.getX(i), e.getY(i)));
        for (CCNode c : getChildren()) {
            if (!(c instanceof CCMenuItem) || !c.getVisible() || !((CCMenuItem) c).isEnabled()) continue;
            CGPoint l = c.convertToNodeSpace(p);
            CGSize s = c.getContentSize();
            if (l.x >= 0 && l.y >= 0 && l.x <= s.width && l.y <= s.height) return (CCMenuItem) c;
        }
        return null;
    }

    @Override public boolean ccTouchesBegan(MotionEvent e) {
        if (selected != null) return false;
        selected = itemAt(e);
        if (selected == null) return false;
        selected.selected();
        return true;
    }

    @Override public boolean ccTouchesMoved(MotionEvent e) {
        CCMenuItem it = itemAt(e);
        if (it != selected) {
            if (selected != null) selected.unselected();
            if ((selected = it) != null) it.selected();
        }
        return true;
    }

    @Override public boolean ccTouchesEnded(MotionEvent e) {
        CCMenuItem it = selected;
        selected = null;
        if (it != null) { it.unselected(); if (itemAt(e) == it) it.activate(); }
        return true;
    }

    @Override public boolean ccTouchesCancelled(MotionEvent e) {
        if (selected != null) selected.unselected();
        selected = null;
        return true;
    }
}
