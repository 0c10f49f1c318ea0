// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;

/** The game's view: a plain View whose touches go at once to CCTouchDispatcher. */
public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context c) {
        super(c);
        if (c instanceof Activity) CCDirector.theApp = (Activity) c;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        CCTouchDispatcher.sharedDispatcher().touchEvent(e);
        return true;
    }
}
