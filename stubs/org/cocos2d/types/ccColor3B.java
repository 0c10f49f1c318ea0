// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.types;

public class ccColor3B {
    public static final ccColor3B ccBLACK = new ccColor3B(0, 0, 0), ccWHITE = new ccColor3B(255, 255, 255),
        ccYELLOW = new ccColor3B(255, 255, 0);
    public int r, g, b;

    public ccColor3B(int r, int g, int b) { this.r = r; this.g = g; this.b = b; }
}
