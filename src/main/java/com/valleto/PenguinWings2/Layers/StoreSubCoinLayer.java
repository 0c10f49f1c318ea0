/*
 * Coin-purchase tab of the store: it shows a preview image, its price, two arrows that cycle
 * through six items and a buy button. The arrows keep currentItem in 0 to 5 and start the preview
 * animation; partway through, changePreviewSprite swaps the image for BigCoins(currentItem +
 * 1).png, while the price label is updated right away. actionBuy passes currentItem to the hosting
 * activity's buyCoins. StoreLayer toggles the three buttons through setTouchState, which needs
 * onEnter to have created them.
 */
package com.valleto.PenguinWings2.Layers;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.PenguinWings;

import java.lang.reflect.Method;

import org.cocos2d.actions.ease.CCEaseBackInOut;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class StoreSubCoinLayer extends CCLayer {
	public static final int kTagArrowLeft = 2;
	public static final int kTagArrowRight = 3;
	public static final int kTag_Lock = 4;
	public static final int kTag_Unlock = 5;
	public static final int kTag_Buy = 6;

	CCSprite chBg;
	GrowButton leftStageMenu;
	GrowButton rightStageMenu;
	GrowButton buyMenu;
	CCSprite sprViewLevel;
	CCLabel labelUnlockByGold;

	Method invocation;

	public StoreSubCoinLayer() {
	}

	/**
	 * Number of coin packs; currentItem is kept in 0 to INAPP_TYPE_NUM - 1.
	 */
	final int INAPP_TYPE_NUM = 6;
	int currentItem = 0;

	/**
	 * Design coordinates of the preview image, used both at entry and whenever changePreviewSprite
	 * places a new sprite.
	 */
	float m_nCharacterPlaceX = 291.0f;
	float m_nCharacterPlaceY = 165.0f;

	@Override
	public void onEnter() {
		super.onEnter();

		chBg = CCSprite.sprite("BgCharacter.png");
		chBg.setAnchorPoint(0.0f, 1f);
		Macros.LOCATE_NODE(this, chBg, 193.0f, 250f);

		sprViewLevel = CCSprite.sprite("BigCoins1.png");
		Macros.LOCATE_NODE(this, sprViewLevel, m_nCharacterPlaceX,
				m_nCharacterPlaceY);

		leftStageMenu = GrowButton.button("btLeft_on.png", "btLeft_off.png",
				this, "actionArrowLeft");
		Macros.POSITION_NODE(leftStageMenu, 150f, 162f);
		addChild(leftStageMenu);

		rightStageMenu = GrowButton.button("btRight_on.png", "btRight_off.png",
				this, "actionArrowRight");
		Macros.POSITION_NODE(rightStageMenu, 424f, 162f);
		addChild(rightStageMenu);

		buyMenu = GrowButton.button("btBuy_on.png", "btBuy_off.png", this,
				"actionBuy");
		Macros.POSITION_NODE(buyMenu, 290f, 38f);
		addChild(buyMenu);

		labelUnlockByGold = CCLabel.makeLabel("11", "Spheric.ttf", 22);
		Macros.LOCATE_NODE(this, labelUnlockByGold, 313f, 84f);

		CCSprite bgPrice = CCSprite.sprite("smallCoins.png");
		bgPrice.setAnchorPoint(0.0f, 1f);
		Macros.LOCATE_NODE(this, bgPrice, 235f, 102f);

		setPropertyOfSprites();
	}

	/**
	 * The price comes from AppSettings.getGoldForBuyLevel for the current item.
	 */
	void setPropertyOfSprites() {
		labelUnlockByGold.setString(String.format("%d", AppSettings.getGoldForBuyLevel(currentItem)));
	}

	// slides the preview out, swaps its image, then bounces it back into place
	void animateStagePreview() {
		// Positions are in design units multiplied by Macros.m_szScale, so the same numbers work
		// on any screen size.
		float center_y = m_nCharacterPlaceY * Macros.m_szScale.height;
		CCMoveTo moveto = CCMoveTo.action(0.1f, CGPoint.ccp(0.f, center_y));
		CCEaseBackInOut easein = CCEaseBackInOut.action(moveto);

		CCMoveTo moveto_ref = CCMoveTo.action(0.1f,
				CGPoint.ccp(480.f * Macros.m_szScale.width, center_y));
		CCMoveTo moveto_po2 = CCMoveTo.action(0.1f,
				CGPoint.ccp(270.f * Macros.m_szScale.width, center_y));
		CCMoveTo moveto_po3 = CCMoveTo.action(0.1f,
				CGPoint.ccp(290.f * Macros.m_szScale.width, center_y));
		CCMoveTo moveto_po4 = CCMoveTo.action(0.1f,
				CGPoint.ccp(275.f * Macros.m_szScale.width, center_y));
		CCMoveTo moveto_po5 = CCMoveTo.action(0.1f,
				CGPoint.ccp(280.f * Macros.m_szScale.width, center_y));

		// Runs after the eased move to x = 0, so the image is swapped once the old sprite is off
		// to the left; the moves after it target x = 480, 270, 290, 275 and 280 design units.
		CCCallFuncN func = CCCallFuncN.action(this, "changePreviewSprite");

		CCSequence sequence = CCSequence.actions(easein, func, moveto_ref,
				moveto_po2, moveto_po3, moveto_po4, moveto_po5);

		sprViewLevel.runAction(sequence);

		// Called right away, not inside the sequence, so the price changes before the image does.
		setPropertyOfSprites();
	}

	public void changePreviewSprite(Object sender) {
		// The old sprite is removed with cleanup, which also stops any actions still queued on it.
		sprViewLevel.removeFromParentAndCleanup(true);

		sprViewLevel = CCSprite.sprite(String.format("BigCoins%d.png",
				currentItem + 1));
		Macros.LOCATE_NODE(this, sprViewLevel, m_nCharacterPlaceX,
				m_nCharacterPlaceY);
	}

	public void actionArrowLeft(Object sender) {
		// Wraps below zero: from item 0 the left arrow goes to item 5.
		currentItem--;
		if (currentItem < 0)
			currentItem = INAPP_TYPE_NUM - 1;

		animateStagePreview();
	}

	public void actionArrowRight(Object sender) {
		currentItem++;
		// Wraps above the top: from item 5 the right arrow gives 6 % 6 = 0.
		currentItem = currentItem % INAPP_TYPE_NUM;

		animateStagePreview();
	}

	public void actionBuy(Object sender) {
		PenguinWings activity = (PenguinWings) CCDirector.sharedDirector()
				.getActivity();

		// currentItem is the 0-based pack index, the same one used for the preview file number
		// minus one and for the price lookup.
		activity.buyCoins(currentItem);
	}

	public void setTouchState(boolean fState) {
		leftStageMenu.setIsTouchEnabled(fState);
		rightStageMenu.setIsTouchEnabled(fState);
		buyMenu.setIsTouchEnabled(fState);
	}
}
