/*
 * Shows a world-selection screen where the player pages through four stages, sees whether each is
 * locked, buys locked ones with gold, and starts unlocked ones. The static stage index is the
 * shared state. The arrow actions step it with wraparound, animateStagePreview slides the preview
 * and swaps its image midway, and setPropertyOfSprites redraws the lock, buttons and gold labels
 * from AppSettings for that index. Playing goes through actionPlay, which shows a loading image
 * and after a short delay hands the stage to LevelLayer. Touches inside the central preview area
 * unlock or play, depending on the stage's lock state.
 */
package com.valleto.PenguinWings2.Layers;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.MotionEvent;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;
import com.valleto.PenguinWings2.R;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ease.CCEaseBackInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class StageLayer extends CCLayer {
	
	public static final int kTagArrowLeft = 2;
	public static final int kTagArrowRight = 3;
	public static final int kTag_Lock = 4;
	public static final int kTag_Unlock = 5;
	public static final int kTag_Buy = 6;
	
	final int STAGE_NUM=4;
	/**
	 * The current stage is 1-based and static, so it is shared by every StageLayer and kept across
	 * scene changes. It must be in 1..STAGE_NUM before construction, since the constructor indexes
	 * szStageName with stage-1 (stage 3 loads worldBigCity.png).
	 */
	private static int stage;
	private String[] szStageName = {"worldSnow", "worldDesert Wind", "worldBigCity", "worldPenguins"};
	ResourceManager resManager;
	boolean shouldStartAutomatically;
	
	CCSprite backSprite;
	CCSprite sprViewLevel;
	CCSprite sprLock;
	GrowButton playMenu;
	GrowButton unlockMenu;
	
	CCSprite ballaceCoin;
	CCSprite unlockCoin;
	
	CCLabel labelMyPC;
	CCLabel labelUnlockByGold;
	
	/**
	 * These are z-orders for addChild, taken from ordinal(). A later entry draws above an earlier
	 * one, so the lock (3) covers the preview (1) and the buttons (2), and the labels (4) sit on
	 * top.
	 */
	enum Background_Order {
		BACK_WORLD,
		STAGE_SPRITE_WORLD,
		BUTTON_WORLD,
		LOCK_WORLD,
		LABEL_WORLD,
	};

	public StageLayer(){
		super();
		SoundManager.sharedSoundManager().playBackgroundMusic(3);
		
		resManager = ResourceManager.sharedResourceManager();
		
		backSprite = CCSprite.sprite("worldBg.jpg");
		Macros.LOCATE_NODE_CENTER(backSprite);
		addChild(backSprite, Background_Order.BACK_WORLD.ordinal());
		
		sprViewLevel = CCSprite.sprite(szStageName[stage-1] + ".png");
		Macros.LOCATE_NODE(sprViewLevel, 240.0f, 170.0f);
		addChild(sprViewLevel, Background_Order.STAGE_SPRITE_WORLD.ordinal());
		
		sprLock = CCSprite.sprite("lock.png");
		Macros.LOCATE_NODE(sprLock, 240.0f, 160.0f);
		addChild(sprLock, Background_Order.LOCK_WORLD.ordinal());
		
		// Play and Unlock share one position, and setPropertyOfSprites makes at most one of them
		// visible.
		playMenu = GrowButton.button("worldBtPlay_on.png", "worldBtPlay_off.png", this, "actionPlay");
		Macros.POSITION_NODE(playMenu, 240.0f, 28.0f);
		addChild(playMenu, Background_Order.BUTTON_WORLD.ordinal());
		
		unlockMenu = GrowButton.button("btUnlock_on.png", "btUnlock_off.png", this, "actionUnLock");
		Macros.POSITION_NODE(unlockMenu, 240.0f, 28.0f);
		addChild(unlockMenu, Background_Order.BUTTON_WORLD.ordinal());
		
		GrowButton arrowLeftMenu = GrowButton.button("worldBtLeft_on.png", "worldBtLeft_off.png", this, "actionArrowLeft");
		Macros.POSITION_NODE(arrowLeftMenu, 68.0f, 170.0f);
		addChild(arrowLeftMenu, Background_Order.BUTTON_WORLD.ordinal());
		
		GrowButton arrowRightMenu = GrowButton.button("worldBtRight_on.png", "worldBtRight_off.png", this, "actionArrowRight");
		Macros.POSITION_NODE(arrowRightMenu, 412.0f, 170.0f);
		addChild(arrowRightMenu, Background_Order.BUTTON_WORLD.ordinal());
		
		GrowButton backMenu = GrowButton.button("worldBtArrow_on.png", "worldBtArrow_off.png", this, "actionBack");
		Macros.POSITION_NODE(backMenu, 43.0f, 290.0f);
		addChild(backMenu, Background_Order.BUTTON_WORLD.ordinal());
		
		ballaceCoin = CCSprite.sprite("worldCoin.png");
		Macros.LOCATE_NODE(ballaceCoin, 364.0f, 290.0f);
		addChild(ballaceCoin, Background_Order.LABEL_WORLD.ordinal());
		
		unlockCoin = CCSprite.sprite("worldCoin.png");
		Macros.LOCATE_NODE(unlockCoin, 212.0f, 244.0f);
		addChild(unlockCoin, Background_Order.LABEL_WORLD.ordinal());
		
		// The placeholder text is replaced by setPropertyOfSprites at the end of the constructor.
		// The top-left anchor makes the balance grow rightward from x 388.
		labelMyPC = CCLabel.makeLabel("11", CGSize.zero(), CCLabel.TextAlignment.LEFT, "Spheric.ttf", 22.0f);
		labelMyPC.setAnchorPoint(0, 1);
		Macros.LOCATE_NODE(labelMyPC, 388.0f, 300.0f);
		addChild(labelMyPC, Background_Order.LABEL_WORLD.ordinal());
		
		labelUnlockByGold = CCLabel.makeLabel("11", "Spheric.ttf", 18.0f);
		Macros.LOCATE_NODE(labelUnlockByGold, 267.0f, 241.0f);
		addChild(labelUnlockByGold, Background_Order.LABEL_WORLD.ordinal());
		
		setPropertyOfSprites();
		
		setIsTouchEnabled(true);	
	}

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild( new StageLayer());
		return scene;
	}
	
	/**
	 * Loads the saved stage into the static field that the constructor uses as an array index.
	 */
	public static void getCurStage(){
		stage = AppSettings.getStage();
	}
	
	public void actionTest(Object sender){
		// For Test
		
		AppSettings.addMyPC(1000);		
		labelMyPC.setString(String.format("%d", AppSettings.getMyPC()));				
		
	}
	
	public void actionUnLock(Object sender){
		// button action of Unlock
		
		// Check the moeny (Gold) you have
		final int nNeedGold = AppSettings.getPenginGoldForStage(stage);
		final int nHaveGold = AppSettings.getMyPC();
		// Example: a price of 500 with 300 gold shows the warning, while with 1200 gold the stage
		// unlocks and 700 remains.
		if( nNeedGold > nHaveGold )	// not enough Gold
		{	
			// The dialog is built in a Runnable posted to the handler from PenguinWings, because
			// Android dialogs must be created on the Activity's UI thread rather than the thread
			// running this action.
			PenguinWings.getAdHandler().post(new Runnable() {
			
				@Override
		        public void run() {
		           
		        	Activity act = CCDirector.sharedDirector().getActivity();
		            AlertDialog.Builder builder = new AlertDialog.Builder(act)
		                    .setIcon(android.R.drawable.stat_sys_warning)
		                    .setTitle("")
		                    .setMessage(act.getString(R.string.notenough))
		                    .setCancelable(false)
		                    .setPositiveButton(android.R.string.ok, null);
		            builder.create().show();		           
		        }
		    });
		}
		else
		{
			// Records this stage as the current one, clears its lock and deducts the price, then
			// refreshes the labels and visibility so the Play button replaces Unlock.
			AppSettings.setStage(stage);
			AppSettings.setLockForStage(stage, false);
			AppSettings.subMyPC(nNeedGold);
			
			setPropertyOfSprites();			
		}
	}
	
	public void actionPlay(Object sender){	
		// button action of Play
		// As on the automatic start, no second tap on the preview or Play may queue another play.
		setIsTouchEnabled(false);
		playMenu.setIsTouchEnabled(false);
		
		CCSprite spriteLoading = CCSprite.sprite("loading.png");
		Macros.LOCATE_NODE(spriteLoading, 240.0f, 200.0f);
		addChild(spriteLoading, Background_Order.LABEL_WORLD.ordinal());
		
		// The 0.2 s delay leaves the loading image on screen before onActionPlay builds the next
		// layer.
		runAction(CCSequence.actions(CCDelayTime.action(0.2f), CCCallFunc.action(this, "onActionPlay")));
	}
	
	public void onActionPlay(){
		// Both stores happen before new LevelLayer() is evaluated, so the stage is already set
		// when that layer is constructed.
		AppSettings.setStage(stage);
		LevelLayer.setStage(stage);
		Macros.REPLACE_LAYER_WITH_FADE(this, new LevelLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	 
	public void actionBack(Object sender){
		// button action of Back Button
		
		Macros.REPLACE_LAYER_WITH_FADE(this, new TitleLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	/**
	 * Slides the preview left and swaps its image at the left edge via changePreviewSprite. It
	 * then enters from the right and settles at x 240 after small overshoots to 230, 250 and 235.
	 */
	private void animateStagePreview(){		
		float previewY = Macros.LOGICAL_TO_REAL_Y(170.0f);
		
		// Move off-screen to left.
		CCMoveTo moveToZero = CCMoveTo.action(0.1f, CGPoint.ccp(Macros.LOGICAL_TO_REAL_X(0.0f), previewY));
		CCEaseBackInOut moveTooff = CCEaseBackInOut.action(moveToZero);
		
		// Move off-screen to right.
		CCMoveTo moveToRight = CCMoveTo.action(0.1f, CGPoint.ccp(Macros.LOGICAL_TO_REAL_X(480.0f), previewY));
		
		// Move return.
		CCMoveTo moveReturn = CCMoveTo.action(0.1f, CGPoint.ccp(Macros.LOGICAL_TO_REAL_X(230.0f), previewY));		
		CCMoveTo moveReturn1 = CCMoveTo.action(0.1f, CGPoint.ccp(Macros.LOGICAL_TO_REAL_X(250.0f), previewY));
		CCMoveTo moveReturn2 = CCMoveTo.action(0.1f, CGPoint.ccp(Macros.LOGICAL_TO_REAL_X(235.0f), previewY));		
		CCMoveTo moveReturnTo = CCMoveTo.action(0.1f, CGPoint.ccp(Macros.LOGICAL_TO_REAL_X(240.0f), previewY));
		
		CCCallFunc callFunc = CCCallFunc.action(this, "changePreviewSprite");
		CCSequence sequence = CCSequence.actions(moveTooff, callFunc, moveToRight, moveReturn, moveReturn1, moveReturn2, moveReturnTo);
		sprViewLevel.runAction(sequence);
		
		// This runs right away rather than at the end of the slide, so the lock and buttons match
		// the new stage immediately.
		setPropertyOfSprites();
	}
	
	private void setPropertyOfSprites(){
		
		// Set Text property
		int nNeedGold = AppSettings.getPenginGoldForStage(stage);
		// A price of 0 shows a blank label. In the locked branch it also hides Unlock, which
		// leaves neither Play nor Unlock visible.
		if(nNeedGold == 0)
			labelUnlockByGold.setString(" ");
		else
			labelUnlockByGold.setString(String.format("%d", nNeedGold));
		labelMyPC.setString(String.format("%d", AppSettings.getMyPC()));
		
		// Set Visible property of each buttons and sprites
		if(AppSettings.getLockForStage(stage)){	// if locked
			sprLock.setVisible(true);
			playMenu.setVisible(false);
			unlockMenu.setVisible(nNeedGold > 0);
			labelUnlockByGold.setVisible(true);
			unlockCoin.setVisible(true);
		}
		else{
			sprLock.setVisible(false);
			playMenu.setVisible(true);
			unlockMenu.setVisible(false);
			labelUnlockByGold.setVisible(false);
			unlockCoin.setVisible(false);
		}	
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		
		boolean bProcessed = false;
		
		// Multi-touch gestures are ignored and reported as unhandled.
		if(event.getPointerCount() > 1)			
			return false;
		
		CGPoint touchPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));		
		// The logical rect starts at (155, 60) and is 168 x 175, so x 155..323 and y 60..235 cover
		// the preview. The touch is converted to GL coordinates so it can be compared with this
		// rect.
		CGRect StageAreaRect = Macros.LOGICAL_TO_REAL( CGRect.make(155, 60, 168, 175));	// Only touch of this rect area is accepted
		
		if(CGRect.containsPoint(StageAreaRect, touchPoint)){
							
			if(AppSettings.getLockForStage(stage)){
				// Unlock Locked Stage	
				actionUnLock(null);
			}
			else{
				// Play Stage
				actionPlay(null);
			}
			bProcessed = super.ccTouchesEnded(event);
		}
		
		return bProcessed;
	}
	
	public void actionArrowLeft(Object sender){
		
		// Wraps around: going left from stage 1 gives stage 4.
		stage--;
		if(stage < 1)
			stage = STAGE_NUM;
		
		animateStagePreview();
	}

	public void actionArrowRight(Object sender){
		
		// Wraps around: going right from stage 4 gives stage 1.
		stage++;
		if(stage > STAGE_NUM)
			stage = 1;
		
		animateStagePreview();
	}
	
	/**
	 * animateStagePreview calls this mid-slide. It replaces the preview sprite with the image for
	 * the new stage, placed at 240,170 and at the same z-order.
	 */
	public void changePreviewSprite(){
		
		sprViewLevel.removeFromParentAndCleanup(true);
		sprViewLevel = CCSprite.sprite(szStageName[stage-1] + ".png");
		Macros.LOCATE_NODE(sprViewLevel,240.0f,170.0f);
		addChild(sprViewLevel, Background_Order.STAGE_SPRITE_WORLD.ordinal());
	}
	
	@Override
	public void draw(GL10 gl) {
		// draw runs every frame, so clearing the flag first makes the automatic start fire only
		// once. After 0.7 s, CCCallFuncN passes this layer as the sender to actionPlay.
		if (shouldStartAutomatically) {
			shouldStartAutomatically = false;
			setIsTouchEnabled(false);
			runAction(CCSequence.actions(CCDelayTime.action(0.7f),	CCCallFuncN.action(this, "actionPlay")));
		}
	}
}
