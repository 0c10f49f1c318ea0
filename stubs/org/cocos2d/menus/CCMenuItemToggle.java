// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.menus;

import org.cocos2d.types.CGSize;

/** Shows one of its items; activating it steps to the next item, then calls target.selector(this). */
public class CCMenuItemToggle extends CCMenuItem {
    private final CCMenuItem[] items;
    private int selectedIndex = -1;

    private CCMenuItemToggle(Object target, String selector, CCMenuItem[] items) {
        super(target, selector);
        this.items = items;
        setSelectedIndex(0);
    }

    public static CCMenuItemToggle item(Object target, String selector, CCMenuItem... items) { return new CCMenuItemToggle(target, selector, items); }

    public void setSelectedIndex(int i) {
        if (i == selectedIndex) return;
        if (selectedIndex >= 0) removeChild(items[selectedIndex], false);
        selectedIndex = i;
        CCMenuItem it = items[i];
        CGSize s = it.getContentSize();
        setContentSize(s);
        addChild(it);
        it.setPosition(s.width / 2, s.height / 2);
    }

    @Override public void activate() {
        if (!isEnabled()) return;
        items[selectedIndex].unselected();
        setSelectedIndex((selectedIndex + 1) % items.length);
        super.activate();
    }

    @Override public void selected() { super.selected(); items[selectedIndex].selected(); }
    @Override public void unselected() { super.unselected(); items[selectedIndex].unselected(); }
}
