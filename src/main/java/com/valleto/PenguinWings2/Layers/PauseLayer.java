/*
 * A pause overlay drawn as a half-transparent dark blue layer, with resume, level-menu and restart
 * buttons, and a pause ad shown while it is open. The owner calls setTarget with itself and a
 * method name. Resume and restart both call that method with this layer and then remove the
 * overlay, setting resetGame first so the callback can tell them apart. The menu actions leave for
 * another screen, and every action hides the ad.
 */
package com.valleto.PenguinWings2.Layers;

import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;

import java.lang.reflect.Method;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class PauseLayer extends CCColorLayer
{
	Method invocation;
	Object mReciever;
	String mSelector;
	boolean   resetGame;
	
	public PauseLayer()
	{
		// Takes RGBA with alpha 128 of 255, so the game stays visible underneath.
		super(ccColor4B.ccc4(0, 0, 128, 128));
		
		CCSprite labelSprite = CCSprite.sprite("PauseTxt.png");
		Macros.LOCATE_NODE(this, labelSprite, 240.0f, 219.0f);
		
		CCSprite pwSprite = CCSprite.sprite("PausePwBg.png");
		Macros.LOCATE_NODE(this, pwSprite, 240.0f, 270.0f);
		
		GrowButton btnResume = GrowButton.button("btPauseResume_on.png",
				"btPauseResume_off.png", this, "actionResume");
		Macros.POSITION_NODE(btnResume, 244.0f, 172.0f);
		addChild(btnResume);
		
		GrowButton btnLevelMenu = GrowButton.button("btLevelMenu_on.png",
				"btLevelMenu_off.png", this, "actionLevelMenu");
		Macros.POSITION_NODE(btnLevelMenu, 244.0f, 124.0f);
		addChild(btnLevelMenu);
		
		GrowButton btnNewGame = GrowButton.button("btPauseRestart_on.png",
				"btPauseRestart_off.png", this, "actionNewGame");
		Macros.POSITION_NODE(btnNewGame, 244.0f, 76.0f);
		addChild(btnNewGame);
		
		resetGame = false;
		
		PenguinWings.displayAdView(PenguinWings.getPauseAdView());
	}
	
	public void setTarget(Object rec, String cb)
	{
		mReciever = rec;
		mSelector = cb;
		
		if (rec == null || cb == null)
		{
			return;
		}
		else
		{
			try
			{
				// getMethod finds only a public method named cb that takes one Object, on the
				// receiver's class or its supertypes. If it is missing, or setTarget was never
				// called, invocation keeps its old value (null at first). The invoke calls below
				// then throw, the error is caught and printed, and the layer still removes itself.
				invocation = rec.getClass().getMethod(cb, Object.class);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * @param sender
	 * Back to game
	 */
	public void actionResume(Object sender)
	{
		PenguinWings.hideAdView(PenguinWings.getPauseAdView());
		resetGame = false;
		
		try
		{
			invocation.invoke(mReciever, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		removeFromParentAndCleanup(true);
	}
	
	/**
	 * @param sender
	 * New game from begin
	 */
	public void actionNewGame(Object sender)
	{
		PenguinWings.hideAdView(PenguinWings.getPauseAdView());
		// Set before the callback runs, because resume and restart pass the same arguments and
		// differ only in this flag.
		resetGame = true;
		
		try
		{
			invocation.invoke(mReciever, this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		removeFromParentAndCleanup(true);
	}
	
	/**
	 * @param sender
	 * Goto LevelMenu page.
	 */
	public void actionLevelMenu(Object sender)
	{
		PenguinWings.hideAdView(PenguinWings.getPauseAdView());
		// Stopped before new LevelLayer is evaluated, since that constructor starts its own
		// background music; the new screen is built for the stage last passed to
		// LevelLayer.setStage.
		SoundManager.sharedSoundManager().stopBackgroundMusic();
		
		Macros.REPLACE_LAYER_WITH_FADE(this, new LevelLayer(), 0.30f, ccColor3B.ccBLACK);
		
		removeFromParentAndCleanup(true);
	}
	
	/**
	 * @param sender
	 * Goto MainMenu page.
	 */
	public void actionMainMenu(Object sender)
	{
		PenguinWings.hideAdView(PenguinWings.getPauseAdView());
		SoundManager.sharedSoundManager().stopBackgroundMusic();
		
		Macros.REPLACE_LAYER_WITH_FADE(this, new TitleLayer(), 0.30f, ccColor3B.ccBLACK);
		
		removeFromParentAndCleanup(true);
	}
}
