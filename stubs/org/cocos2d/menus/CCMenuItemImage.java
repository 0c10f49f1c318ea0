// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

/** Shows its normal image, or the selected one while pressed. */
public class CCMenuItemImage extends CCMenuItem {
    private final CCSprite normal, pressed;

    private CCMenuItemImage(String n, String s) {
        super(null, null);
        normal = CCSprite.sprite(n); pressed = CCSprite.sprite(s);
        setContentSize(normal.getContentSize());
        for (CCSprite sp : new CCSprite[] {normal, pressed}) { sp.setAnchorPoint(0, 0); addChild(sp); }
        pressed.setVisible(false);
    }

    public static CCMenuItemImage item(String normalImage, String selectedImage) { return new CCMenuItemImage(normalImage, selectedImage); }

    @Override public void selected() { super.selected(); normal.setVisible(false); pressed.setVisible(true); }
    @Override public void unselected() { super.unselected(); normal.setVisible(true); pressed.setVisible(false); }
}
