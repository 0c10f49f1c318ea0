package com.valleto.PenguinWings2.Managers;

import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

/**
 * Names and places of the shared art: world names used in image names, and where each avatar
 * item sits in the store's preview box (BgCharacter.png, logical x 193..381, y 62..250).
 */
public class ResourceManager {
	static ResourceManager _sharedResourceManager;

	static final String[] szStageName = {"snow", "desert", "city", "mars"};

	/** Logical centre of each avatar category: 0 penguin, 1 flag, 2 glass, 3 hat, 4 suit. */
	static final CGPoint[] itemPosition = {
		CGPoint.ccp(287, 150),	// penguin, in the middle of the box
		CGPoint.ccp(337, 160),	// flag, beside it
		CGPoint.ccp(287, 172),	// glasses, on its face
		CGPoint.ccp(287, 204),	// hat, on its head
		CGPoint.ccp(287, 128),	// suit, on its body
	};

	public static ResourceManager sharedResourceManager() {
		if (_sharedResourceManager == null)
			_sharedResourceManager = new ResourceManager();
		return _sharedResourceManager;
	}

	/** Loads what the splash screen shows. */
	public void loadLoadingData() {
		CCTextureCache.sharedTextureCache().addImage("Default.png");
	}

	/** Warms the texture cache for the images the menus open with; the rest load on first use. */
	public void loadData() {
		CCTextureCache.sharedTextureCache().addImage("titleBG.jpg");
		CCTextureCache.sharedTextureCache().addImage("loading.png");
	}

	/** World name for a stage index 0..3. */
	public String returnszName(int stageIndex) {
		return szStageName[stageIndex];
	}

	public CCSprite getTextureWithName(String name) {
		return CCSprite.sprite(name + ".png");
	}

	public CGPoint returnItemPosition(int category, int idx) {
		CGPoint pt = itemPosition[category];
		return CGPoint.ccp(pt.x, pt.y);
	}

	public float returnEquipY(int category, int idx) {
		return itemPosition[category].y;
	}

	public void removeSprite(CCSprite sprite) {
		sprite.removeFromParentAndCleanup(true);
	}

	public void removeTogleMenuItem(CCMenuItemToggle item) {
		item.removeFromParentAndCleanup(true);
	}
}
