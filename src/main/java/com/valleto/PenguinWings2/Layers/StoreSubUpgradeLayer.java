/*
 * Shows four upgrade tracks in the store (speed, height, magnet and coins), each drawn as a
 * seven-step bar, a title sprite, a cost label and an upgrade button. The constructor caches each
 * track's level from AppSettings. onEnter builds every node and then calls the four
 * set*UpgradeBarView methods, which show the bar for the level and, below level 6, fill in the
 * cost through setPropertyOfSprites. Each action method asks AppSettings to raise its level by
 * one. On success it re-reads the level and refreshes the bar; otherwise it pauses the director
 * and posts a dialog whose button leads to the coin store through the parent StoreLayer. The bar
 * views, setTouchState and removeSceneCache use nodes made in onEnter, so onEnter must run first.
 */
package com.valleto.PenguinWings2.Layers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.PenguinWings;
import com.valleto.PenguinWings2.R;

import java.lang.reflect.Method;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

public class StoreSubUpgradeLayer extends CCLayer {
	
	GrowButton speedUpgradeMenu;
	GrowButton heightUpgradeMenu;
	GrowButton magnetUpgradeMenu;
	GrowButton coinUpgradeMenu;
	
	CCSprite speedUpgradeSprite;
	CCSprite HeightUpgradeSprite;
	CCSprite magnetUpgradeSprite;
	CCSprite coinUpgradeSprite;
	
	CCSprite[] fasterSprite;
	CCSprite[] higherSprite;
	CCSprite[] magnetSprite;
	CCSprite[] coinsSprite;
	
	CCLabel labelSpeedUpgrade;
	CCLabel labelHeightUpgrade;
	CCLabel labelMagnetUpgrade;
	CCLabel labelCoinUpgrade;
	
	Method invocation;

	final int kTagspeedUpgradeBarFull = 10;
	final int kTagheightUpgradeBarFull = 20;
	final int kTagmagnetUpgradeBarFull = 30;
	final int kTagcoinUpgradeBarFull = 40;
	
	/**
	 * One bar sprite per level, indices 0 to 6; level 6 is the top level, which is why every check
	 * below compares against 6.
	 */
	final int UPDATED_NUM = 7;
	
	int speedUpgradeLevel;
	int heightUpgradeLevel;
	int magnetUpgradeLevel;
	int coinUpgradeLevel;
	
	/**
	 * Only allocates the bar arrays and caches the four levels; the sprites are created later in
	 * onEnter, so the arrays hold nulls until then.
	 */
	public StoreSubUpgradeLayer(){
		
		fasterSprite = new CCSprite[UPDATED_NUM];
		higherSprite = new CCSprite[UPDATED_NUM];
		magnetSprite = new CCSprite[UPDATED_NUM];
		coinsSprite = new CCSprite[UPDATED_NUM];
		
		speedUpgradeLevel = AppSettings.speedLevel();
		heightUpgradeLevel = AppSettings.heightLevel();
		magnetUpgradeLevel = AppSettings.magnetLevel();
		coinUpgradeLevel = AppSettings.coinsLevel();
	}
	
	@Override
	public void onEnter(){
		
		super.onEnter();
		
		String szName;
		for (int i=0; i<UPDATED_NUM; i++)
		{
			// Frame names follow silder<track>_<level>.png, with track 1 for speed. All seven
			// images are placed at the same point, and setSpeedUpgradeBarView makes only one of
			// them visible.
			szName = String.format("silder1_%d.png", i);
			fasterSprite[i] = CCSprite.sprite(szName);
			fasterSprite[i].setAnchorPoint(0, 1);
			Macros.LOCATE_NODE(this,  fasterSprite[i], 123, 244);
			// Multiplies the sprite's existing scale, so the bar ends at 80% of whatever scale it
			// was created with.
			fasterSprite[i].setScaleX(fasterSprite[i].getScaleX() * 0.8f);
			fasterSprite[i].setScaleY(fasterSprite[i].getScaleY() * 0.8f);
		}
		
		// Height bars use the same layout as speed, placed about 70 units lower; the magnet and
		// coin rows below repeat the pattern.
		for (int i=0; i<UPDATED_NUM; i++)
		{
			szName = String.format("silder2_%d.png", i);
			higherSprite[i] = CCSprite.sprite(szName);
			higherSprite[i].setAnchorPoint(0, 1);
			Macros.LOCATE_NODE(this,  higherSprite[i], 123, 174);
			higherSprite[i].setScaleX(higherSprite[i].getScaleX() * 0.8f);
			higherSprite[i].setScaleY(higherSprite[i].getScaleY() * 0.8f);
		}
		
		for (int i=0; i<UPDATED_NUM; i++)
		{
			szName = String.format("silder3_%d.png", i);
			magnetSprite[i] = CCSprite.sprite(szName);
			magnetSprite[i].setAnchorPoint(0, 1);
			Macros.LOCATE_NODE(this,  magnetSprite[i], 123, 103);
			magnetSprite[i].setScaleX(magnetSprite[i].getScaleX() * 0.8f);
			magnetSprite[i].setScaleY(magnetSprite[i].getScaleY() * 0.8f);
		}
		
		for (int i=0; i<UPDATED_NUM; i++)
		{
			szName = String.format("silder4_%d.png", i);
			coinsSprite[i] = CCSprite.sprite(szName);
			coinsSprite[i].setAnchorPoint(0, 1);
			Macros.LOCATE_NODE(this,  coinsSprite[i], 123, 32);
			coinsSprite[i].setScaleX(coinsSprite[i].getScaleX() * 0.8f);
			coinsSprite[i].setScaleY(coinsSprite[i].getScaleY() * 0.8f);
		}
		
		// The last argument names the method the button calls on this layer, so it must stay in
		// step with the public actionSpeedUpgrade(Object) below.
		speedUpgradeMenu= GrowButton.button("btUpgrade_on.png", "btUpgrade_off.png", this, "actionSpeedUpgrade");
		Macros.POSITION_NODE(speedUpgradeMenu,  400f, 247f);
		speedUpgradeMenu.setAnchorPoint(0, 1);
		addChild(speedUpgradeMenu);
		
		heightUpgradeMenu= GrowButton.button("btUpgrade_on.png", "btUpgrade_off.png", this, "actionHeightUpgrade");
		Macros.POSITION_NODE(heightUpgradeMenu,  400f, 179f);
		heightUpgradeMenu.setAnchorPoint(0, 1);
		addChild(heightUpgradeMenu);
		
		magnetUpgradeMenu= GrowButton.button("btUpgrade_on.png", "btUpgrade_off.png", this, "actionMagnetUpgrade");
		Macros.POSITION_NODE(magnetUpgradeMenu,  400f, 108f);
		magnetUpgradeMenu.setAnchorPoint(0, 1);
		addChild(magnetUpgradeMenu);
		
		coinUpgradeMenu= GrowButton.button("btUpgrade_on.png", "btUpgrade_off.png", this, "actionCoinUpgrade");
		Macros.POSITION_NODE(coinUpgradeMenu,  400f, 34f);
		coinUpgradeMenu.setAnchorPoint(0, 1);
		addChild(coinUpgradeMenu);
		
		speedUpgradeSprite = CCSprite.sprite("LabelFlyFaster.png");
		speedUpgradeSprite.setAnchorPoint(0.5f, 1);
		Macros.LOCATE_NODE(this,  speedUpgradeSprite, 230, 265);
		speedUpgradeSprite.setScaleX(speedUpgradeSprite.getScaleX() * 0.8f);
		speedUpgradeSprite.setScaleY(speedUpgradeSprite.getScaleY() * 0.8f);
		
		HeightUpgradeSprite = CCSprite.sprite("LabelFlyHighter.png");
		HeightUpgradeSprite.setAnchorPoint(0.5f, 1);
		Macros.LOCATE_NODE(this,  HeightUpgradeSprite, 230, 196);
		HeightUpgradeSprite.setScaleX(HeightUpgradeSprite.getScaleX() * 0.8f);
		HeightUpgradeSprite.setScaleY(HeightUpgradeSprite.getScaleY() * 0.8f);
		
		magnetUpgradeSprite = CCSprite.sprite("LabelStrongerMagnet.png");
		magnetUpgradeSprite.setAnchorPoint(0.5f, 1);
		Macros.LOCATE_NODE(this,  magnetUpgradeSprite, 230, 126);
		magnetUpgradeSprite.setScaleX(magnetUpgradeSprite.getScaleX() * 0.8f);
		magnetUpgradeSprite.setScaleY(magnetUpgradeSprite.getScaleY() * 0.8f);
		
		coinUpgradeSprite = CCSprite.sprite("LabelGetMore.png");
		coinUpgradeSprite.setAnchorPoint(0.5f, 1);
		Macros.LOCATE_NODE(this,  coinUpgradeSprite, 230, 52);
		coinUpgradeSprite.setScaleX(coinUpgradeSprite.getScaleX() * 0.8f);
		coinUpgradeSprite.setScaleY(coinUpgradeSprite.getScaleY() * 0.8f);
		
		// This initial text is overwritten by setPropertyOfSprites whenever the level is below 6;
		// at level 6 the label is hidden by the checks that follow.
		labelSpeedUpgrade = CCLabel.makeLabel("11", "Spheric.ttf", 12);
		Macros.LOCATE_NODE(this,  labelSpeedUpgrade, 413, 239);
		
		labelHeightUpgrade = CCLabel.makeLabel("11", "Spheric.ttf", 12);
		Macros.LOCATE_NODE(this,  labelHeightUpgrade, 413, 171);
		
		labelMagnetUpgrade = CCLabel.makeLabel("11", "Spheric.ttf", 12);
		Macros.LOCATE_NODE(this,  labelMagnetUpgrade, 413, 100);
		
		labelCoinUpgrade = CCLabel.makeLabel("11", "Spheric.ttf", 12);
		Macros.LOCATE_NODE(this,  labelCoinUpgrade, 413, 26);
		
		// Only levels 0 to 5 keep the button and cost label. At level 6 both are hidden and only
		// the full bar shows.
		if (speedUpgradeLevel < 0 || speedUpgradeLevel >= 6) {
			
			speedUpgradeMenu.setVisible(false);
			labelSpeedUpgrade.setVisible(false);
		}
		setSpeedUpgradeBarView();

		if (heightUpgradeLevel < 0 || heightUpgradeLevel >= 6) {
			
			heightUpgradeMenu.setVisible(false);
			labelHeightUpgrade.setVisible(false);
		}
		setHeightUpgradeBarView();

		if (magnetUpgradeLevel < 0 || magnetUpgradeLevel >= 6) {
			
			magnetUpgradeMenu.setVisible(false);
			labelMagnetUpgrade.setVisible(false);
		}
		setMagnetUpgradeBarView();

		if (coinUpgradeLevel < 0 || coinUpgradeLevel >= 6) {
			
			coinUpgradeMenu.setVisible(false);
			labelCoinUpgrade.setVisible(false);
		}
		setCoinUpgradeBarView();
	}
	
	/**
	 * The second argument false is passed to AppSettings unchanged. A true return means the level
	 * was raised, and any other result takes the else branch with the not-enough-coins message.
	 */
	public void actionSpeedUpgrade(Object sender){
		if (AppSettings.updateSpeedLevel(speedUpgradeLevel +1, false))
		{
			// Reads the level back from AppSettings instead of adding one locally, so the cached
			// value matches what was stored. For example, if level 2 succeeds and the stored level
			// becomes 3, bar 3 and the cost for level 3 are shown.
			speedUpgradeLevel = AppSettings.speedLevel();
			
			if (speedUpgradeLevel >= 6)
			{
				speedUpgradeMenu.setVisible(false);
				labelSpeedUpgrade.setVisible(false);
			}
			setSpeedUpgradeBarView();
		}
		else
		{
			// The director stays paused while the dialog is open; both the button handler and the
			// cancel listener resume it.
			CCDirector.sharedDirector().pause();

			// The dialog is built inside a Runnable posted to the handler from
			// PenguinWings.getAdHandler(), so its creation runs on that handler's thread rather
			// than inside this call.
			PenguinWings.getAdHandler().post(new Runnable() {
		        public void run() {
			        AlertDialog.Builder msg=new AlertDialog.Builder(CCDirector.sharedDirector().getActivity())
			        .setTitle("")
			        .setMessage(R.string.notenoughforspeedlevelup)
			        .setNegativeButton("Go to Coins Store", new DialogInterface.OnClickListener() {

			        	public void onClick(DialogInterface dialog, int whichButton) {
			        		CCDirector.sharedDirector().resume();
			        		// Resumes before alertView so the director is running again when the
			        		// parent StoreLayer switches to the coin purchase view.
			        		alertView();
			        	}
			        });
			        // Backing out of the dialog only resumes the game and does not open the store.
			        msg.setOnCancelListener(dialog -> CCDirector.sharedDirector().resume());
			        msg.create().show();
		        }
			});
		}
    }
	
	/**
	 * Same flow as actionSpeedUpgrade, using the height level, message and bars.
	 */
	public void actionHeightUpgrade(Object sender){
		if (AppSettings.updateHeightLevel(heightUpgradeLevel +1, false))
		{
			heightUpgradeLevel = AppSettings.heightLevel();
			
			if (heightUpgradeLevel >= 6)
			{
				heightUpgradeMenu.setVisible(false);
				labelHeightUpgrade.setVisible(false);
			}
			setHeightUpgradeBarView();
		}
		else
		{
			CCDirector.sharedDirector().pause();

			PenguinWings.getAdHandler().post(new Runnable() {
		        public void run() {
			        AlertDialog.Builder msg=new AlertDialog.Builder(CCDirector.sharedDirector().getActivity())
			        .setTitle("")
			        .setMessage(R.string.notenoughforheightlevelup)
			        .setNegativeButton("Go to Coins Store", new DialogInterface.OnClickListener() {

			        	public void onClick(DialogInterface dialog, int whichButton) {
			        		CCDirector.sharedDirector().resume();
			        		alertView();
			        	}
			        });
			        msg.setOnCancelListener(dialog -> CCDirector.sharedDirector().resume());
			        msg.create().show();
		        }
			});
		}
		
    }
	
	/**
	 * Same flow as actionSpeedUpgrade, using the magnet level, message and bars.
	 */
	public void actionMagnetUpgrade(Object sender){
		if (AppSettings.updateMagnetLevel(magnetUpgradeLevel +1, false))
		{
			magnetUpgradeLevel = AppSettings.magnetLevel();
			
			if (magnetUpgradeLevel >= 6)
			{
				magnetUpgradeMenu.setVisible(false);
				labelMagnetUpgrade.setVisible(false);
			}
			setMagnetUpgradeBarView();
		}
		else
		{
			CCDirector.sharedDirector().pause();

			PenguinWings.getAdHandler().post(new Runnable() {
		        public void run() {
			        AlertDialog.Builder msg=new AlertDialog.Builder(CCDirector.sharedDirector().getActivity())
			        .setTitle("")
			        .setMessage(R.string.notenoughformagnetlevelup)
			        .setNegativeButton("Go to Coins Store", new DialogInterface.OnClickListener() {

			        	public void onClick(DialogInterface dialog, int whichButton) {
			        		CCDirector.sharedDirector().resume();
			        		alertView();
			        	}
			        });
			        msg.setOnCancelListener(dialog -> CCDirector.sharedDirector().resume());
			        msg.create().show();
		        }
			});
		}
    }
	
	/**
	 * Same flow as actionSpeedUpgrade, using the coins level, message and bars.
	 */
	public void actionCoinUpgrade(Object sender){
		if (AppSettings.updateCoinsLevel(coinUpgradeLevel +1, false))
		{
			coinUpgradeLevel = AppSettings.coinsLevel();
			
			if (coinUpgradeLevel >= 6)
			{
				coinUpgradeMenu.setVisible(false);
				labelCoinUpgrade.setVisible(false);
			}
			setCoinUpgradeBarView();
		}
		else
		{
			CCDirector.sharedDirector().pause();

			PenguinWings.getAdHandler().post(new Runnable() {
		        public void run() {
			        AlertDialog.Builder msg=new AlertDialog.Builder(CCDirector.sharedDirector().getActivity())
			        .setTitle("")
			        .setMessage(R.string.notenoughforcoinslevelup)
			        .setNegativeButton("Go to Coins Store", new DialogInterface.OnClickListener() {

			        	public void onClick(DialogInterface dialog, int whichButton) {
			        		CCDirector.sharedDirector().resume();
			        		alertView();
			        	}
			        });
			        msg.setOnCancelListener(dialog -> CCDirector.sharedDirector().resume());
			        msg.create().show();
		        }
			});
		}
    }
	
    /**
     * Writes the coin cost of the current level into one track's label, with index 1 to 4
     * selecting speed, height, magnet or coins; any other index changes nothing. For example,
     * index 3 with magnet level 2 shows needCoinsForMagnetLevel[2]. The bar views call it only
     * below level 6, so the cost tables are read only for levels 0 to 5.
     */
    public void setPropertyOfSprites(int index)
    {
    	if (index == 1)
    	{
    		int nNeedGold = AppSettings.needCoinsForSpeedLevel[speedUpgradeLevel];
    		labelSpeedUpgrade.setString(String.format("%d", nNeedGold));
    	}
    	else if (index == 2) {
			
    		int nNeedGold = AppSettings.needCoinsForHeightLevel[heightUpgradeLevel];
    		labelHeightUpgrade.setString(String.format("%d", nNeedGold));
		}
    	else if (index == 3) {
			
    		int nNeedGold = AppSettings.needCoinsForMagnetLevel[magnetUpgradeLevel];
    		labelMagnetUpgrade.setString(String.format("%d", nNeedGold));
		}
    	else if (index == 4) {
			
    		int nNeedGold = AppSettings.needCoinsForCoinsLevel[coinUpgradeLevel];
    		labelCoinUpgrade.setString(String.format("%d", nNeedGold));
		}
    }
    
    /**
     * Hides all seven bars, then shows only the bar for the current level and refreshes its cost.
     * At level 6 the full bar shows and the label is left unchanged.
     */
    public void setSpeedUpgradeBarView()
    {
        for (int i=0; i< UPDATED_NUM; i++) {
        	fasterSprite[i].setVisible(false);
        }
        // The level is used directly as the array index, so it must be 0 to 6; any other value
        // throws ArrayIndexOutOfBoundsException.
        fasterSprite[speedUpgradeLevel].setVisible(true);
        if (speedUpgradeLevel < 6)
        {
            setPropertyOfSprites(1);
        }
    }

    /**
     * Height counterpart of setSpeedUpgradeBarView, with the same 0 to 6 index rule and the cost
     * refresh through index 2.
     */
    public void setHeightUpgradeBarView()
    {
        for (int i=0; i< UPDATED_NUM; i++) {
        	higherSprite[i].setVisible(false);
        }
        higherSprite[heightUpgradeLevel].setVisible(true);
        if (heightUpgradeLevel < 6)
        {
            setPropertyOfSprites(2);
        }
    }

    /**
     * Magnet counterpart of setSpeedUpgradeBarView, refreshing the cost through index 3.
     */
    public void setMagnetUpgradeBarView()
    {
        for (int i=0; i< UPDATED_NUM; i++) {
        	magnetSprite[i].setVisible(false);
        }
        magnetSprite[magnetUpgradeLevel].setVisible(true);
        if (magnetUpgradeLevel < 6)
        {
            setPropertyOfSprites(3);
        }
    }

    /**
     * Coins counterpart of setSpeedUpgradeBarView, refreshing the cost through index 4.
     */
    public void setCoinUpgradeBarView()
    {
        for (int i=0; i< UPDATED_NUM; i++) {
        	coinsSprite[i].setVisible(false);
        }
        coinsSprite[coinUpgradeLevel].setVisible(true);
        if (coinUpgradeLevel < 6)
        {
            setPropertyOfSprites(4);
        }
    }
	
	public void alertView(){
		
		// Casts the parent to StoreLayer, so this layer must have been added to a StoreLayer; any
		// other parent throws ClassCastException.
		StoreLayer storeLayer = (StoreLayer) getParent();
		// Passes a null sender because no button triggered this call.
		storeLayer.actionShowSelBuyCoin(null);
	}
	
	/**
	 * Lets a caller enable or disable touch on all four upgrade buttons at once. The buttons are
	 * created in onEnter, so this must not run before it.
	 */
	public void setTouchState(boolean fState)
	{
		speedUpgradeMenu.setIsTouchEnabled(fState);
		heightUpgradeMenu.setIsTouchEnabled(fState);
		magnetUpgradeMenu.setIsTouchEnabled(fState);
		coinUpgradeMenu.setIsTouchEnabled(fState);
	}
	
	/**
	 * Hands the four title sprites and all 28 bar sprites to ResourceManager.removeSprite; the
	 * buttons and cost labels are not included.
	 */
	public void removeSceneCache(){
		
		ResourceManager.sharedResourceManager().removeSprite(speedUpgradeSprite);
		ResourceManager.sharedResourceManager().removeSprite(HeightUpgradeSprite);
		ResourceManager.sharedResourceManager().removeSprite(magnetUpgradeSprite);
		ResourceManager.sharedResourceManager().removeSprite(coinUpgradeSprite);
		
		for (int i = 0; i < UPDATED_NUM; i++) {
    		ResourceManager.sharedResourceManager().removeSprite(fasterSprite[i]);
    		ResourceManager.sharedResourceManager().removeSprite(higherSprite[i]);
    		ResourceManager.sharedResourceManager().removeSprite(magnetSprite[i]);
    		ResourceManager.sharedResourceManager().removeSprite(coinsSprite[i]);
		}
	}
}
