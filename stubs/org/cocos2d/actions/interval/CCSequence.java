// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions one after another, each starting when reached and getting the time its predecessor left over. */
public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] acts;
    private int idx;
    private boolean started;

    private CCSequence(CCFiniteTimeAction[] a) {
        super(0);
        acts = a;
        for (CCFiniteTimeAction x : a) duration += x.getDuration();
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] a = new CCFiniteTimeAction[rest.length + 1];
        a[0] = first;
        System.arraycopy(rest, 0, a, 1, rest.length);
        return new CCSequence(a);
    }

    @Override public void startWithTarget(CCNode t) { super.startWithTarget(t); idx = 0; started = false; }

    @Override public void step(float dt) {
        elapsed += dt;
        while (idx < acts.length) {
            CCFiniteTimeAction a = acts[idx];
            if (!started) { a.startWithTarget(target); started = true; }
            a.step(dt);
            if (!a.isDone()) return;
            a.stop();
            dt = a.leftover();
            idx++; started = false;
        }
    }

    @Override public void stop() { if (started && idx < acts.length) acts[idx].stop(); idx = acts.length; }
    @Override public boolean isDone() { return idx >= acts.length; }
    /**
     * Empty in this stub, so an outer action that drives this one through update(t), such as an
     * ease, moves nothing; in cocos2d a sequence's update(t) runs its actions.
     */
    @Override public void update(float t) {}
}
