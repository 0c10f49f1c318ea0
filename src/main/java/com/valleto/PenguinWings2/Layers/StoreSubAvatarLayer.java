/*
 * Runs the avatar tab of a store screen as a cocos2d layer, where the player browses five
 * categories (penguin, hat, glasses, flag, suit), previews the chosen items stacked on a penguin,
 * and buys, equips or renames. Each tab handler sets one of the five *Downed flags and
 * nSelectedItemIdx, and the arrow, equip, buy and touch handlers read those to pick which
 * current*Item index to step, save or pay for. Ownership, prices, the coin balance and the
 * equipped items are read from and written to AppSettings, and ResourceManager supplies each
 * item's on-screen position. Every item change rebuilds that category's sprite through a disp*
 * method, and setPropertyOfSprites then decides which buttons, price and labels are shown.
 */
package com.valleto.PenguinWings2.Layers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Common.SharedPref;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.PenguinWings;
import com.valleto.PenguinWings2.R;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.ease.CCEaseBackInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * gotoCoinStore casts the parent to StoreLayer, so this layer must be added as a child of a
 * StoreLayer.
 */
public class StoreSubAvatarLayer extends CCLayer
{
	/**
	 * The ordinals are passed to addChild as z-orders, and a higher one draws on top. The penguin
	 * (0) therefore sits under glasses (1), suit (2), hat (3) and flag (4), and the arrows, clear,
	 * coin row and share button draw above every preview sprite. Reordering the constants changes
	 * this stacking.
	 */
	public enum AVATOR_BG_ORDER
	{
		CHAR_AVATAR_ORDER,
		GLASS_AVATAR_ORDER,
		SUIT_AVATAR_ORDER,
		HAT_AVATAR_ORDER,
		FLAG_AVATAR_ORDER,
		LEFT_AVATAR_ORDER,
		LOCK_AVATAR_ORDER,
		BUY_AVATAR_ORDER,
		CLEAR_AVATAR_ORDER,
		COIN_AVATAR_ORDER,
		FB_AVATAR_ORDER
	}
	
	/**
	 * These are the top tab toggles; selectSideState gives the active one index 1 and the others
	 * index 0.
	 */
	CCMenuItemToggle btnPenguin;
	CCMenuItemToggle btnHat;
	CCMenuItemToggle btnSunGlasses;
	CCMenuItemToggle btnFlag;
	CCMenuItemToggle btnSuit;
	
	/**
	 * There is one preview sprite per category. Each disp* method replaces the object, so these
	 * references change every time the shown item changes.
	 */
	CCSprite	sprCharCategory;
	CCSprite	sprFlagCategory;
	CCSprite	sprGlassCategory;
	CCSprite	sprHatCategory;
	CCSprite	sprSuitCategory;
	
	GrowButton	fbBt;
	GrowButton leftStageMenu;
	GrowButton rightStageMenu;
	/**
	 * selectMenu and buyMenu are placed at the same point; setPropertyOfSprites never shows both
	 * at once.
	 */
	GrowButton selectMenu;
	GrowButton buyMenu;
	GrowButton clearBt;
	
	GrowButton changeBt;
	CCLabel	nameLabel;
	
	CCSprite	sprTxtPlayer;

	/**
	 * These are the indices of the items being browsed. The arrow wrap rules keep them in these
	 * ranges: penguin 0..4, flag 0..33, glass 0..4, hat 0..8, suit 0..3. They can differ from the
	 * equipped values in AppSettings until the player equips or buys.
	 */
	int currentPlayer;
	int currentFlagItem;
	int currentGlassItem;
	int currentHatItem;
	int currentSuitItem;
	float[][] rotation = { {0},{0},{0},{0},{0} };
	/**
	 * These flags mark the active tab. Each actionShowSel* handler sets one to true and the rest
	 * to false, and the other handlers test them one after another.
	 */
	boolean suitDowned;
	boolean charDowned;
	boolean glassDowned;
	boolean hatDowned;	
	boolean flagDowned;
	/**
	 * This is the tab number given to selectSideState: 0 penguin, 1 hat, 2 glass, 3 flag, 4 suit.
	 * It differs from both the ResourceManager category ids and the setPropertyOfSprites index.
	 */
	int nSelectedItemIdx;
	
	CCLabel labelUnlockByGold;
	CCSprite coinSprite;
	CCSprite chBg;
	
	TextView m_pNameText;
	AlertDialog m_pEnterNameAlert;	
	EditText m_NameEditView = null;
	
    /**
     * initContext sets up the bitmap and its geometry. m_nSaveOffX/Y hold the top-left of the
     * character background, which makePenguinCharacter measures item positions from.
     */
    Bitmap context; 
    boolean m_fHighResolution;
    int m_nSavedWidth;
    int m_nSavedHeight;
    CGRect m_contextRect;
	int m_nSaveOffX;
	int m_nSaveOffY;
	
	/**
	 * The current penguin is read before initLoad so the first dispChar shows it. The accessory
	 * indices start at 0 and are replaced with saved values when initLoad ends in
	 * actionShowSelPlayer.
	 */
	public StoreSubAvatarLayer(){
		super();
		setIsTouchEnabled(true);
		
		currentPlayer = AppSettings.getCurrentPlayer();
		currentFlagItem = 0;
		currentGlassItem = 0;
		currentHatItem = 0;
		currentSuitItem = 0;
		initLoad();
		
	}
	
	/**
	 * Creates a 188 by 188 ARGB_8888 bitmap and a rect of that size multiplied by
	 * Macros.m_szScale. For example, a scale of 2 gives a 376 by 376 rect, while the bitmap itself
	 * stays 188 by 188.
	 */
	public void initContext() 
	{
		m_fHighResolution = false;
		
		m_nSavedWidth = 188;
		m_nSavedHeight = 188;
	    m_contextRect = CGRect.make(0, 0, m_nSavedWidth * Macros.m_szScale.width, m_nSavedHeight * Macros.m_szScale.height);
	    context = Bitmap.createBitmap(m_nSavedWidth,m_nSavedHeight,
	               Bitmap.Config.ARGB_8888);	    
	}
	
	public void drawImage(CCTexture2D img, CGRect rt)
	{
		CGRect rc;
		rc = CGRect.make (
				rt.origin.x * Macros.m_szScale.width, 
				rt.origin.y * Macros.m_szScale.height, 
				rt.size.width * Macros.m_szScale.width, 
				rt.size.height * Macros.m_szScale.height);
	}
	
	/**
	 * Call order matters here. The toggles must exist before selectSideState(0), and each disp*
	 * call creates its sprite before the next line hides it. Every button and label that
	 * setPropertyOfSprites touches must also be created before the final actionShowSelPlayer call.
	 */
	public void initLoad(){
		
		initContext();
		
		// Each toggle holds two images: index 0 is the first (btTopN_on) and index 1 the second
		// (btTopN_off). The string names the method on this layer that the toggle calls when
		// tapped.
		CCMenuItemImage btnOn1 = CCMenuItemImage.item("btTop1_on.png", "btTop1_on.png");
		CCMenuItemImage btnOff1 = CCMenuItemImage.item("btTop1_off.png", "btTop1_off.png");
		
		btnPenguin = CCMenuItemToggle.item(this , "actionShowSelPlayer", btnOn1, btnOff1);
		Macros.LOCATE_NODE(btnPenguin, 128, 307);
		
		
		CCMenuItemImage btnOn2 = CCMenuItemImage.item("btTop2_on.png", "btTop2_on.png");
		CCMenuItemImage btnOff2 = CCMenuItemImage.item("btTop2_off.png", "btTop2_off.png");
		
		btnHat = CCMenuItemToggle.item(this , "actionShowSelHat", btnOn2, btnOff2);
		Macros.LOCATE_NODE(btnHat, 190, 307);
		
		CCMenuItemImage btnOn3 = CCMenuItemImage.item("btTop3_on.png", "btTop3_on.png");
		CCMenuItemImage btnOff3 = CCMenuItemImage.item("btTop3_off.png", "btTop3_off.png");
		
		btnSunGlasses = CCMenuItemToggle.item(this , "actionShowSelGlass", btnOn3, btnOff3);
		Macros.LOCATE_NODE(btnSunGlasses, 252, 307);
		
		CCMenuItemImage btnOn4 = CCMenuItemImage.item("btTop4_on.png", "btTop4_on.png");
		CCMenuItemImage btnOff4 = CCMenuItemImage.item("btTop4_off.png", "btTop4_off.png");
		
		btnFlag = CCMenuItemToggle.item(this , "actionShowSelFlag", btnOn4, btnOff4);
		Macros.LOCATE_NODE(btnFlag, 314, 307);
		
		CCMenuItemImage btnOn5 = CCMenuItemImage.item("btTop5_on.png", "btTop5_on.png");
		CCMenuItemImage btnOff5 = CCMenuItemImage.item("btTop5_off.png", "btTop5_off.png");
		
		btnSuit = CCMenuItemToggle.item(this , "actionShowSelSuit", btnOn5, btnOff5);
		Macros.LOCATE_NODE(btnSuit, 376, 307);
		
		// An anchor of (0, 1) makes the given positions refer to each toggle's top-left corner.
		btnPenguin.setAnchorPoint(0, 1);
		btnHat.setAnchorPoint(0, 1);
		btnSunGlasses.setAnchorPoint(0, 1);
		btnFlag.setAnchorPoint(0, 1);
		btnSuit.setAnchorPoint(0, 1);
		
		//Make the Menu item
		CCMenu menu = CCMenu.menu(btnPenguin, btnHat, btnSunGlasses, btnFlag, btnSuit);
        addChild(menu);
        // The menu is put at the origin so the item positions are used as they are, without the
        // menu's own offset.
        menu.setPosition(0,0);
        selectSideState(0);	
        
        // These are the top-left of the character background. makePenguinCharacter uses the same
        // values as its origin, so moving chBg means changing these too.
        m_nSaveOffX = 193;
        m_nSaveOffY = 250;
        
		chBg = CCSprite.sprite("BgCharacter.png");
        Macros.LOCATE_NODE(this, chBg, m_nSaveOffX, m_nSaveOffY);
        chBg.setAnchorPoint(0, 1);
        
  		// The accessory sprites are built here so their fields are non-null before later
  		// setVisible calls. They start hidden, and equipWithAvatarItem shows the equipped ones.
  		dispChar();	
  		
  		dispSuit();	
		sprSuitCategory.setVisible(false);
		
		dispHat();	
		sprHatCategory.setVisible(false);
		
		dispFlag();	
		sprFlagCategory.setVisible(false);
		
		dispGlass();	
		sprGlassCategory.setVisible(false);
		
		sprTxtPlayer = CCSprite.sprite("btChk_on.png");
		Macros.LOCATE_NODE(sprTxtPlayer, 358, 87);
		addChild(sprTxtPlayer, AVATOR_BG_ORDER.COIN_AVATAR_ORDER.ordinal());
		
		fbBt = GrowButton.button("btnFB_on.png", "btnFB_off.png", this, "actionFB");
		Macros.POSITION_NODE(fbBt, 421, 87);
		addChild(fbBt, AVATOR_BG_ORDER.FB_AVATAR_ORDER.ordinal());

		leftStageMenu = GrowButton.button("btLeft_on.png", "btLeft_off.png", this, "actionArrowLeft");
		Macros.POSITION_NODE(leftStageMenu, 150, 162);
		addChild(leftStageMenu, AVATOR_BG_ORDER.LEFT_AVATAR_ORDER.ordinal());
		
		rightStageMenu = GrowButton.button("btRight_on.png", "btRight_off.png", this, "actionArrowRight");
		Macros.POSITION_NODE(rightStageMenu, 424, 162);
		// Both arrows share the LEFT_AVATAR_ORDER z-order.
		addChild(rightStageMenu, AVATOR_BG_ORDER.LEFT_AVATAR_ORDER.ordinal());
		
		selectMenu = GrowButton.button("btEquip_on.png", "btEquip_off.png", this, "actionSelect");
		Macros.POSITION_NODE(selectMenu, 290, 38);			
		addChild(selectMenu);
		
		clearBt = GrowButton.button("btnClear_on.png", "btnClear_off.png", this, "actionClear");
  		Macros.POSITION_NODE(clearBt, 421, 30);
  		addChild(clearBt, AVATOR_BG_ORDER.CLEAR_AVATAR_ORDER.ordinal());
  		
  		changeBt = GrowButton.button("btnChangeName_on.png", "btnChangeName_off.png", this, "actionChange");
  		Macros.POSITION_NODE(changeBt, 165, 30);
  		addChild(changeBt);
  		
		// buyMenu sits at the same point as selectMenu; setPropertyOfSprites keeps at most one of
		// the two visible.
		buyMenu = GrowButton.button("btBuy_on.png", "btBuy_off.png", this, "actionBuy");
		Macros.POSITION_NODE(buyMenu, 290, 38);
		addChild(buyMenu);	
		
		labelUnlockByGold = CCLabel.makeLabel("11", "Spheric.ttf", 18);
		Macros.LOCATE_NODE(labelUnlockByGold, 180, 30);
		addChild( labelUnlockByGold, AVATOR_BG_ORDER.COIN_AVATAR_ORDER.ordinal());
		
		coinSprite = CCSprite.sprite("smallCoins.png");
		Macros.LOCATE_NODE(coinSprite, 130, 35);
		addChild( coinSprite, AVATOR_BG_ORDER.COIN_AVATAR_ORDER.ordinal());
		
		// nameLabel shows the saved penguin name, and dispNameAlertView updates it together with
		// AppSettings.
		nameLabel = CCLabel.makeLabel("11", "Spheric.ttf", 15);
		Macros.LOCATE_NODE(this, nameLabel, 293, 82);
		nameLabel.setString(AppSettings.getPwName());
		
		// The layer opens on the penguin tab. This call also applies the saved accessories and
		// sets the button states.
		actionShowSelPlayer(null);

	}
	
	/** Call when you click the tab buttons on the top. */
	public void selectSideState(int nIdx)
	{
		// The index is stored so ccTouchesBegan knows which tab a preview tap belongs to. Any
		// value other than 0 to 3 selects the suit tab.
		nSelectedItemIdx = nIdx;
		if(nIdx==0) // click penguin button
		{	
			btnPenguin.setSelectedIndex(1);	
			btnHat.setSelectedIndex(0);
			btnSunGlasses.setSelectedIndex(0);
			btnFlag.setSelectedIndex(0);
			btnSuit.setSelectedIndex(0);	
		}
		else if( nIdx==1) // click hat button
		{	
			btnPenguin.setSelectedIndex(0);	
			btnHat.setSelectedIndex(1);
			btnSunGlasses.setSelectedIndex(0);
			btnFlag.setSelectedIndex(0);
			btnSuit.setSelectedIndex(0);	
		}
		else if(nIdx==2) // click glass button
		{
			btnPenguin.setSelectedIndex(0);	
			btnHat.setSelectedIndex(0);
			btnSunGlasses.setSelectedIndex(1);
			btnFlag.setSelectedIndex(0);
			btnSuit.setSelectedIndex(0);				
		}
		else if( nIdx==3) // click flag button
		{		
			btnPenguin.setSelectedIndex(0);	
			btnHat.setSelectedIndex(0);
			btnSunGlasses.setSelectedIndex(0);
			btnFlag.setSelectedIndex(1);
			btnSuit.setSelectedIndex(0);		
		}
		else{
			btnPenguin.setSelectedIndex(0);	
			btnHat.setSelectedIndex(0);
			btnSunGlasses.setSelectedIndex(0);
			btnFlag.setSelectedIndex(0);
			btnSuit.setSelectedIndex(1);	
		}
	}
	
	/** Set the position of character between preview and menu.  */
	public void setPositionCharCategoryWithPreview()
	{	
		// returnItemPosition takes a category id (0 penguin, 1 flag, 2 glass, 3 hat, 4 suit) and
		// the item index within that category.
		Macros.LOCATE_NODE(sprCharCategory, ResourceManager.sharedResourceManager().returnItemPosition(0, currentPlayer));
	}
	
	/** Set the position of flag between preview and menu.  */
	public void setPositionFlagCategoryWithPreview()
	{
		Macros.LOCATE_NODE(sprFlagCategory, ResourceManager.sharedResourceManager().returnItemPosition(1, currentFlagItem));
		
	}
	
	/** Set the position of glass between preview and menu.  */
	public void setPositionGlassCategoryWithPreview()
	{
		Macros.LOCATE_NODE(sprGlassCategory, ResourceManager.sharedResourceManager().returnItemPosition(2, currentGlassItem));
	}
	
	/** Set the position of hat between preview and menu.  */
	public void setPositionHatCategoryWithPreview()
	{
		Macros.LOCATE_NODE(sprHatCategory, ResourceManager.sharedResourceManager().returnItemPosition(3, currentHatItem));
	}
	
	/**
	 * This works like the other setPosition methods, with category id 4 for suits.
	 */
	public void setPositionSuitCategoryWithPreview()
	{
		Macros.LOCATE_NODE(sprSuitCategory, ResourceManager.sharedResourceManager().returnItemPosition(4, currentSuitItem));
	}
	
	/**
	 * index picks the category: 1 penguin, 2 flag, 3 glass, 4 hat, 5 suit; any other value changes
	 * nothing. For the shown item it writes the price (a blank when the price is 0), then picks
	 * one of three states. Not owned shows the price, the coin icon, and Buy only when the price
	 * is above 0. Owned but not in use shows Equip. In use shows the check mark, share button,
	 * change-name button and name.
	 */
	public void setPropertyOfSprites(int index)
	{
		int nNeedGold = 0;
		if(index == 1)
		{
			nNeedGold = AppSettings.getNeedGoldForCharLock(currentPlayer);
			if(nNeedGold == 0)
				labelUnlockByGold.setString(" ");
			else
				labelUnlockByGold.setString(String.format("%d", nNeedGold));
			
			// The get*Lock calls return true for an owned item, so this is the not-owned branch.
			// For example, a price of 500 shows "500" with Buy, while a price of 0 shows a blank
			// label and no Buy.
			if(!AppSettings.getCharLock(currentPlayer))
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				
				selectMenu.setVisible(false);
				buyMenu.setVisible(nNeedGold > 0);
				labelUnlockByGold.setVisible(true);
				coinSprite.setVisible(true);
			}
			else
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(true);
				buyMenu.setVisible(false);
				labelUnlockByGold.setVisible(false);
				coinSprite.setVisible(false);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				
				// The penguin has no use flag, so it counts as in use when it matches the saved
				// current player.
				if(AppSettings.getCurrentPlayer() == currentPlayer)
				{
					selectMenu.setVisible(false);
					sprTxtPlayer.setVisible(true);
					fbBt.setVisible(true);
					changeBt.setVisible(true);
					nameLabel.setVisible(true);
				}
								
			}
		}
		
		if(index == 2)
		{
			nNeedGold = AppSettings.needCoinsForAvatarFlagItem(currentFlagItem);
			if(nNeedGold == 0)
				labelUnlockByGold.setString(" ");
			else
				labelUnlockByGold.setString(String.format("%d", nNeedGold));
			
			if(!AppSettings.getAvatarFlagItemLock(currentFlagItem))
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(false);
				buyMenu.setVisible(nNeedGold > 0);
				labelUnlockByGold.setVisible(true);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				coinSprite.setVisible(true);
				
			}
			else
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(true);
				buyMenu.setVisible(false);
				labelUnlockByGold.setVisible(false);	
				coinSprite.setVisible(false);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				
				// An accessory counts as in use only when the saved item matches and the
				// category's use flag is on. An owned item in a category that was never used still
				// shows Equip.
				if(AppSettings.getCurrentAvatarFlagItem() == currentFlagItem && AppSettings.getUseAvatarFlagCategory())
				{
					selectMenu.setVisible(false);
					sprTxtPlayer.setVisible(true);
					fbBt.setVisible(true);
					changeBt.setVisible(true);
					nameLabel.setVisible(true);
				}
			}
		}
		
		if(index == 3)
		{
			nNeedGold = AppSettings.needCoinsForAvatarGlassItem(currentGlassItem);
			if(nNeedGold == 0)
				labelUnlockByGold.setString(" ");
			else
				labelUnlockByGold.setString(String.format("%d", nNeedGold));
			
			if(!AppSettings.getAvatarGlassItemLock(currentGlassItem))
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(false);
				buyMenu.setVisible(nNeedGold > 0);	
				labelUnlockByGold.setVisible(true);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				coinSprite.setVisible(true);
			}
			else
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(true);
				buyMenu.setVisible(false);
				labelUnlockByGold.setVisible(false);
				coinSprite.setVisible(false);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				
				if(AppSettings.getCurrentAvatarGlassItem() == currentGlassItem && AppSettings.getUseAvatarGlassCategory())
				{
					selectMenu.setVisible(false);
					sprTxtPlayer.setVisible(true);
					fbBt.setVisible(true);
					changeBt.setVisible(true);
					nameLabel.setVisible(true);
				}
				
			}
		}
		
		if(index == 4)
		{	
			nNeedGold = AppSettings.needCoinsForAvatarHatItem(currentHatItem);			
			if(nNeedGold == 0)
				labelUnlockByGold.setString(" ");
			else
				labelUnlockByGold.setString(String.format("%d", nNeedGold));
			
			if(!AppSettings.getAvatarHatItemLock(currentHatItem))
			{	
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(false);
				buyMenu.setVisible(nNeedGold > 0);		
				labelUnlockByGold.setVisible(true);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				coinSprite.setVisible(true);
			}
			else
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(true);
				buyMenu.setVisible(false);
				labelUnlockByGold.setVisible(false);
				coinSprite.setVisible(false);	
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				
				if(AppSettings.getCurrentAvatarHatItem() == currentHatItem && AppSettings.getUseAvatarHatCategory())
				{
					selectMenu.setVisible(false);
					sprTxtPlayer.setVisible(true);
					fbBt.setVisible(true);
					changeBt.setVisible(true);
					nameLabel.setVisible(true);
				}
				
			}
		}
		
		if(index == 5)
		{	
			nNeedGold = AppSettings.needCoinsForAvatarSuitItem(currentSuitItem);
			if(nNeedGold == 0)
				labelUnlockByGold.setString(" ");
			else
				labelUnlockByGold.setString(String.format("%d", nNeedGold));
			
			if(!AppSettings.getAvatarSuitItemLock(currentSuitItem))
			{	
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(false);
				buyMenu.setVisible(nNeedGold > 0);		
				labelUnlockByGold.setVisible(true);
				coinSprite.setVisible(true);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
			}
			else
			{
				sprTxtPlayer.setVisible(false);
				fbBt.setVisible(false);
				selectMenu.setVisible(true);
				buyMenu.setVisible(false);
				labelUnlockByGold.setVisible(false);
				coinSprite.setVisible(false);
				changeBt.setVisible(false);
				nameLabel.setVisible(false);
				
				if(AppSettings.getCurrentAvatarSuitItem() == currentSuitItem && AppSettings.getUseAvatarSuitCategory())
				{
					selectMenu.setVisible(false);
					sprTxtPlayer.setVisible(true);
					fbBt.setVisible(true);
					changeBt.setVisible(true);
					nameLabel.setVisible(true);
				}
			}
		}	
	}
	
	/**
	 * Slides the sprite of the active category out and back while swapping in the new item's
	 * image. If no flag is set, category 0 and index 0 are used. The y value comes from
	 * ResourceManager and stays fixed, so every move is horizontal.
	 */
	public void animateStagePreview()
	{
		float y;
		int nCategoryId = 0;
		int nRealIdx = 0;
		// If more than one flag is set, the later tests win; the tab handlers set only one.
		if(charDowned)
		{
			nCategoryId = 0;
			nRealIdx = currentPlayer;
		}
		
		if(flagDowned)
		{
			nCategoryId = 1;
			nRealIdx = currentFlagItem;
		}
			
		if(glassDowned)
		{
			nCategoryId = 2;
			nRealIdx = currentGlassItem;
		}
		if(hatDowned)
		{
			nCategoryId = 3;
			nRealIdx = currentHatItem;
		}
		if(suitDowned)
		{
			nCategoryId = 4;
			nRealIdx = currentSuitItem;			
		}
		
		y = ResourceManager.sharedResourceManager().returnEquipY(nCategoryId, nRealIdx);
		  
        // Logical x values are converted with Macros.LOGICAL_TO_REAL. Each step lasts 0.1 s, so
        // the whole sequence takes about 0.6 s plus the instant call.
        CCIntervalAction movetozero		= CCMoveTo.action(0.1f, Macros.LOGICAL_TO_REAL(CGPoint.ccp(0, y)));
        CCFiniteTimeAction ease 		= CCEaseBackInOut.action(movetozero);        
        CCFiniteTimeAction moveToEdge	= CCMoveTo.action(0.1f, Macros.LOGICAL_TO_REAL(CGPoint.ccp(480, y)));
        CCFiniteTimeAction moveBackA	= CCMoveTo.action(0.1f, Macros.LOGICAL_TO_REAL(CGPoint.ccp(260, y)));
        CCFiniteTimeAction moveBackB	= CCMoveTo.action(0.1f, Macros.LOGICAL_TO_REAL(CGPoint.ccp(280, y)));
        CCFiniteTimeAction moveBackC	= CCMoveTo.action(0.1f, Macros.LOGICAL_TO_REAL(CGPoint.ccp(265, y)));
        CCFiniteTimeAction moveBackD	= CCMoveTo.action(0.1f, Macros.LOGICAL_TO_REAL(ResourceManager.sharedResourceManager().returnItemPosition(nCategoryId, nRealIdx)));
        CCFiniteTimeAction changeFunc	= CCCallFunc.action(this, "changePreviewSprite");

        // changePreviewSprite runs after the first move, so the new image is built once the old
        // one has reached x 0. The steps after it head to 480, then 260, 280 and 265, and finally
        // to the item's own position.
        CCAction sequence = CCSequence.actions(ease, changeFunc, moveToEdge, moveBackA, moveBackB,moveBackC, moveBackD);
        
        if(charDowned)
        {
        	sprCharCategory.runAction(sequence);															
        	// The button state is refreshed at once from the new current index, before the
        	// animation ends.
        	setPropertyOfSprites(1);
        }
        if(flagDowned)
        {
        	sprFlagCategory.runAction(sequence);
       		setPropertyOfSprites(2);
        }
        if(glassDowned)
        {
        	sprGlassCategory.runAction(sequence);
    		setPropertyOfSprites(3);
        }
        if(hatDowned)
        {	
        	sprHatCategory.runAction(sequence);
    		setPropertyOfSprites(4);
        }
        if(suitDowned)
        {
        	sprSuitCategory.runAction(sequence);
        	setPropertyOfSprites(5);
        }
	}
	
	/**
	 * Rebuilds the sprite for the active tab. For the penguin it also re-applies the saved
	 * accessories, because equipWithAvatarItem rebuilds each used accessory sprite.
	 */
	public void changePreviewSprite()
	{
		if(charDowned)
		{
			dispChar();
	  		equipWithAvatarItem();
		}
			
		if(flagDowned)
			dispFlag();	
		if(glassDowned)
			dispGlass();	
		if(hatDowned)
			dispHat();
		if(suitDowned)
			dispSuit();
	}
	
	/** Show the previous item in category of selected side*/
	public void actionArrowLeft(Object sender)
	{	
		// Values below 0 wrap to the last index; for example, flag 0 steps to 33 and penguin 0
		// steps to 4.
		if(charDowned)
		{	
			currentPlayer --;
			if(currentPlayer < 0)
				currentPlayer = 4;	
		}
		if(flagDowned)
		{	
			currentFlagItem --;
			if(currentFlagItem < 0)
				currentFlagItem = 33;			
		}
		if(glassDowned)
		{	
			currentGlassItem --;
	 		if(currentGlassItem < 0)	
	 			currentGlassItem = 4;			
		}
		if(hatDowned)
		{	
			currentHatItem --;			
			if(currentHatItem < 0)
				currentHatItem = 8;				
		}	
		if(suitDowned)
		{	
			currentSuitItem --;			
			if(currentSuitItem < 0)
				currentSuitItem = 3;				
		}	
		animateStagePreview();
	}

	/** Show the next item in category of selected side*/
	public void actionArrowRight(Object sender)
	{	
		if(charDowned)
		{	
			// Values wrap with a modulo equal to the item count; for example, flag 33 becomes 34 %
			// 34 = 0 and hat 8 becomes 0. These counts must match the left-arrow wrap values.
			currentPlayer ++;
			currentPlayer = currentPlayer % 5;		
		}
		if(flagDowned)
		{	
			currentFlagItem ++;
			currentFlagItem = currentFlagItem % 34;
			
		}
		if(glassDowned)
		{	
			currentGlassItem ++;
			currentGlassItem = currentGlassItem % 5;		
		}
		if(hatDowned)
		{	
			currentHatItem ++;
			currentHatItem = currentHatItem % 9;		
		}
		if(suitDowned)
		{
			currentSuitItem ++;
			currentSuitItem = currentSuitItem % 4;			
		}
		animateStagePreview();
	}
	
	/** Set selecting flag, glass, hat, Suit item to current item*/
	public void actionSelect(Object sender)
	{
		// Saves the shown item as the equipped one, with no price or ownership check here.
		// setPropertyOfSprites shows the Equip button only for owned items.
		if(charDowned)
		{
			// Setting the player and then calling equipWithAvatarItem keeps the saved accessories
			// on the new penguin.
			AppSettings.setCurrentPlayer(currentPlayer);
			equipWithAvatarItem();
			
			setPropertyOfSprites(1);
		}
		
		if(flagDowned)
		{	
			// The use flag must be set too, or equipWithAvatarItem and setPropertyOfSprites treat
			// the category as empty.
			AppSettings.setUseAvatarFlagCategory(true);
			AppSettings.setCurrentAvatarFlagItem(currentFlagItem);
			setPropertyOfSprites(2);
		}
		
		if(glassDowned)
		{
			AppSettings.setUseAvatarGlassCategory(true);
			AppSettings.setCurrentAvatarGlassItem(currentGlassItem);
			setPropertyOfSprites(3);
		}
		
		if(hatDowned)
		{
			AppSettings.setUseAvatarHatCategory(true);
			AppSettings.setCurrentAvatarHatItem(currentHatItem);	
			setPropertyOfSprites(4);
		}
		if(suitDowned)
		{
			AppSettings.setUseAvatarSuitCategory(true);
			AppSettings.setCurrentAvatarSuitItem(currentSuitItem);
			setPropertyOfSprites(5);
		}
	}
	
	/**
	 * Applies the penguin-tab button state: Equip when the shown penguin differs from the saved
	 * one, otherwise the check mark and share button. It leaves changeBt and nameLabel as they
	 * are.
	 */
	public void processEquip()
	{
		sprTxtPlayer.setVisible(false);
		fbBt.setVisible(false);
		selectMenu.setVisible(true);
		buyMenu.setVisible(false);		
		labelUnlockByGold.setVisible(false);			
		coinSprite.setVisible(false);
		
		if(AppSettings.getCurrentPlayer() == currentPlayer)
		{
			selectMenu.setVisible(false);
			sprTxtPlayer.setVisible(true);
			fbBt.setVisible(true);
		}
	}
	
	/** Buy the selected item, or show an alert when there are not enough coins*/
	public void actionBuy(Object sender)
	{
		// Compares the price with the balance from getMyPC. If the price is larger, it opens
		// alertView and nothing changes. Otherwise it marks the item owned, subtracts the price,
		// equips it and refreshes the buttons. For example, 300 against 250 coins shows the alert,
		// while 300 against 400 leaves 100. A price of 0 passes the test and unlocks the item at
		// no charge.
		int nNeedGold;
		int nHaveGold;
		if(charDowned)
		{
			nNeedGold = AppSettings.getNeedGoldForCharLock(currentPlayer);		
			nHaveGold = AppSettings.getMyPC();
			if(nNeedGold > nHaveGold)
				alertView();
			else
			{
				// The owned flag is written before the coins are taken; both writes go through
				// AppSettings.
				AppSettings.setCharLock(currentPlayer, true);				
				AppSettings.subMyPC(nNeedGold);
				AppSettings.setCurrentPlayer(currentPlayer);
				equipWithAvatarItem();
				setPropertyOfSprites(1);
			}	
		}
		
		if(flagDowned)
		{
			int nFlagNeedGold = AppSettings.needCoinsForAvatarFlagItem(currentFlagItem);
			nHaveGold = AppSettings.getMyPC();
			if(nFlagNeedGold > nHaveGold)
				alertView();
			else
			{
				AppSettings.setAvatarFlagItemLock(currentFlagItem, true);
				AppSettings.subMyPC(nFlagNeedGold);
				AppSettings.setUseAvatarFlagCategory(true);
				AppSettings.setCurrentAvatarFlagItem(currentFlagItem);
				setPropertyOfSprites(2);
			}
		}
		
		if(glassDowned)
		{
			nNeedGold = AppSettings.needCoinsForAvatarGlassItem(currentGlassItem);
			nHaveGold = AppSettings.getMyPC();
			if(nNeedGold > nHaveGold)
				alertView();
			else
			{
				AppSettings.setAvatarGlassItemLock(currentGlassItem, true);
				AppSettings.subMyPC(nNeedGold);
				AppSettings.setUseAvatarGlassCategory(true);
				AppSettings.setCurrentAvatarGlassItem(currentGlassItem);
				setPropertyOfSprites(3);
			}
		}
		
		if(hatDowned)
		{				
			nNeedGold = AppSettings.needCoinsForAvatarHatItem(currentHatItem);			
			nHaveGold = AppSettings.getMyPC();		
			if(nNeedGold > nHaveGold)
				alertView();
			else
			{
				AppSettings.setAvatarHatItemLock(currentHatItem, true);
				AppSettings.subMyPC(nNeedGold);
				AppSettings.setUseAvatarHatCategory(true);
				AppSettings.setCurrentAvatarHatItem(currentHatItem);
				setPropertyOfSprites(4);			
			}
		}
		
		if(suitDowned)
		{
			nNeedGold = AppSettings.needCoinsForAvatarSuitItem(currentSuitItem);			
			nHaveGold = AppSettings.getMyPC();
			if(nNeedGold > nHaveGold)
				alertView();
			else
			{
				AppSettings.setAvatarSuitItemLock(currentSuitItem, true);				
				AppSettings.subMyPC(nNeedGold);
				AppSettings.setUseAvatarSuitCategory(true);				
				AppSettings.setCurrentAvatarSuitItem(currentSuitItem);
				setPropertyOfSprites(5);
			}
		}
		
	}
	
	/** Called when you click the penguin button*/
	public void actionShowSelPlayer(Object sender)
    {
		// Reloads the saved penguin, so a browsed but unequipped penguin is dropped when this tab
		// opens.
		charDowned = true;
		flagDowned = false;
		glassDowned = false;
		hatDowned = false;
		suitDowned = false;	
		
		currentPlayer = AppSettings.getCurrentPlayer();
		
  		dispChar();	
		equipWithAvatarItem();
		
		setPropertyOfSprites(1);
		selectSideState(0);
  	}
	
	/** Called when you click the flag button*/
  	public void actionShowSelFlag(Object sender)
    {
  		charDowned = false;
  		flagDowned = true;
  		glassDowned = false;
		hatDowned = false;
		suitDowned = false;	
		
		currentFlagItem = AppSettings.getCurrentAvatarFlagItem();
  		
  		dispFlag();
  		// The other accessories are hidden here, but equipWithAvatarItem on the next step shows
  		// any that are in use again.
  		sprGlassCategory.setVisible(false);
		sprHatCategory.setVisible(false);
		sprSuitCategory.setVisible(false);
		
		// equipWithAvatarItem hides the flag sprite when the flag category is unused.
		// setVisible(true) must therefore come after it for the browsed flag to show.
		equipWithAvatarItem();
		sprFlagCategory.setVisible(true);
		
		setPropertyOfSprites(2);
		
		selectSideState(3);
  	}
  	
  	/** Called when you click the glass button*/
  	public void actionShowSelGlass(Object sender)
    {
  		charDowned = false;
  		flagDowned = false;
  		glassDowned = true;
		hatDowned = false;
		suitDowned = false;		
		
		currentGlassItem = AppSettings.getCurrentAvatarGlassItem();
  		
  		dispGlass();
  		sprFlagCategory.setVisible(false);
		sprHatCategory.setVisible(false);	
		sprSuitCategory.setVisible(false);
		
		// Same order as in actionShowSelFlag: the glasses sprite is shown only after
		// equipWithAvatarItem may have hidden it.
		equipWithAvatarItem();
		sprGlassCategory.setVisible(true);
		
		setPropertyOfSprites(3);
		
		selectSideState(2);
  	}
  	/** Called when you click the hat button*/
  	public void actionShowSelHat(Object sender)
    {
  		charDowned = false;
  		flagDowned = false;
  		glassDowned = false;
		hatDowned = true;
		suitDowned = false;	
		
		currentHatItem = AppSettings.getCurrentAvatarHatItem();
  		
  		dispHat();
  		sprFlagCategory.setVisible(false);
		sprGlassCategory.setVisible(false);

		sprSuitCategory.setVisible(false);
		
		// Showing the hat after equipWithAvatarItem keeps a browsed hat visible even when the hat
		// category is unused.
		equipWithAvatarItem();
		sprHatCategory.setVisible(true);
		
		setPropertyOfSprites(4);
		selectSideState(1);
  	}
  	/** Called when you click the suit button*/
  	public void actionShowSelSuit(Object sender)
    { 
  		charDowned = false;
  		flagDowned = false;
  		glassDowned = false;
		hatDowned = false;
		suitDowned = true;		
		
		currentSuitItem = AppSettings.getCurrentAvatarSuitItem();
  		
  		dispSuit();		
  		sprFlagCategory.setVisible(false);
		sprGlassCategory.setVisible(false);
		sprHatCategory.setVisible(false);

		
		// Showing the suit after equipWithAvatarItem keeps a browsed suit visible even when the
		// suit category is unused.
		equipWithAvatarItem();
		sprSuitCategory.setVisible(true);

		setPropertyOfSprites(5);
		selectSideState(4);
  	}  	
  	
  	/** Call to see the preset values when you selected another side button  */ 
  	public void equipWithAvatarItem()
  	{
  		// For each accessory category, this shows and rebuilds the saved item when its use flag is
  		// on, and hides the sprite otherwise. For used categories it also overwrites
  		// currentFlagItem, currentGlassItem, currentHatItem and currentSuitItem with the saved
  		// values, so any browsed index there is lost; unused categories keep theirs. The penguin
  		// sprite is not touched.
  		if(AppSettings.getUseAvatarFlagCategory())
		{
  			sprFlagCategory.setVisible(true);
			currentFlagItem = AppSettings.getCurrentAvatarFlagItem();
			
			dispFlag();
		}			
		else
			sprFlagCategory.setVisible(false);
  		
		if(AppSettings.getUseAvatarGlassCategory())
		{	
			sprGlassCategory.setVisible(true);
			currentGlassItem = AppSettings.getCurrentAvatarGlassItem();
	  		
			dispGlass();
		}
		else
			sprGlassCategory.setVisible(false);
  		
		
  		if(AppSettings.getUseAvatarHatCategory())
		{	
			sprHatCategory.setVisible(true);
			currentHatItem = AppSettings.getCurrentAvatarHatItem();
	  		
			dispHat();
		}
		else
			sprHatCategory.setVisible(false);
  		
  		if(AppSettings.getUseAvatarSuitCategory())
  		{	
  			sprSuitCategory.setVisible(true);
  			currentSuitItem = AppSettings.getCurrentAvatarSuitItem();
  			
  	  		dispSuit();
  		}
  		else
  			sprSuitCategory.setVisible(false);
  	}
  	
  	/** Enable or disable touches on the tab and action buttons. */
   	public void setTouchState(boolean fState)
   	{
   		// This method does not switch the share, clear and change-name buttons.
   		btnPenguin.setIsEnabled(fState);
   		btnHat.setIsEnabled(fState);
   		btnSunGlasses.setIsEnabled(fState);
   		btnFlag.setIsEnabled(fState);
   		btnSuit.setIsEnabled(fState);
   		leftStageMenu.setIsTouchEnabled(fState);
   		rightStageMenu.setIsTouchEnabled(fState);
   		selectMenu.setIsTouchEnabled(fState);
   		buyMenu.setIsTouchEnabled(fState);
   	} 

   	/** Clear button*/
   	public void actionClear(Object sender)
   	{
   		resetInitSetting();
   	}
   	
   	// Before layer able to remove, remove the sprites first from resource manager
   	void removeSceneCache()
	   {
	   		// Hides the toggles and preview sprites first, then passes each of them to
	   		// ResourceManager.
	   		btnPenguin.setVisible(false);
	   		btnHat.setVisible(false);
	   		btnSunGlasses.setVisible(false);
	   		btnFlag.setVisible(false);
	   		btnSuit.setVisible(false);
	   		
	   		sprCharCategory.setVisible(false);
	   		sprFlagCategory.setVisible(false);
	   		sprGlassCategory.setVisible(false);
	   		sprHatCategory.setVisible(false);
	   		sprSuitCategory.setVisible(false);
	   		
	   		sprTxtPlayer.setVisible(false);
		   
		   ResourceManager.sharedResourceManager().removeTogleMenuItem(btnPenguin);
		   ResourceManager.sharedResourceManager().removeTogleMenuItem(btnHat);
		   ResourceManager.sharedResourceManager().removeTogleMenuItem(btnSunGlasses);
		   ResourceManager.sharedResourceManager().removeTogleMenuItem(btnFlag);
		   ResourceManager.sharedResourceManager().removeTogleMenuItem(btnSuit);
		   
		   ResourceManager.sharedResourceManager().removeSprite(sprCharCategory);
		   ResourceManager.sharedResourceManager().removeSprite(sprFlagCategory);
		   ResourceManager.sharedResourceManager().removeSprite(sprGlassCategory);
		   ResourceManager.sharedResourceManager().removeSprite(sprHatCategory);
		   ResourceManager.sharedResourceManager().removeSprite(sprSuitCategory);	 
		   ResourceManager.sharedResourceManager().removeSprite(sprTxtPlayer);   
	   }
   	
   	public void alertView()
   	{
		 // The director is paused here and resumed by the dialog button's handler, or in place
		 // when Back or a tap outside cancels the dialog.
		 CCDirector.sharedDirector().pause();
		// The Runnable captures this layer, so the dialog's button can call gotoCoinStore on it.
		PenguinWings.getAdHandler().post(new Runnable(){// run the dialog on the main thread
				     
            public void run()
            {	
		        AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity()).setTitle("").setMessage(R.string.notenough).setNegativeButton("Go to Coins Store", new DialogInterface.OnClickListener() {
				    
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
								CCDirector.sharedDirector().resume();
								gotoCoinStore();
						}
				     });
				 
				     builder.setOnCancelListener(dialog -> CCDirector.sharedDirector().resume());
				     builder.create().show();	
            }
	    } );
   	}
   	
   	/**
   	 * If the parent is not a StoreLayer, the cast throws ClassCastException. Otherwise control
   	 * passes to the parent's actionShowSelBuyCoin.
   	 */
   	public void gotoCoinStore()
   	{
   		((StoreLayer)this.getParent()).actionShowSelBuyCoin(null);	
   	}
   	
   	/** If Clear button is clicked, reset the setting from beginning*/
   	public void resetInitSetting()
   	{
   		// Wipes every stored preference and reloads the AppSettings defaults. First_Install is
   		// written after removeAll so the wipe does not drop it.
   		SharedPref.removeAll();
   		AppSettings.loadUserDefaults();

   		SharedPref.putValue("First_Install", false);
   		
   		// The browsed accessory indices go back to 0 and are saved, and every accessory use flag
   		// is cleared, so nothing is worn after the reset.
   		currentFlagItem = 0;
   		currentGlassItem = 0;
   		currentHatItem = 0;
   		currentSuitItem = 0;
   		
   		AppSettings.setCurrentAvatarFlagItem(currentFlagItem);
   		AppSettings.setCurrentAvatarGlassItem(currentGlassItem);
   		AppSettings.setCurrentAvatarHatItem(currentHatItem);
   		AppSettings.setCurrentAvatarSuitItem(currentSuitItem);
   		
   		// actionShowSelPlayer below sets all tab flags again, so this line matters only until that
   		// call.
   		charDowned = true;
   		
   		AppSettings.setUseAvatarFlagCategory(false);
		AppSettings.setUseAvatarGlassCategory(false);
		AppSettings.setUseAvatarHatCategory(false);
		AppSettings.setUseAvatarSuitCategory(false);
		
		// The player tab re-reads the penguin from the reloaded settings, and changePreviewSprite
		// then rebuilds it once more because charDowned is true. The closing lines force the
		// penguin-tab view: no price row and no accessories, with the check mark and share button
		// shown.
		actionShowSelPlayer(null);
		this.changePreviewSprite();
   		coinSprite.setVisible(false);
   		labelUnlockByGold.setVisible(false);
   		sprFlagCategory.setVisible(false);
   		sprGlassCategory.setVisible(false);
   		sprHatCategory.setVisible(false);
   		sprSuitCategory.setVisible(false);
   		sprTxtPlayer.setVisible(true);
   		fbBt.setVisible(true);
   	}
   	
   	public void dispChar()
   	{
   		// Replaces the penguin sprite with the image for currentPlayer; file names count from 1,
   		// so index 0 loads avatars-penguin1.png. removeChild with cleanup true detaches the old
   		// sprite and stops its actions.
   		removeChild(sprCharCategory, true);
   		sprCharCategory = CCSprite.sprite(String.format("avatars-penguin%d.png", currentPlayer + 1));
  		addChild(sprCharCategory, AVATOR_BG_ORDER.CHAR_AVATAR_ORDER.ordinal());
  		
  		setPositionCharCategoryWithPreview();
   	}
   	
   	public void dispFlag()
   	{
   		// Flags follow the same pattern, so index 33 loads avatars-flag34.png. The sprite is
   		// positioned before it is added at the flag z-order.
   		removeChild(sprFlagCategory, true);
   		sprFlagCategory = CCSprite.sprite(String.format("avatars-flag%d.png", currentFlagItem + 1));
   		setPositionFlagCategoryWithPreview();
  		addChild(sprFlagCategory, AVATOR_BG_ORDER.FLAG_AVATAR_ORDER.ordinal());
   	}
   	
   	public void dispGlass()
   	{
   		// Glasses follow the same pattern: index 0 loads avatars-sunglasses1.png at the glass
   		// z-order.
   		removeChild(sprGlassCategory, true);
   		sprGlassCategory = CCSprite.sprite(String.format("avatars-sunglasses%d.png", currentGlassItem + 1));
   		setPositionGlassCategoryWithPreview();
  		addChild(sprGlassCategory, AVATOR_BG_ORDER.GLASS_AVATAR_ORDER.ordinal());
   	}
   	
   	public void dispHat()
   	{
   		// Hats follow the same pattern: index 8 loads avatars-hat9.png at the hat z-order.
   		removeChild(sprHatCategory, true);
   		sprHatCategory = CCSprite.sprite(String.format("avatars-hat%d.png", currentHatItem + 1));
   		setPositionHatCategoryWithPreview();
  		addChild(sprHatCategory, AVATOR_BG_ORDER.HAT_AVATAR_ORDER.ordinal());
   	}
   	
   	public void dispSuit()
   	{
   		// Suits use the avatars-clothing prefix, so index 3 loads avatars-clothing4.png at the
   		// suit z-order.
   		removeChild(sprSuitCategory, true);
   		sprSuitCategory = CCSprite.sprite(String.format("avatars-clothing%d.png", currentSuitItem + 1));
   		setPositionSuitCategoryWithPreview();
  		addChild(sprSuitCategory, AVATOR_BG_ORDER.SUIT_AVATAR_ORDER.ordinal());
   	}
 	
   	public void actionFB(Object sender)
 	{
   		// Sets the PenguinWings.m_fImagePost flag before makePenguinCharacter computes the layered
   		// image rects.
   		PenguinWings.m_fImagePost = true;
   		makePenguinCharacter();
 	}
   	
   	public void makePenguinCharacter()
 	{
   		// Handles the penguin first, then each accessory whose use flag is on, in the order
   		// penguin, glasses, suit, hat, flag; this matches their z-orders. For each one it loads
   		// the texture, takes the item's centre from ResourceManager, and converts it to a rect
   		// relative to the bottom-left of the character area. That corner is (m_nSaveOffX,
   		// m_nSaveOffY - m_nSavedHeight) = (193, 62). Each rect is passed to drawImage.
   		CCTexture2D img;
   		float nImgWidth;
   		float nImgHeight;
   		CGPoint pt;
   		float nStartX;
   		float nStartY;
   		float nX;
   		float nY;
   		CGRect saveRect;
   		
   		img = CCTextureCache.sharedTextureCache().addImage(String.format("avatars-penguin%d.png", currentPlayer + 1));
   		nImgWidth =  img.getWidth();
   		nImgHeight =  img.getHeight();
   		pt = ResourceManager.sharedResourceManager().returnItemPosition(0, currentPlayer);
   		nStartX = m_nSaveOffX;
   		nStartY = m_nSaveOffY - m_nSavedHeight; 
   		// For example, a centre of (290, 160) with a 100 by 80 image gives nX = 290 - 193 - 50 =
   		// 47 and nY = 160 - 62 - 40 = 58.
   		nX = pt.x - nStartX - nImgWidth / 2;
   		nY = pt.y - nStartY - nImgHeight / 2;
   		saveRect = CGRect.make(nX, nY, nImgWidth, nImgHeight);
   		drawImage(img, saveRect);
   		
   		// The accessories use the current*Item fields. After equipWithAvatarItem these hold the
   		// saved items, but while a tab is being browsed they can hold a browsed index.
   		if(AppSettings.getUseAvatarGlassCategory())
		{	
   			img = CCTextureCache.sharedTextureCache().addImage(String.format("avatars-sunglasses%d.png", currentGlassItem + 1));
   	   		nImgWidth =  img.getWidth();
   	   		nImgHeight =  img.getHeight();
   	   		pt = ResourceManager.sharedResourceManager().returnItemPosition(2, currentGlassItem);
   	   		nStartX = m_nSaveOffX;
   	   		nStartY = m_nSaveOffY - m_nSavedHeight; 
   	   		nX = pt.x - nStartX - nImgWidth / 2;
   	   		nY = pt.y - nStartY - nImgHeight / 2;
   	   		saveRect = CGRect.make(nX, nY, nImgWidth, nImgHeight);
   	   		drawImage(img, saveRect);
		}
   		
   		if(AppSettings.getUseAvatarSuitCategory())
   		{	
   			img = CCTextureCache.sharedTextureCache().addImage(String.format("avatars-clothing%d.png", currentSuitItem + 1));
   	   		nImgWidth =  img.getWidth();
   	   		nImgHeight =  img.getHeight();
   	   		pt = ResourceManager.sharedResourceManager().returnItemPosition(4, currentSuitItem);
   	   		nStartX = m_nSaveOffX;
   	   		nStartY = m_nSaveOffY - m_nSavedHeight; 
   	   		nX = pt.x - nStartX - nImgWidth / 2;
   	   		nY = pt.y - nStartY - nImgHeight / 2;
   	   		saveRect = CGRect.make(nX, nY, nImgWidth, nImgHeight);
   	   		drawImage(img, saveRect);
   		}
   	
   		if(AppSettings.getUseAvatarHatCategory())
		{
   			img = CCTextureCache.sharedTextureCache().addImage(String.format("avatars-hat%d.png", currentHatItem + 1));
   	   		nImgWidth =  img.getWidth();
   	   		nImgHeight =  img.getHeight();
   	   		pt = ResourceManager.sharedResourceManager().returnItemPosition(3, currentHatItem);
   	   		nStartX = m_nSaveOffX;
   	   		nStartY = m_nSaveOffY - m_nSavedHeight; 
   	   		nX = pt.x - nStartX - nImgWidth / 2;
   	   		nY = pt.y - nStartY - nImgHeight / 2;
   	   		saveRect = CGRect.make(nX, nY, nImgWidth, nImgHeight);
   	   		drawImage(img, saveRect);
		}
   		
   		if(AppSettings.getUseAvatarFlagCategory())
   		{	
   			img = CCTextureCache.sharedTextureCache().addImage(String.format("avatars-flag%d.png", currentFlagItem + 1));
   	   		nImgWidth =  img.getWidth();
   	   		nImgHeight =  img.getHeight();
   	   		pt = ResourceManager.sharedResourceManager().returnItemPosition(1, currentFlagItem);
   	   		nStartX = m_nSaveOffX;
   	   		nStartY = m_nSaveOffY - m_nSavedHeight; 
   	   		nX = pt.x - nStartX - nImgWidth / 2;
   	   		nY = pt.y - nStartY - nImgHeight / 2;
   	   		saveRect = CGRect.make(nX, nY, nImgWidth, nImgHeight);
   	   		drawImage(img, saveRect);
   		}
 	}
   	
   	/** Handle a touch on the character in the preview area. */
   	@Override
   	public boolean ccTouchesBegan(MotionEvent event)
	{
		// Acts only when PenguinWings.nSelectIdx is 0 and the touch lands on the penguin sprite.
		// For the open tab it then equips the shown item if it is owned, and otherwise runs
		// actionBuy. Every path ends in super.ccTouchesBegan.
		boolean fHandled = false;

		if( PenguinWings.nSelectIdx != 0)
			return super.ccTouchesBegan(event);
		
		CGPoint touchLocation = CGPoint.make(event.getX(), event.getY());
		// MotionEvent uses a top-left origin; convertToGL flips it to the bottom-left origin that
		// the sprite positions use.
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		
		CGPoint pt = sprCharCategory.getPosition();
		CGSize size = sprCharCategory.getContentSize();
		
		// The hit box is centred on the sprite position, which fits the default anchor of 0.5,
		// 0.5, and the content size is scaled by m_szScale. For example, a 100 by 120 sprite at
		// (290, 160) with scale 1 covers x 240 to 340 and y 100 to 220.
		CGRect comRt = CGRect.make(pt.x - size.width * Macros.m_szScale.width / 2,
									pt.y - size.height * Macros.m_szScale.height / 2,
									size.width * Macros.m_szScale.width,
									size.height * Macros.m_szScale.height);
						
		if( !CGRect.containsPoint(comRt, touchLocation))
			return super.ccTouchesBegan(event);
				
		// nSelectedItemIdx + 1 gives 1 penguin, 2 hat, 3 glass, 4 flag, 5 suit, and fHandled lets
		// at most one branch act.
		if(nSelectedItemIdx + 1 == 1)
		{
			if(AppSettings.getCharLock(currentPlayer))
			{
		
				AppSettings.setCurrentPlayer(currentPlayer);
				equipWithAvatarItem();
				AppSettings.setCurrentPlayer(currentPlayer);
     			setPropertyOfSprites(1);
     			
     			fHandled=true;
		
			}
		}
		if(!fHandled)
			if(nSelectedItemIdx + 1 == 2)
			{
				// An owned hat is equipped; a tap on an unowned one falls through to actionBuy
				// below.
				if(AppSettings.getAvatarHatItemLock(currentHatItem))
				{
					AppSettings.setUseAvatarHatCategory(true);
					AppSettings.setCurrentAvatarHatItem(currentHatItem);
					equipWithAvatarItem();
					setPropertyOfSprites(4);
					fHandled=true;
		
				}	
			}
		 
		if(!fHandled)
		 if(nSelectedItemIdx + 1 == 3)
		 {
			 if(AppSettings.getAvatarGlassItemLock(currentGlassItem))
			 {
					AppSettings.setUseAvatarGlassCategory(true);
					AppSettings.setCurrentAvatarGlassItem(currentGlassItem);
					equipWithAvatarItem();
					setPropertyOfSprites(3);
					fHandled=true;
		
			 }
		 }
		
		
		
		 if(!fHandled)
			 if(nSelectedItemIdx + 1 == 4)
			 {
				 if(AppSettings.getAvatarFlagItemLock(currentFlagItem))
				 {
				 
						AppSettings.setUseAvatarFlagCategory(true);
						AppSettings.setCurrentAvatarFlagItem(currentFlagItem);
						equipWithAvatarItem();
						setPropertyOfSprites(2);
						fHandled=true;
	
				 }
			 }
		 
		 if(!fHandled)
			 if(nSelectedItemIdx + 1 == 5)
			 {
				 if(AppSettings.getAvatarSuitItemLock(currentSuitItem))
				 { 
					 AppSettings.setUseAvatarSuitCategory(true);
						AppSettings.setCurrentAvatarSuitItem(currentSuitItem);
						equipWithAvatarItem();
						setPropertyOfSprites(5);
						fHandled = true;
	
				 }
			 }
		 
		// actionBuy picks the category from the *Downed flags, not from nSelectedItemIdx; the
		// actionShowSel* handlers set both together. When the price exceeds the balance, this
		// opens the coin alert.
		if(!fHandled)	
			 actionBuy(null);
		
		
		return super.ccTouchesBegan(event);
	}

   	public void actionChange(Object sender)
	{	
		dispNameAlertView();
	}
	
	void dispNameAlertView()
	{
		// Posts to the ad handler as alertView does. OK stores the edited text in AppSettings and
		// copies it to nameLabel; Cancel closes the dialog with no change.
		PenguinWings.getAdHandler().post(new Runnable(){// run the dialog on the main thread
                
            public void run()
            {	
               int nWidth;
               int nHeight;
               
               // The field is 150 by 28 logical units, converted to real pixels for the layout
               // params.
               nWidth = (int)Macros.LOGICAL_TO_REAL_X(150);
               nHeight = (int)Macros.LOGICAL_TO_REAL_Y(28);  
               
               FrameLayout.LayoutParams nameEditParam = new FrameLayout.LayoutParams(nWidth, nHeight);
               
               nameEditParam.gravity = Gravity.TOP | Gravity.LEFT;
               // A new EditText is made on each call and stored in the field, so the OK handler
               // reads the one from this dialog, prefilled with the saved name.
               m_NameEditView = new EditText(CCDirector.theApp);
               m_NameEditView.setLayoutParams(nameEditParam);
               
               // The text size is 43% of the field height in pixels; for example, a 56 px field
               // gives (int)(0.43 * 56) = 24 px.
               m_NameEditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.43 * nHeight));
               
               m_NameEditView.setText(AppSettings.getPwName());
               
               AlertDialog.Builder builder = new AlertDialog.Builder(CCDirector.theApp)
               .setMessage("Enter Penguin's Name")
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) 
                    {
                         AppSettings.setPwName(m_NameEditView.getText().toString());
                         nameLabel.setString(m_NameEditView.getText().toString());
                    }
               })
               .setNegativeButton("Cancel", null)                         
               .setView(m_NameEditView);
               
               builder.create().show();
            }
       });
	}
}
