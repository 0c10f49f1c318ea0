/*
 * Shows an overlay on the main background with two choices: Yes sets the new-state flag in
 * AppSettings and fades to the store, while close asks the GameOverLayer singleton to remove this
 * layer.
 */
package com.valleto.PenguinWings2.Layers;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class NewDesignLayer extends CCLayer
{
	/**
	 * Created in the field initializer, which runs before the constructor body positions it.
	 */
	CCSprite bgSprite = CCSprite.sprite("BgMain.png");
	
	CCSprite overSprite;
	
	public NewDesignLayer()
	{
		Macros.LOCATE_NODE_CENTER(this, bgSprite);
		overSprite = CCSprite.sprite("newBg.png");
		Macros.LOCATE_NODE_CENTER(this, overSprite);
		
		GrowButton btnYes = GrowButton.button("btnYes_on.png", "btnYes_off.png", this, "actionYes");
		Macros.POSITION_NODE(btnYes, 240f, 35f);
		addChild(btnYes);
		
		GrowButton btnTabExit = GrowButton.button("btClose_on.png", "btClose_off.png", this, "actionBack");
		Macros.POSITION_NODE(btnTabExit, 456f, 297f);
		addChild(btnTabExit);
	}
	
	public void actionBack(Object sender)
	{
		GameOverLayer overLayer = GameOverLayer.instance();
		overLayer.removeNewDesignLayer();
	}
	
	public void actionYes(Object sender)
	{
		AppSettings.setStateNewState(true);
		Macros.REPLACE_LAYER_WITH_FADE(this, new StoreLayer(), 0.3f, ccColor3B.ccBLACK);
	}

}
