// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.events;

import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * Targeted delegates first (lower priority first, equal ones newest first): one whose ccTouchesBegan
 * returns true gets that touch's moves and end, and, if swallowing, keeps it from the rest. Then standard delegates
 * get every event not swallowed.
 */
public class CCTouchDispatcher {
    private static final CCTouchDispatcher shared = new CCTouchDispatcher();
    private final List<Handler> targeted = new ArrayList<>(), standard = new ArrayList<>();
    private boolean dispatchEvents = true;

    private static class Handler {
        final CCTouchDelegateProtocol d; final int priority; final boolean swallows;
        final Set<Integer> claimed = new HashSet<>();
        boolean removed;
        Handler(CCTouchDelegateProtocol d, int priority, boolean swallows) { this.d = d; this.priority = priority; this.swallows = swallows; }
    }

    public static CCTouchDispatcher sharedDispatcher() { return shared; }

    public void addTargetedDelegate(CCTouchDelegateProtocol d, int priority, boolean swallows) { add(targeted, new Handler(d, priority, swallows)); }
    public void addDelegate(CCTouchDelegateProtocol d, int priority) { add(standard, new Handler(d, priority, false)); }

    private void add(List<Handler> list, Handler h) {
        for (Handler o : targeted) if (o.d == h.d) throw new IllegalStateException("Delegate already added to touch dispatcher.");
        for (Handler o : standard) if (o.d == h.d) throw new IllegalStateException("Delegate already added to touch dispatcher.");
        int i = 0;
        while (i < list.size() && list.get(i).priority < h.priority) i++; // newest first among equals, as in cocos2d
        list.add(i, h);
    }

    public void removeDelegate(CCTouchDelegateProtocol d) {
        for (List<Handler> list : List.of(targeted, standard)) for (Handler h : list) if (h.d == d) h.removed = true;
        targeted.removeIf(h -> h.removed);
        standard.removeIf(h -> h.removed);
    }

    public void removeAllDelegates() {
        for (Handler h : targeted) h.removed = true;
        for (Handler h : standard) h.removed = true;
        targeted.clear(); standard.clear();
    }

    /** Off while a scene transition runs: no new touches begin, and standard delegates get nothing. */
    public void setDispatchEvents(boolean b) { dispatchEvents = b; }

    /** Called on the main thread with each MotionEvent the game view gets. */
    public void touchEvent(MotionEvent e) {
        int a = e.getActionMasked(), id = e.getPointerId(e.getActionIndex());
        int phase = a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_POINTER_DOWN ? 0 : a == MotionEvent.ACTION_MOVE ? 1
            : a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_POINTER_UP ? 2 : a == MotionEvent.ACTION_CANCEL ? 3 : -1;
        if (phase < 0 || !dispatchEvents && phase == 0) return;
        if (a == MotionEvent.ACTION_DOWN) for (Handler h : targeted) h.claimed.clear(); // a new gesture
        List<Handler> ts = new ArrayList<>(targeted), ss = new ArrayList<>(standard);
        for (Handler h : ts) {
            if (h.removed) continue;
            boolean mine = phase == 0 ? h.d.ccTouchesBegan(e) && h.claimed.add(id)
                : phase == 2 ? h.claimed.remove(id) : !h.claimed.isEmpty();
            if (!mine) continue;
            if (phase == 1) h.d.ccTouchesMoved(e);
            else if (phase == 2) h.d.ccTouchesEnded(e);
            else if (phase == 3) { h.claimed.clear(); h.d.ccTouchesCancelled(e); }
            if (h.swallows) return;
        }
        if (dispatchEvents) for (Handler h : ss) if (!h.removed) call(h.d, phase, e);
    }

    private static void call(CCTouchDelegateProtocol d, int phase, MotionEvent e) {
        if (phase == 0) d.ccTouchesBegan(e);
        else if (phase == 1) d.ccTouchesMoved(e);
        else if (phase == 2) d.ccTouchesEnded(e);
        else d.ccTouchesCancelled(e);
    }
}
