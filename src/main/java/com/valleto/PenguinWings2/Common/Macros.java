package com.valleto.PenguinWings2.Common;

import com.badlogic.gdx.physics.box2d.World;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The layers are laid out on a logical 480x320 screen. INIT_SIZE_SCALE reads the window size, and
 * the helpers below turn logical positions into window ones and scale the art to the window.
 */
public class Macros {
	public static CGSize m_szLogical = CGSize.make(480, 320);
	public static CGSize m_szWindow = CGSize.make(480, 320);
	/** Window size over logical size, per axis. */
	public static CGSize m_szScale = CGSize.make(1, 1);
	/** Window width over height. */
	public static float m_ftWIN_RATIO = 1.5f;

	public static void INIT_SIZE_SCALE() {
		CGSize win = CCDirector.sharedDirector().winSize();
		m_szWindow = CGSize.make(win.width, win.height);
		m_szScale = CGSize.make(win.width / m_szLogical.width, win.height / m_szLogical.height);
		m_ftWIN_RATIO = win.width / win.height;
	}

	public static float LOGICAL_TO_REAL_X(float x) {
		return x * m_szScale.width;
	}

	public static float LOGICAL_TO_REAL_Y(float y) {
		return y * m_szScale.height;
	}

	public static float REAL_TO_LOGICAL_X(float x) {
		return x / m_szScale.width;
	}

	public static CGPoint LOGICAL_TO_REAL(CGPoint pt) {
		return CGPoint.ccp(LOGICAL_TO_REAL_X(pt.x), LOGICAL_TO_REAL_Y(pt.y));
	}

	public static CGRect LOGICAL_TO_REAL(CGRect rt) {
		return CGRect.make(LOGICAL_TO_REAL_X(rt.origin.x), LOGICAL_TO_REAL_Y(rt.origin.y),
				LOGICAL_TO_REAL_X(rt.size.width), LOGICAL_TO_REAL_Y(rt.size.height));
	}

	public static void CORRECT_SCALE(CCNode node) {
		node.setScaleX(m_szScale.width);
		node.setScaleY(m_szScale.height);
	}

	/** Scales both axes by the horizontal factor, keeping the art's proportions. */
	public static void CORRECT_SCALE_X(CCNode node) {
		node.setScale(m_szScale.width);
	}

	/** Places the node at a logical point without changing its scale. */
	public static void POSITION_NODE(CCNode node, float x, float y) {
		node.setPosition(LOGICAL_TO_REAL_X(x), LOGICAL_TO_REAL_Y(y));
	}

	/** Scales the node to the window and places it at a logical point. */
	public static void LOCATE_NODE(CCNode node, float x, float y) {
		CORRECT_SCALE(node);
		POSITION_NODE(node, x, y);
	}

	public static void LOCATE_NODE(CCNode node, CGPoint pt) {
		LOCATE_NODE(node, pt.x, pt.y);
	}

	public static void LOCATE_NODE(CCNode parent, CCNode node, float x, float y) {
		LOCATE_NODE(node, x, y);
		parent.addChild(node);
	}

	public static void LOCATE_NODE_CENTER(CCNode node) {
		LOCATE_NODE(node, m_szLogical.width / 2, m_szLogical.height / 2);
	}

	public static void LOCATE_NODE_CENTER(CCNode parent, CCNode node) {
		LOCATE_NODE_CENTER(node);
		parent.addChild(node);
	}

	public static CCLabel MAKE_LABEL(String text, String font, float size, ccColor3B color) {
		CCLabel label = CCLabel.makeLabel(text, font, size);
		label.setColor(color);
		return label;
	}

	/** Shows the layer in a new scene at once. */
	public static void REPLACE_LAYER(CCLayer from, CCLayer to) {
		CCScene scene = CCScene.node();
		scene.addChild(to);
		CCDirector.sharedDirector().replaceScene(scene);
	}

	/** Shows the layer in a new scene through a fade of the given length and colour. */
	public static void REPLACE_LAYER_WITH_FADE(CCLayer from, CCLayer to, float seconds, ccColor3B color) {
		CCScene scene = CCScene.node();
		scene.addChild(to);
		CCDirector.sharedDirector().replaceScene(CCFadeTransition.transition(seconds, scene, color));
	}

	/** Destroys the Box2D world and its bodies. */
	public static void CLEAN_WOLD(World world) {
		if (world != null)
			world.dispose();
	}
}
