// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.types;

public class ccColor4F {
    public float r, g, b, a;
}
