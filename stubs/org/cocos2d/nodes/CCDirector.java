// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Runs one frame per animation interval on the main looper while a scene runs and the director is not paused:
 * timers and actions advance by the frame's real time, a pending fade advances, then the running scene is visited.
 */
public class CCDirector {
    public static Activity theApp;
    /** A GL10 whose every call does nothing (returns 0 / false / null). */
    public static final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
        Class<?> r = m.getReturnType();
        return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
    });
    private static CCDirector shared;

    private Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::frame;
    private CCScene running;
    private CCFadeTransition fade;
    private float fadeLeft;
    private boolean started, paused;
    private long last, intervalMs = 16;
    private int orientation = 1;

    public static CCDirector sharedDirector() {
        if (shared == null) shared = new CCDirector();
        return shared;
    }

    public void attachInView(View v) { if (v.getContext() instanceof Activity) theApp = (Activity) v.getContext(); }
    public Activity getActivity() { return theApp; }
    public void setDeviceOrientation(int o) { orientation = o; }
    public void setDisplayFPS(boolean b) {}
    public void setAnimationInterval(double seconds) { intervalMs = Math.max(1, Math.round(seconds * 1000)); }

    /** The display; with orientation 2 (landscape) width is the longer side. */
    public CGSize winSize() {
        DisplayMetrics d = (theApp != null ? theApp.getResources() : Resources.getSystem()).getDisplayMetrics();
        float a = Math.max(d.widthPixels, d.heightPixels), b = Math.min(d.widthPixels, d.heightPixels);
        return orientation == 2 || orientation == 3 ? CGSize.make(a, b) : CGSize.make(b, a);
    }

    public CGPoint convertToGL(CGPoint p) { return CGPoint.ccp(p.x, winSize().height - p.y); }

    public CCScene getRunningScene() { return running; }
    public boolean isPaused() { return paused; }

    /** Enters the first scene (a scene still running from before is exited) and starts the frames. */
    public void runWithScene(CCScene s) {
        if (running != null) { running.onExit(); running.cleanup(); }
        endFade();
        running = s;
        s.onEnter();
        started = true;
        last = SystemClock.uptimeMillis();
        post();
    }

    /** At once for a plain scene; a CCFadeTransition keeps the old scene until its time has run. */
    public void replaceScene(CCScene s) {
        if (running == null) { runWithScene(s instanceof CCFadeTransition ? ((CCFadeTransition) s).inScene() : s); return; }
        if (s instanceof CCFadeTransition) {
            fade = (CCFadeTransition) s;
            fadeLeft = fade.getDuration();
            CCTouchDispatcher.sharedDispatcher().setDispatchEvents(false);
            return;
        }
        endFade();
        CCScene old = running;
        running = s;
        old.onExit();
        old.cleanup();
        s.onEnter();
    }

    private void endFade() {
        fade = null;
        CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(frame);
    }

    public void resume() {
        if (!paused) return;
        paused = false;
        last = SystemClock.uptimeMillis();
        post();
    }

    /** Exits the running scene, stops the frames and forgets all state, so a new activity can start again. */
    public void end() {
        handler.removeCallbacks(frame);
        if (running != null) { running.onExit(); running.cleanup(); }
        CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
        CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);
        CCNode.active.clear();
        shared = null;
    }

    private void post() {
        handler.removeCallbacks(frame);
        if (handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        if (started && !paused) handler.postDelayed(frame, intervalMs);
    }

    private void frame() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - last) / 1000f;
        last = now;
        post();
        CCNode.tick(dt);
        if (fade != null && (fadeLeft -= dt) <= 0) replaceScene(fade.inScene());
        if (running != null) running.visit(gl);
    }
}
