/*
 * Builds the title screen. The constructor places the background and five buttons, each wired by
 * method name to an action method on this layer, then starts background music track 3 and shows
 * the title-screen ad view. The play, help and store actions hide that ad, set a PenguinWings flag
 * where needed, and replace this layer through Macros. The web, achievements and leaderboard
 * actions hand off to AppSettings or the app object instead. scene() wraps a new layer in a
 * CCScene.
 */
package com.valleto.PenguinWings2.Layers;

import com.flurry.android.FlurryAgent;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

public class TitleLayer extends CCLayer {

	GrowButton btnMission, btnStore;
    GrowButton btnAchievements;
    GrowButton btnOnline;
    GrowButton btnFaceBook, btnTwitter, btnHelp;
    GrowButton btnMulti;
    CCSprite sprTitle;
    ResourceManager resManager = ResourceManager.sharedResourceManager();

	/**
	 * Wraps a new TitleLayer in a fresh CCScene so the director can run it as a scene.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new TitleLayer());
		return scene;
	}
	
    public TitleLayer(){        

        sprTitle = CCSprite.sprite("titleBG.jpg");
        Macros.LOCATE_NODE_CENTER(this, sprTitle);
        
        // Play passes the same image for both button states. Each string argument must match a
        // public method on this layer that takes an Object.
        btnMission= GrowButton.button("titleBtPlay_on.png", "titleBtPlay_on.png", this, "actionMission");
    	Macros.POSITION_NODE(btnMission, 240f, 163f);
    	addChild(btnMission);
    	
    	btnStore= GrowButton.button("titleBtStore_on.png", "titleBtStore_off.png", this, "actionStore");
    	Macros.POSITION_NODE(btnStore, 240f, 90f);
    	addChild(btnStore);
    	
    	btnHelp= GrowButton.button("titleBtHelp_on.png", "titleBtHelp_off.png", this, "actionHelp");
    	Macros.POSITION_NODE(btnHelp, 451f, 20f);
    	addChild(btnHelp);
    	
        btnFaceBook= GrowButton.button("titleBtFB_on.png", "titleBtFB_off.png", this, "actionFacebook");
    	Macros.POSITION_NODE(btnFaceBook, 65f, 20f);
    	addChild(btnFaceBook);
    	
    	// The Twitter button targets onTwitter rather than an action-prefixed name.
    	btnTwitter= GrowButton.button("titleBtTw_on.png", "titleBtTw_off.png", this, "onTwitter");
    	Macros.POSITION_NODE(btnTwitter, 27f, 20f);
    	addChild(btnTwitter);
    	
    	SoundManager.sharedSoundManager().playBackgroundMusic(3);
    	
    	// The ad shown here is hidden again by actionMission, actionHelp and actionStore before
    	// they leave this screen.
    	PenguinWings.displayAdView(PenguinWings.getTitleScreenAdView());
    }

    public void multiplayerAction (Object sender)
    {
    	FlurryAgent.logEvent("multiplayerPressed");
    }
    
	public void receiveTournamentStartedNotification()
	{
		// Switches straight to gameplay with a 0.1 second fade, shorter than the 0.3 used for the
		// menu screens.
		Macros.REPLACE_LAYER_WITH_FADE(this, new GameLayer(), 0.1f, ccColor3B.ccBLACK);
	}
	
	public void actionMission(Object sender){
		
		//hide the adView from titlescreen when switching to the next screen
		PenguinWings.hideAdView(PenguinWings.getTitleScreenAdView());
		
		StageLayer.getCurStage();
		
		Macros.REPLACE_LAYER_WITH_FADE(this, new StageLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void actionSatats(Object sender){
		
		Macros.REPLACE_LAYER_WITH_FADE(this, new StatsLayer(), 0.3f, ccColor3B.ccBLACK);
	}
	
	public void actionHelp(Object sender){
		
		//hide the adView from titlescreen when switching to the next screen
		PenguinWings.hideAdView(PenguinWings.getTitleScreenAdView());
		// Set before HelpLayer is constructed, so the flag is already in place while that layer is
		// built.
		PenguinWings.fFromTitleForHelp = true;
		Macros.REPLACE_LAYER_WITH_FADE(this, new HelpLayer(), 0.3f, ccColor3B.ccBLACK);
	}

	public void actionStore(Object sender){
		
		//hide the adView from titlescreen when switching to the next screen
		PenguinWings.hideAdView(PenguinWings.getTitleScreenAdView());
		PenguinWings.fFromTitleLayer = true;
    	// Unlike the other screen changes here, the store replaces this layer without a fade.
    	Macros.REPLACE_LAYER(this, new StoreLayer());
	}

	public void actionFacebook(Object sender){
			
		AppSettings.startWebAction("http://www.facebook.com/examplegame");
	}

	public void actionAchievements (Object sender)
	{
		// Logs the press to Flurry, then casts CCDirector.theApp to PenguinWings, so the app
		// object must be of that class.
		FlurryAgent.logEvent("achievementsPressed");
		((PenguinWings) CCDirector.theApp).showAchievements();
	}
	
	public void actionOnline(Object sender){
		
		AppSettings.openLeaderboard();
	}
	
	public void onTwitter(Object sender){
		
		AppSettings.startWebAction("http://twitter.com/examplegame");
	}

}
