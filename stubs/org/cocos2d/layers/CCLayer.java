// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.layers;

import android.view.MotionEvent;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

/** Window-sized node; while touch-enabled and running it is registered with the touch dispatcher. */
public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
    private boolean touchEnabled;

    public CCLayer() {
        isRelativeAnchorPoint = false;
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    /** By default a standard delegate (every touch not swallowed by a targeted one). */
    public void registerWithTouchDispatcher() { CCTouchDispatcher.sharedDispatcher().addDelegate(this, 0); }

    public void setIsTouchEnabled(boolean b) {
        if (touchEnabled == b) return;
        touchEnabled = b;
        if (!isRunning()) return;
        if (b) registerWithTouchDispatcher();
        else CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
    }

    @Override public void onEnter() {
        if (touchEnabled) registerWithTouchDispatcher();
        super.onEnter();
    }

    @Override public void onExit() {
        if (touchEnabled) CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    public boolean ccTouchesBegan(MotionEvent e) { return false; }
    public boolean ccTouchesMoved(MotionEvent e) { return false; }
    public boolean ccTouchesEnded(MotionEvent e) { return false; }
    public boolean ccTouchesCancelled(MotionEvent e) { return false; }
}
