/*
 * Builds the store screen: a background, four tab toggles, a close button, a coin counter and a
 * powerup counter, plus four sub-layers of which only one is visible and touchable at a time. Each
 * tab action shows its own sub-layer, hides the other three and turns off their touch, then calls
 * selectSideState to show the matching side art, set all four toggles and record the tab index in
 * PenguinWings.nSelectIdx. draw copies the coin and powerup amounts from AppSettings into the
 * labels on every frame. A scheduled callback replaces the coin label whenever the amount changes.
 * actionBack leaves for the title or level layer depending on PenguinWings.fFromTitleLayer, then
 * clears that flag.
 */
package com.valleto.PenguinWings2.Layers;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class StoreLayer extends CCLayer {
	/**
	 * Points at the store layer that entered last. It is null until a store has been shown.
	 */
	static StoreLayer _sharedStoreLayer = null;

	CCSprite sprTitle, boxSprite;
	CCMenuItemToggle btnAvator;
	CCMenuItemToggle btnUpgrade;
	CCMenuItemToggle btnPowerup;
	CCMenuItemToggle btnBuyCoin;
	GrowButton btnTabExit;

	CCLabel labelMyPC, labelMyPowerup;
	CCSprite sprCoin, sprPowerup;

	/**
	 * Number of tabs; bgSideSprite holds one side image per tab, indexed 0 to 3 in the same order
	 * as the tab buttons.
	 */
	final int SIDE_NUM = 4;
	CCSprite[] bgSideSprite = new CCSprite[SIDE_NUM];

	StoreSubAvatarLayer subAvatarLayer;
	StoreSubUpgradeLayer subUpgradeLayer;
	StoreSubPowerupLayer subPowerupLayer;
	StoreSubCoinLayer subCoinLayer;
	/**
	 * True only while the avatar tab is the one shown; every tab action rewrites it.
	 */
	boolean avatarDowned;
	boolean fPushEnable;

	public static CCScene scene() {
		CCScene scene = CCScene.node();

		_sharedStoreLayer = new StoreLayer();

		// add layer as a child to scene
		scene.addChild(_sharedStoreLayer);

		return scene;
	}

	public static StoreLayer sharedStoreLayer() {
		return _sharedStoreLayer;
	}

	public StoreLayer() {
		setIsTouchEnabled(true);
	}

	/**
	 * Last coin amount seen by onSearchCoinFontSize; the label is rebuilt only when the amount
	 * differs from this.
	 */
	int m_nTmpScore;

	@Override
	public void onEnter() {
		super.onEnter();
		_sharedStoreLayer = this;

		// Starts at -100 so the first scheduled tick sees a change and builds the coin label,
		// unless the balance is exactly -100.
		m_nTmpScore = -100;

		SoundManager.sharedSoundManager().playBackgroundMusic(3);

		sprTitle = CCSprite.sprite("BgMain.png");
		Macros.LOCATE_NODE_CENTER(this, sprTitle);

		boxSprite = CCSprite.sprite("BgBox.png");
		Macros.LOCATE_NODE_CENTER(this, boxSprite);

		String szName;
		// Loads BgSide1.png to BgSide4.png into slots 0 to 3, all at the same top-left spot, so
		// selectSideState only needs to switch visibility.
		for (int i = 0; i < SIDE_NUM; i++) {
			szName = String.format("BgSide%d.png", i + 1);
			bgSideSprite[i] = CCSprite.sprite(szName);
			bgSideSprite[i].setAnchorPoint(0, 1f);
			Macros.LOCATE_NODE(this, bgSideSprite[i], 11f, 313f);
		}

		labelMyPC = CCLabel.makeLabel("11", CGSize.zero(),
				CCLabel.TextAlignment.LEFT, "Spheric.ttf", 18);
		labelMyPC.setAnchorPoint(0.0f, 1f);
		Macros.LOCATE_NODE(this, labelMyPC, 70f, 290f);

		sprCoin = CCSprite.sprite("smallCoin.png");
		sprCoin.setAnchorPoint(0.0f, 1f);
		Macros.LOCATE_NODE(this, sprCoin, 13f, 309f);

		// Each toggle gets two items; index 0 shows the _on image and index 1 the _off image, and
		// selectSideState puts the chosen tab on index 1.
		CCMenuItemImage btnImg1 = CCMenuItemImage.item("btAvatar_on.png",
				"btAvatar_on.png");
		CCMenuItemImage btnImg2 = CCMenuItemImage.item("btAvatar_off.png",
				"btAvatar_off.png");
		btnAvator = CCMenuItemToggle.item(this, "actionShowSelAvatar", btnImg1,
				btnImg2);
		Macros.LOCATE_NODE(btnAvator, 35f, 272f);

		btnImg1 = CCMenuItemImage.item("btUpGrades_on.png", "btUpGrades_on.png");
		btnImg2 = CCMenuItemImage
				.item("btUpGrades_off.png", "btUpGrades_off.png");
		btnUpgrade = CCMenuItemToggle.item(this, "actionShowSelUpgrade",
				btnImg1, btnImg2);
		Macros.LOCATE_NODE(btnUpgrade, 35f, 206f);

		btnImg1 = CCMenuItemImage.item("btPowerUps_on.png", "btPowerUps_on.png");
		btnImg2 = CCMenuItemImage
				.item("btPowerUps_off.png", "btPowerUps_off.png");
		btnPowerup = CCMenuItemToggle.item(this, "actionShowSelPowerup",
				btnImg1, btnImg2);
		Macros.LOCATE_NODE(btnPowerup, 35f, 140f);

		btnImg1 = CCMenuItemImage.item("btBuyCoins_on.png", "btBuyCoins_on.png");
		btnImg2 = CCMenuItemImage
				.item("btBuyCoins_off.png", "btBuyCoins_off.png");
		btnBuyCoin = CCMenuItemToggle.item(this, "actionShowSelBuyCoin",
				btnImg1, btnImg2);
		Macros.LOCATE_NODE(btnBuyCoin, 35f, 74f);

		btnAvator.setAnchorPoint(0, 1.0f);
		btnUpgrade.setAnchorPoint(0, 1.0f);
		btnPowerup.setAnchorPoint(0, 1.0f);
		btnBuyCoin.setAnchorPoint(0, 1.0f);

		// create menu
		CCMenu menu1 = CCMenu.menu(btnAvator, btnUpgrade, btnPowerup, btnBuyCoin);
		addChild(menu1);
		// Menu origin at 0,0 so the item positions set above are used as they stand.
		menu1.setPosition(0, 0);

		btnTabExit = GrowButton.button("btClose_on.png", "btClose_off.png",
				this, "actionBack");
		Macros.POSITION_NODE(btnTabExit, 460f, 300f);
		addChild(btnTabExit);

		// This layer is already running after super.onEnter, so adding each sub-layer runs its
		// onEnter, and its buttons exist before actionShowSelAvatar calls setTouchState on it.
		subAvatarLayer = new StoreSubAvatarLayer();
		addChild(subAvatarLayer);
		subAvatarLayer.setIsTouchEnabled(true);

		subUpgradeLayer = new StoreSubUpgradeLayer();
		addChild(subUpgradeLayer);
		subUpgradeLayer.setVisible(false);
		subUpgradeLayer.setIsTouchEnabled(false);

		subPowerupLayer = new StoreSubPowerupLayer();
		addChild(subPowerupLayer);
		subPowerupLayer.setVisible(false);
		subPowerupLayer.setIsTouchEnabled(false);

		subCoinLayer = new StoreSubCoinLayer();
		addChild(subCoinLayer);
		subCoinLayer.setVisible(false);
		subCoinLayer.setIsTouchEnabled(false);

		avatarDowned = true;

		labelMyPowerup = CCLabel.makeLabel("11", "Spheric.ttf", 18);
		Macros.LOCATE_NODE(this, labelMyPowerup, 153f, 290f);

		// Must be created before actionShowSelAvatar runs below, since every tab action changes
		// the visibility of sprPowerup and labelMyPowerup.
		sprPowerup = CCSprite.sprite("rocket.png");
		Macros.LOCATE_NODE(this, sprPowerup, 126f, 295f);
		// Multiplies the current scale, so the rocket ends at 45% of whatever scale it had after
		// placement.
		sprPowerup.setScaleX(sprPowerup.getScaleX() * 0.45f);
		sprPowerup.setScaleY(sprPowerup.getScaleY() * 0.45f);

		// Opens on the avatar tab; actionShowSelAvatar repeats this call, and it also sets the
		// touch state of each sub-layer.
		selectSideState(0);
		actionShowSelAvatar(null);

		// Runs onSearchCoinFontSize on each scheduler tick for as long as the layer is scheduled.
		schedule("onSearchCoinFontSize");
	}

	public void actionShowSelAvatar(Object sender) {
		subAvatarLayer.setVisible(true);
		subUpgradeLayer.setVisible(false);
		subPowerupLayer.setVisible(false);
		subCoinLayer.setVisible(false);

		subAvatarLayer.setTouchState(true);
		subUpgradeLayer.setTouchState(false);
		subPowerupLayer.setTouchState(false);
		subCoinLayer.setTouchState(false);

		// The powerup icon and count are shown only on the powerups tab.
		sprPowerup.setVisible(false);
		labelMyPowerup.setVisible(false);

		selectSideState(0);
		avatarDowned = true;
	}

	public void actionShowSelUpgrade(Object sender) {
		subAvatarLayer.setVisible(false);
		subUpgradeLayer.setVisible(true);
		subPowerupLayer.setVisible(false);
		subCoinLayer.setVisible(false);

		subAvatarLayer.setTouchState(false);
		subUpgradeLayer.setTouchState(true);
		subPowerupLayer.setTouchState(false);
		subCoinLayer.setTouchState(false);

		sprPowerup.setVisible(false);
		labelMyPowerup.setVisible(false);

		selectSideState(1);

		avatarDowned = false;
	}

	public void actionShowSelPowerup(Object sender) {
		subAvatarLayer.setVisible(false);
		subUpgradeLayer.setVisible(false);
		subPowerupLayer.setVisible(true);
		subCoinLayer.setVisible(false);

		sprPowerup.setVisible(true);
		labelMyPowerup.setVisible(true);

		subAvatarLayer.setTouchState(false);
		subUpgradeLayer.setTouchState(false);
		subPowerupLayer.setTouchState(true);
		subCoinLayer.setTouchState(false);

		selectSideState(2);

		avatarDowned = false;
	}

	public void actionShowSelBuyCoin(Object sender) {
		subAvatarLayer.setVisible(false);
		subUpgradeLayer.setVisible(false);
		subPowerupLayer.setVisible(false);
		subCoinLayer.setVisible(true);

		subAvatarLayer.setTouchState(false);
		subUpgradeLayer.setTouchState(false);
		subPowerupLayer.setTouchState(false);
		subCoinLayer.setTouchState(true);

		sprPowerup.setVisible(false);
		labelMyPowerup.setVisible(false);

		selectSideState(3);

		avatarDowned = false;
	}

	/**
	 * Asks the hosting activity to show its popup, then fades through black over 0.3 seconds to
	 * the title layer if the store was opened from there, otherwise to the level layer.
	 */
	public void actionBack(Object sender) {
		PenguinWings activity = (PenguinWings) CCDirector.sharedDirector()
				.getActivity();

		activity.showRevmobPopup();

		if (PenguinWings.fFromTitleLayer) {
			Macros.REPLACE_LAYER_WITH_FADE(this, new TitleLayer(), 0.3f,
					ccColor3B.ccBLACK);
		} else {
			Macros.REPLACE_LAYER_WITH_FADE(this, new LevelLayer(), 0.3f,
					ccColor3B.ccBLACK);
		}
		// Cleared after every exit, so the next store visit goes back to the level layer unless
		// the caller sets the flag again.
		PenguinWings.fFromTitleLayer = false;
	}

	/**
	 * Calls AppSettings and sets both label strings on each frame, so the counters follow
	 * purchases made in any sub-layer.
	 */
	@Override
	public void draw(GL10 gl) {
		int nGold = AppSettings.getMyPC();
		labelMyPC.setString(String.format("%d", nGold));

		int nPowerups = AppSettings.getPowerups();
		labelMyPowerup.setString(String.format("%d", nPowerups));
	}

	/**
	 * nIdx must be 0 to 3; a value outside that range throws at bgSideSprite[nIdx] before any
	 * toggle is touched. Index 3 falls into the final else branch.
	 */
	public void selectSideState(int nIdx) {
		// Shared through PenguinWings so code outside this layer can read which tab is open.
		PenguinWings.nSelectIdx = nIdx;

		// Hides all four side images first, so only the one for nIdx stays visible even when the
		// same tab is chosen twice.
		for (int i = 0; i < SIDE_NUM; i++) {
			bgSideSprite[i].setVisible(false);
		}
		bgSideSprite[nIdx].setVisible(true);

		if (nIdx == 0) {
			btnAvator.setSelectedIndex(1);
			btnUpgrade.setSelectedIndex(0);
			btnPowerup.setSelectedIndex(0);
			btnBuyCoin.setSelectedIndex(0);
		} else if (nIdx == 1) {
			btnAvator.setSelectedIndex(0);
			btnUpgrade.setSelectedIndex(1);
			btnPowerup.setSelectedIndex(0);
			btnBuyCoin.setSelectedIndex(0);
		} else if (nIdx == 2) {
			btnAvator.setSelectedIndex(0);
			btnUpgrade.setSelectedIndex(0);
			btnPowerup.setSelectedIndex(1);
			btnBuyCoin.setSelectedIndex(0);
		} else {
			btnAvator.setSelectedIndex(0);
			btnUpgrade.setSelectedIndex(0);
			btnPowerup.setSelectedIndex(0);
			btnBuyCoin.setSelectedIndex(1);
		}
	}

	// rebuilds the coin label with a smaller font when the amount gets large
	public void onSearchCoinFontSize(float dt) {

		// The old label is removed with cleanup and a new one is made at a smaller size once the
		// balance passes five digits. For example, 99999 gives size 18 and 100000 gives size 14.
		// The new label shows "11" until the next draw sets its text.
		int nGold = AppSettings.getMyPC();
		if (m_nTmpScore != nGold) {
			m_nTmpScore = nGold;
			this.removeChild(labelMyPC, true);
			if (nGold > 99999) {
				labelMyPC = CCLabel.makeLabel("11", CGSize.zero(),
						CCLabel.TextAlignment.LEFT, "Spheric.ttf", 14);
				Macros.LOCATE_NODE(this, labelMyPC, 45f, 302f);
				labelMyPC.setAnchorPoint(0.0f, 1f);
			} else {
				labelMyPC = CCLabel.makeLabel("11", CGSize.zero(),
						CCLabel.TextAlignment.LEFT, "Spheric.ttf", 18);
				Macros.LOCATE_NODE(this, labelMyPC, 45f, 302f);
				labelMyPC.setAnchorPoint(0.0f, 1f);
			}
		}
	}

}
