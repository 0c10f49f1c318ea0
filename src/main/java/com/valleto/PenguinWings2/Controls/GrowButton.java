/*
 * Swaps to the pressed image and scales up by GROW while a touch is held on it, then calls the
 * target's method by reflection when the touch is released inside. Registration with the touch
 * dispatcher follows the node's lifetime: onEnter adds the delegate, onExit removes it, and
 * setIsTouchEnabled changes it only while the node is running. setPressed saves the scale at press
 * time and restores it on release.
 */
package com.valleto.PenguinWings2.Controls;

import android.view.MotionEvent;

import com.valleto.PenguinWings2.Common.Macros;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * An image button that grows while pressed. It takes touches ahead of the layers (a targeted,
 * swallowing delegate) while it is running, its touch is on and it and all its parents are
 * visible. A tap released on it calls the target's public method selector(Object sender).
 */
public class GrowButton extends CCNode implements CCTouchDelegateProtocol {
	/**
	 * With window scale 2 a pressed button shows at 2 × 1.1 = 2.2.
	 */
	static final float GROW = 1.1f;

	CCSprite normalSprite;
	CCSprite pressedSprite;
	Object target;
	Method selector;
	boolean touchEnabled = true;
	boolean pressed;
	float baseScaleX, baseScaleY;

	public static GrowButton button(String normalImage, String pressedImage, Object target, String selector) {
		return new GrowButton(normalImage, pressedImage, target, selector);
	}

	protected GrowButton(String normalImage, String pressedImage, Object target, String selector) {
		normalSprite = CCSprite.sprite(normalImage);
		pressedSprite = CCSprite.sprite(pressedImage);
		CGSize size = normalSprite.getContentSize();
		setContentSize(size);
		setAnchorPoint(0.5f, 0.5f);
		normalSprite.setPosition(size.width / 2, size.height / 2);
		pressedSprite.setPosition(size.width / 2, size.height / 2);
		pressedSprite.setVisible(false);
		addChild(normalSprite);
		addChild(pressedSprite);
		// The content size stays in image pixels; contains compares in node space, which undoes
		// this scale.
		Macros.CORRECT_SCALE(this);

		this.target = target;
		try {
			// getMethod finds only public methods taking exactly one Object, so a wrong name fails
			// at construction rather than on the first tap.
			this.selector = target.getClass().getMethod(selector, Object.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no public " + selector + "(Object) in " + target.getClass(), e);
		}
	}

	public void setIsTouchEnabled(boolean enabled) {
		// Repeating the current state does nothing, which keeps the delegate from being registered
		// twice.
		if (touchEnabled == enabled)
			return;
		touchEnabled = enabled;
		// Off stage only the flag changes; onEnter reads it later.
		if (!isRunning())
			return;
		if (enabled) {
			CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -1, true);
		} else {
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			// Turning touch off mid-press restores the normal image and scale.
			setPressed(false);
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if (touchEnabled)
			CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, -1, true);
	}

	@Override
	public void onExit() {
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		setPressed(false);
		super.onExit();
	}

	void setPressed(boolean down) {
		// Without this guard a second press would save the grown scale as the base and grow again,
		// compounding the scale.
		if (down == pressed)
			return;
		pressed = down;
		normalSprite.setVisible(!down);
		pressedSprite.setVisible(down);
		if (down) {
			baseScaleX = getScaleX();
			baseScaleY = getScaleY();
			setScaleX(baseScaleX * GROW);
			setScaleY(baseScaleY * GROW);
		} else {
			setScaleX(baseScaleX);
			setScaleY(baseScaleY);
		}
	}

	boolean isShown() {
		// A hidden parent also hides the button from touches.
		for (CCNode node = this; node != null; node = node.getParent())
			if (!node.getVisible())
				return false;
		return true;
	}

	/** Whether the event's pointer lies inside this button's bounds on screen. */
	boolean contains(MotionEvent event) {
		// The action index selects the pointer that changed; convertToGL flips the y axis, and
		// convertToNodeSpace removes position and scale. The bounds are inclusive.
		int i = event.getActionIndex();
		CGPoint pt = convertToNodeSpace(CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(i), event.getY(i))));
		CGSize size = getContentSize();
		return pt.x >= 0 && pt.y >= 0 && pt.x <= size.width && pt.y <= size.height;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		// Returning false leaves the touch to other delegates.
		if (!touchEnabled || !isShown() || !contains(event))
			return false;
		setPressed(true);
		return true;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		// Sliding off reverts the look; sliding back on grows it again.
		setPressed(contains(event));
		return true;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		// The visibility check is repeated, so a button hidden mid-press does not fire.
		boolean inside = contains(event) && isShown();
		setPressed(false);
		if (inside) {
			try {
				selector.invoke(target, this);
			} catch (InvocationTargetException e) {
				// The target's own exception is unwrapped and rethrown unchecked.
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		setPressed(false);
		return true;
	}
}
