/*
 * Builds the level-select screen for one stage: a 5-by-4 grid of twenty level tiles, where
 * unlocked tiles show their number and a star rating and locked tiles show a padlock. The stage
 * comes from the static field set by setStage, so it must be set before the constructor or scene()
 * runs, and the unlocked count is read once at construction. A single-finger release over an
 * unlocked tile calls actionLevel. That shows a loading image and starts GameLayer after a short
 * delay, or sends the player to HelpLayer first. onExit nulls every sprite array.
 */
package com.valleto.PenguinWings2.Layers;

import android.view.MotionEvent;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.Managers.SoundManager;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class LevelLayer extends CCLayer
{
	private final static int MAX_LEVEL_NUM = 20;
	private final static int ROW_LEVEL_NUM = 5;
	
	/**
	 * Static, so it is shared by every instance and never reset here; PauseLayer's level-menu
	 * button rebuilds this screen for whatever stage was last set.
	 */
	private static int stage = 0;
	/**
	 * Count of unlocked levels: the tile at index i is playable when i < level, so a value of 3
	 * unlocks indices 0 to 2, shown as 1 to 3.
	 */
	private int level = 0;
	
	/**
	 * Index of selected level.
	 */
	private int nLevelIdx = 0;
	
	private CCSprite[] levelSprite = new CCSprite[MAX_LEVEL_NUM];
	private CCSprite[] lockSprite = new CCSprite[MAX_LEVEL_NUM];
	private CCLabel[] levelFont = new CCLabel[MAX_LEVEL_NUM];
	private CCSprite[] star1OnSprite = new CCSprite[MAX_LEVEL_NUM];
	private CCSprite[] star2OnSprite = new CCSprite[MAX_LEVEL_NUM];
	private CCSprite[] star3OnSprite = new CCSprite[MAX_LEVEL_NUM];
	private CCSprite[] star1OffSprite = new CCSprite[MAX_LEVEL_NUM];
	private CCSprite[] star2OffSprite = new CCSprite[MAX_LEVEL_NUM];
	private CCSprite[] star3OffSprite = new CCSprite[MAX_LEVEL_NUM];
	
	private CCSprite levelSelSprite;

	public LevelLayer() 
	{
		level = AppSettings.getLevelForStage(stage);
		
		SoundManager.sharedSoundManager().playBackgroundMusic(3);
		
		// add background
		levelSelSprite = CCSprite.sprite(String.format("BgLevelSelect_%s.jpg",
				ResourceManager.sharedResourceManager().returnszName(stage - 1)));
		Macros.LOCATE_NODE_CENTER(this, levelSelSprite);
		
		// add back button
		GrowButton backMenu = GrowButton.button("worldBtArrow_on.png", "worldBtArrow_off.png",
				this, "actionBack");
		Macros.POSITION_NODE(backMenu, 43.0f, 290.0f);
		addChild(backMenu);
		
		// add store button
		GrowButton btnStore = GrowButton.button("btGOStore_on.png",
				"btGOStore_off.png", this, "actionStore");
		Macros.POSITION_NODE(btnStore, 380.0f, 290.0f);
		addChild(btnStore);
		
		int nLockStartX;
		int nLabelStartX;
		
		// Stages 2 and 3 place the padlock and number two pixels further left than the other
		// stages.
		if (stage == 2 || stage == 3)
		{
			nLockStartX = 76;
			nLabelStartX = 76;
		}
		else
		{
			nLockStartX = 78;
			nLabelStartX = 78;
		}
		
		String szStarOn;
		// Stage 1 uses the second lit-star image; every other stage uses the first.
		if ((stage - 1) == 0)
		{
			szStarOn = "LevelStarOn2";
		}
		else
		{
			szStarOn = "LevelStarOn1";
		}
		
		for (int i = 0; i < MAX_LEVEL_NUM; i++)
		{
			// Tiles fill row by row, 86 pixels apart across and 56 apart downward; for example, i
			// = 7 gives row 1, column 2, so the tile sits at x = 2*86+76 = 248, y = 214-56 = 158.
			int nRow = i / ROW_LEVEL_NUM;
			int nCol = i % ROW_LEVEL_NUM;
			
			lockSprite[i] = CCSprite.sprite("LevelSelectLock.png");
			Macros.LOCATE_NODE(lockSprite[i], nCol * 86 + nLockStartX, 210 - nRow * 56);
			
			// Every label and star sprite is created, but only labels of unlocked tiles are added
			// and numbered, and only one sprite of each lit/unlit star pair is added.
			levelFont[i] = Macros.MAKE_LABEL("11", "nobilty.ttf", 32, ccColor3B.ccWHITE);
			Macros.LOCATE_NODE(levelFont[i], nCol * 86 + nLabelStartX, 208 - nRow * 56);

			star1OnSprite[i] = CCSprite.sprite(String.format("%s.png", szStarOn));
			star1OffSprite[i] = CCSprite.sprite("LevelStarOff.png");
			Macros.LOCATE_NODE(star1OnSprite[i], nCol * 86 + 53, 238 - nRow * 56);
			Macros.LOCATE_NODE(star1OffSprite[i], nCol * 86 + 53, 238 - nRow * 56);
			star1OnSprite[i].setRotation(330.0f);
			star1OffSprite[i].setRotation(330.0f);
			
			star2OnSprite[i] = CCSprite.sprite(String.format("%s.png", szStarOn));
			star2OffSprite[i] = CCSprite.sprite("LevelStarOff.png");
			Macros.LOCATE_NODE(star2OnSprite[i], nCol * 86 + 76, 244 - nRow * 56);
			Macros.LOCATE_NODE(star2OffSprite[i], nCol * 86 + 76, 244 - nRow * 56);
			
			star3OnSprite[i] = CCSprite.sprite(String.format("%s.png", szStarOn));
			star3OffSprite[i] = CCSprite.sprite("LevelStarOff.png");
			Macros.LOCATE_NODE(star3OnSprite[i], nCol * 86 + 99, 238 - nRow * 56);
			Macros.LOCATE_NODE(star3OffSprite[i], nCol * 86 + 99, 238 - nRow * 56);
			star3OnSprite[i].setRotation(30.0f);
			star3OffSprite[i].setRotation(30.0f);
			
			if (i <= level - 1)
			{				
				levelSprite[i] = CCSprite.sprite(String.format("LevelOn_%s.png",
						ResourceManager.sharedResourceManager().returnszName(stage - 1)));
				Macros.LOCATE_NODE(levelSprite[i], nCol * 86 + 76, 214 - nRow * 56);

				addChild(levelSprite[i]);
				addChild(levelFont[i]);
				levelFont[i].setString(String.format("%d", i + 1));
				
				// A lower ranking means more stars: 1 lights all three, 2 lights two, 3 lights
				// one, and any other value shows three unlit stars.
				int levelRanking = AppSettings.getRankingForLevel(i + 1, stage);
				if (levelRanking == 1)
				{
					addChild(star1OnSprite[i]);
					addChild(star2OnSprite[i]);
					addChild(star3OnSprite[i]);					
				}
				else if (levelRanking == 2)
				{
					addChild(star1OnSprite[i]);
					addChild(star2OnSprite[i]);
					addChild(star3OffSprite[i]);
				}
				else if (levelRanking == 3)
				{
					addChild(star1OnSprite[i]);
					addChild(star2OffSprite[i]);
					addChild(star3OffSprite[i]);
				}
				else
				{
					addChild(star1OffSprite[i]);
					addChild(star2OffSprite[i]);
					addChild(star3OffSprite[i]);
				}
			}
			else
			{
				levelSprite[i] = CCSprite.sprite(String.format("LevelOff_%s.png",
						ResourceManager.sharedResourceManager().returnszName(stage - 1)));
				Macros.LOCATE_NODE(levelSprite[i], nCol * 86 + 76, 214 - nRow * 56);
				addChild(levelSprite[i]);
				addChild(lockSprite[i]);
			}
		}
		
		setIsTouchEnabled(true);
	}
	
	/**
	 * Wraps a fresh layer in its own scene; the constructor reads the static stage, so call
	 * setStage first.
	 */
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		LevelLayer layer = new LevelLayer();
	    scene.addChild(layer);		
	    
	    return scene;
	}
	
	public static void setStage(int nStage)
	{
		stage = nStage;
	}
	
	public void actionBack(Object sender)
	{
		Macros.REPLACE_LAYER_WITH_FADE(this, new StageLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	/**
	 * The value is stored in the field because onActionPlay runs later from the action sequence
	 * and reads it from there.
	 */
	public void actionLevel(int selectLevel)
	{
		boolean hasEnteredGame = AppSettings.isEnterGame();
		nLevelIdx = selectLevel;
		
		// When isEnterGame is false, HelpLayer receives the stage and level and is shown instead
		// of starting play.
		if (hasEnteredGame)
		{
			CCSprite loadingSprite = CCSprite.sprite("loading.png");
			Macros.LOCATE_NODE_CENTER(loadingSprite);
			addChild(loadingSprite, StageLayer.Background_Order.LABEL_WORLD.ordinal());
			
			// After 0.2 seconds, with the loading image on screen, CCCallFunc calls onActionPlay
			// by name, so renaming that method breaks this step.
			runAction(CCSequence.actions(
					CCDelayTime.action(0.2f),
					CCCallFunc.action(this, "onActionPlay")));			
		}
		else
		{
			HelpLayer.setStageAndLevel(stage, nLevelIdx);
			Macros.REPLACE_LAYER_WITH_FADE(this, new HelpLayer(), 0.3f, ccColor3B.ccBLACK);
		}
	}
	
	public void onActionPlay()
	{
		GameLayer.setStageAndLevel(stage, nLevelIdx);
		
		GameLayer gameLayer = new GameLayer();
		Macros.REPLACE_LAYER(this, gameLayer);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		return true;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{		
		// Releases with more than one pointer are ignored and return false.
		if (event.getPointerCount() <= 1)
		{
			CGPoint location = CGPoint.ccp(event.getX(), event.getY() );
			// Touch coordinates have their origin at the top-left; convertToGL flips them to the
			// bottom-left origin that the sprite bounding boxes use.
			location = CCDirector.sharedDirector().convertToGL(location);

			for (int i = 0; i < MAX_LEVEL_NUM; i++)
			{
				if (CGRect.containsPoint(levelSprite[i].getBoundingBox(), location))
				{
					// Taps on locked tiles fall through and the loop goes on, returning false if
					// no unlocked tile holds the point; tile i opens level i+1, so the first tile
					// opens level 1.
					if (i <= level - 1)
					{
						actionLevel(i + 1);
						
						return true;
					}
				}
			}
			
			return false;
		}
		else
		{
			return false;
		}
	}
	
	public void actionStore(Object sender)
	{	
		Macros.REPLACE_LAYER_WITH_FADE(this, new StoreLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	@Override
	public void onExit()
	{
		// Drops references to the background and all sprite arrays before the base cleanup; this
		// instance can then no longer handle touches, since ccTouchesEnded reads levelSprite, so a
		// new LevelLayer is built to show the screen again.
		dealloc();
		
		super.onExit();
	}

	public void dealloc()
	{
		levelSelSprite = null;
		levelSprite = null;
		lockSprite = null;
		levelFont = null;
		star1OnSprite = null;
		star2OnSprite = null;
		star3OnSprite = null;
		star1OffSprite = null;
		star2OffSprite = null;
		star3OffSprite = null;
	}
}
