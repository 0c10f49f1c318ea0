// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.protocols;

import android.view.MotionEvent;

public interface CCTouchDelegateProtocol {
    boolean ccTouchesBegan(MotionEvent event);
    boolean ccTouchesMoved(MotionEvent event);
    boolean ccTouchesEnded(MotionEvent event);
    boolean ccTouchesCancelled(MotionEvent event);
}
