// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.actions.instant;

/** Calls target's public method by name with the node running the action. */
public class CCCallFuncN extends CCCallFunc {
    private CCCallFuncN(Object target, String method) { super(target, method); }
    public static CCCallFuncN action(Object target, String method) { return new CCCallFuncN(target, method); }
    @Override public void update(float t) { invoke(callee, method, target); }
}
