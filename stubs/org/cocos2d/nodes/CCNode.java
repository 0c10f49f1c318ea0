// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/** Node tree; timers and actions run (through CCDirector's frames) only while the node is running. */
public class CCNode {
    /** Nodes that have timers or actions; the director ticks them. */
    static final Set<CCNode> active = new LinkedHashSet<>();

    private final List<CCNode> children = new ArrayList<>();
    private CCNode parent;
    private int zOrder, tag = -1;
    private boolean running, visible = true;
    protected boolean isRelativeAnchorPoint = true;
    private float x, y, ax, ay, scaleX = 1, scaleY = 1, rotation;
    private CGSize contentSize = CGSize.zero();
    private final List<Timer> timers = new ArrayList<>();
    private final List<CCAction> actions = new ArrayList<>();

    private static class Timer {
        final String name; float interval, elapsed;
        Timer(String name, float interval) { this.name = name; this.interval = interval; }
    }

    // ---- tree
    public void addChild(CCNode n) { addChild(n, n.zOrder, n.tag); }
    public void addChild(CCNode n, int z) { addChild(n, z, n.tag); }

    public void addChild(CCNode n, int z, int tag) {
        if (n.parent != null) throw new IllegalStateException("child already added");
        n.zOrder = z; n.tag = tag; n.parent = this;
        int i = 0;
        while (i < children.size() && children.get(i).zOrder <= z) i++;
        children.add(i, n);
        if (running) n.onEnter();
    }

    public List<CCNode> getChildren() { return children; }
    public CCNode getParent() { return parent; }

    public void removeChild(CCNode n, boolean cleanup) {
        if (n == null || !children.remove(n)) return;
        if (n.running) n.onExit();
        if (cleanup) n.cleanup();
        n.parent = null;
    }

    public void removeFromParentAndCleanup(boolean cleanup) { if (parent != null) parent.removeChild(this, cleanup); }
    public void removeSelf() { removeFromParentAndCleanup(true); }
    public void removeAllChildren(boolean cleanup) { for (CCNode c : new ArrayList<>(children)) removeChild(c, cleanup); }

    // ---- geometry
    public void setPosition(float x, float y) { this.x = x; this.y = y; }
    public void setPosition(CGPoint p) { setPosition(p.x, p.y); }
    public CGPoint getPosition() { return CGPoint.ccp(x, y); }
    public void setAnchorPoint(float x, float y) { ax = x; ay = y; }
    public void setScale(float s) { scaleX = scaleY = s; }
    public float getScale() { return scaleX; }
    public void setScaleX(float s) { scaleX = s; }
    public void setScaleY(float s) { scaleY = s; }
    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public void setRotation(float r) { rotation = r; }
    public void setVisible(boolean v) { visible = v; }
    public boolean getVisible() { return visible; }
    public void setContentSize(CGSize s) { contentSize = CGSize.make(s.width, s.height); }
    public CGSize getContentSize() { return CGSize.make(contentSize.width, contentSize.height); }

    /** Node space to parent space: translate(position) rotate(clockwise) scale translate(-anchor * size). */
    private CGPoint toParent(float px, float py) {
        if (isRelativeAnchorPoint) { px -= ax * contentSize.width; py -= ay * contentSize.height; }
        px *= scaleX; py *= scaleY;
        double r = Math.toRadians(rotation), c = Math.cos(r), s = Math.sin(r);
        return CGPoint.ccp((float) (px * c + py * s) + x, (float) (-px * s + py * c) + y);
    }

    private CGPoint fromParent(float px, float py) {
        px -= x; py -= y;
        double r = Math.toRadians(rotation), c = Math.cos(r), s = Math.sin(r);
        float qx = (float) (px * c - py * s) / scaleX, qy = (float) (px * s + py * c) / scaleY;
        if (isRelativeAnchorPoint) { qx += ax * contentSize.width; qy += ay * contentSize.height; }
        return CGPoint.ccp(qx, qy);
    }

    public CGRect getBoundingBox() {
        float w = contentSize.width, h = contentSize.height, minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (float[] c : new float[][] {{0, 0}, {w, 0}, {0, h}, {w, h}}) {
            CGPoint p = toParent(c[0], c[1]);
            minX = Math.min(minX, p.x); minY = Math.min(minY, p.y); maxX = Math.max(maxX, p.x); maxY = Math.max(maxY, p.y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }

    public CGPoint convertToNodeSpace(CGPoint p) {
        if (parent != null) p = parent.convertToNodeSpace(p);
        return fromParent(p.x, p.y);
    }

    // ---- life cycle and drawing
    public boolean isRunning() { return running; }

    public void onEnter() {
        running = true;
        for (CCNode c : new ArrayList<>(children)) if (c.parent == this && !c.running) c.onEnter();
    }

    public void onExit() {
        running = false;
        for (CCNode c : new ArrayList<>(children)) if (c.parent == this && c.running) c.onExit();
    }

    /** Stops actions and timers here and below. */
    public void cleanup() {
        stopAllActions(); timers.clear(); active.remove(this);
        for (CCNode c : new ArrayList<>(children)) c.cleanup();
    }

    /**
     * Children are visited in z order, but no position, rotation or scale transform is applied and
     * no GL calls are made, whereas cocos2d pushes the matrix and transforms the node before
     * drawing it.
     */
    public void visit(GL10 gl) {
        if (!visible) return;
        List<CCNode> copy = new ArrayList<>(children);
        for (CCNode c : copy) if (c.zOrder < 0) c.visit(gl);
        draw(gl);
        for (CCNode c : copy) if (c.zOrder >= 0) c.visit(gl);
    }

    public void draw(GL10 gl) {}

    // ---- actions
    public CCAction runAction(CCAction a) {
        actions.add(a); active.add(this);
        a.startWithTarget(this);
        return a;
    }

    public void stopAllActions() {
        for (CCAction a : new ArrayList<>(actions)) a.stop();
        actions.clear();
    }

    // ---- timers: public void name(float dt), found by reflection
    public void schedule(String name) { schedule(name, 0); }

    public void schedule(String name, float interval) {
        for (Timer t : timers) if (name.equals(t.name)) { t.interval = interval; return; }
        timers.add(new Timer(name, interval));
        active.add(this);
    }

    public void unschedule(String name) { timers.removeIf(t -> name.equals(t.name)); }
    public void scheduleUpdate() { schedule("update"); }
    public void unscheduleUpdate() { unschedule("update"); }
    public void update(float dt) {}

    /** One frame for every running node's timers, then for their actions. */
    static void tick(float dt) {
        List<CCNode> nodes = new ArrayList<>(active);
        for (CCNode n : nodes) {
            for (Timer t : new ArrayList<>(n.timers)) {
                if (!n.running || !n.timers.contains(t)) continue;
                t.elapsed += dt;
                if (t.elapsed < t.interval) continue;
                float e = t.elapsed; t.elapsed = 0;
                CCCallFunc.invoke(n, t.name, e);
            }
        }
        for (CCNode n : nodes) {
            for (CCAction a : new ArrayList<>(n.actions)) {
                if (!n.running || !n.actions.contains(a)) continue;
                a.step(dt);
                if (a.isDone() && n.actions.remove(a)) a.stop();
            }
            if (n.timers.isEmpty() && n.actions.isEmpty()) active.remove(n);
        }
    }
}
