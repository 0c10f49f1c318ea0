// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.base;

/** An action of a known duration: step adds dt to elapsed and applies update(fraction); done once elapsed >= duration. */
public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration, elapsed;

    protected CCFiniteTimeAction(float d) { duration = d; }

    public float getDuration() { return duration; }
    /** Time past the end, carried by a sequence into its next step. */
    public float leftover() { return Math.max(0, elapsed - duration); }

    @Override public void startWithTarget(org.cocos2d.nodes.CCNode t) { super.startWithTarget(t); elapsed = 0; }
    @Override public void step(float dt) { elapsed += dt; update(duration <= 0 ? 1 : Math.min(1, elapsed / duration)); }
    @Override public boolean isDone() { return elapsed >= duration; }
    public abstract void update(float t);
}
