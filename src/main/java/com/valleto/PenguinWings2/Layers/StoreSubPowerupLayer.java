/*
 * Shows a store panel where coins buy powerups in packs of 1, 5, 10 or 25, laid out as a
 * two-by-two grid of boxes, each with a collect button, a coin icon and a price label. Each button
 * is created with the name of one of the actionCollectN methods; each of those methods passes a
 * tag to collectPowerups. collectPowerups looks up the price and pack size for that tag and either
 * moves coins into powerups through AppSettings or pauses the director and shows a dialog that can
 * send the player to the coin store. The draw method rewrites the four price labels from
 * AppSettings on every frame. alertView casts the parent to StoreLayer, so this layer has to be
 * added to a StoreLayer.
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

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

public class StoreSubPowerupLayer extends CCLayer {
    /**
     * Tags 100 to 103 map to packs of 1, 5, 10 and 25 in both getNeedGoldCount and
     * getCollectPowerup.
     */
    final int kTagCollect1 = 100;
    final int kTagCollect5 = 101;
    final int kTagCollect10 = 102;
    final int kTagCollect25 = 103;

    CCSprite sprite1;
    CCSprite sprite5;
    CCSprite sprite10;
    CCSprite sprite25;
    /**
     * Index 0 and 1 form the top row and 2 and 3 the bottom row, in the same order as the buttons
     * and boxes.
     */
    CCSprite[] coinSprite = new CCSprite[4];
    CCLabel[] coinLabel = new CCLabel[4];
    GrowButton buyButton1;
    GrowButton buyButton2;
    GrowButton buyButton3;
    GrowButton buyButton4;

    Method invocation;


    public StoreSubPowerupLayer() {
        super();

        initLoad();
    }

    void initLoad() {
        // Initialize Background sprites
        sprite1 = CCSprite.sprite("BgBox1.png");
        sprite1.setAnchorPoint(0, 1);
        // The anchor (0, 1) puts each box's top-left corner at the given point, so the top boxes
        // hang down from y 287 and the bottom boxes from y 145.
        Macros.LOCATE_NODE(this, sprite1, 134, 287);

        sprite5 = CCSprite.sprite("BgBox2.png");
        sprite5.setAnchorPoint(0, 1);
        Macros.LOCATE_NODE(this, sprite5, 304, 287);

        sprite10 = CCSprite.sprite("BgBox3.png");
        sprite10.setAnchorPoint(0, 1);
        Macros.LOCATE_NODE(this, sprite10, 134, 145);

        sprite25 = CCSprite.sprite("BgBox4.png");
        sprite25.setAnchorPoint(0, 1);
        Macros.LOCATE_NODE(this, sprite25, 304, 145);

        // Buy button layout
        float nX_text1 = 151;
        // The buttons are centred on this 100 by 10 area, so buyButton1 lands at (151 + 50, 174 +
        // 5) = (201, 179).
        float nY_text1 = 174;
        float nW_text = 100;
        float nH_text = 10;


        // Initialize Buy buttons
        buyButton1 = GrowButton.button("btCollect_on.png", "btCollect_off.png", this, "actionCollect1");
        Macros.POSITION_NODE(buyButton1, nX_text1 + nW_text / 2, nY_text1 + nH_text / 2);
        addChild(buyButton1);

        buyButton2 = GrowButton.button("btCollect_on.png", "btCollect_off.png", this, "actionCollect5");
        // The right column is shifted 170 to the right and 1 higher, giving (371, 180).
        Macros.POSITION_NODE(buyButton2, nX_text1 + 170 + nW_text / 2, nY_text1 + 1 + nH_text / 2);
        addChild(buyButton2);

        buyButton3 = GrowButton.button("btCollect_on.png", "btCollect_off.png", this, "actionCollect10");
        // The bottom row sits 140 lower, giving (201, 39) here and (371, 39) for buyButton4.
        Macros.POSITION_NODE(buyButton3, nX_text1 + nW_text / 2, nY_text1 - 140 + nH_text / 2);
        addChild(buyButton3);

        buyButton4 = GrowButton.button("btCollect_on.png", "btCollect_off.png", this, "actionCollect25");
        Macros.POSITION_NODE(buyButton4, nX_text1 + 170 + nW_text / 2, nY_text1 - 140 + nH_text / 2);
        addChild(buyButton4);

        // Initialize Coins sprites
        float nX_coin = 182;
        float nY_coin = 218;
        float nInc_coin_x = 170;
        float nInc_coin_y = 142;
        int nCntX = 0;
        int i;

        for (i = 0; i < 4; i++) {
            coinSprite[i] = CCSprite.sprite("powerupCoin.png");
            Macros.CORRECT_SCALE(coinSprite[i]);
            addChild(coinSprite[i]);
        }
        for (i = 0; i < 2; i++) {
            // The top row of coins is placed at (182, 218) and (352, 218).
            Macros.POSITION_NODE(coinSprite[i], nX_coin + nCntX * nInc_coin_x, nY_coin);
            nCntX++;
        }
        nCntX = 0;
        nY_coin -= nInc_coin_y;
        // The bottom row of coins is 142 lower and 5 further left, at (177, 76) and (347, 76).
        for (i = 2; i < 4; i++) {
            Macros.POSITION_NODE(coinSprite[i], nX_coin - 5 + nCntX * nInc_coin_x, nY_coin);
            nCntX++;
        }


        // Initialize coin cost labels
        float nX_label = 225;
        float nY_label = 215;
        float nInc_label_x = 170;
        float nInc_label_y = 142;

        nCntX = 0;

        for (i = 0; i < 4; i++) {
            // The text set here is replaced with the real price in draw.
            coinLabel[i] = CCLabel.makeLabel("11", "Spheric.ttf", 18);
            Macros.CORRECT_SCALE(coinLabel[i]);
            addChild(coinLabel[i]);
        }
        for (i = 0; i < 2; i++) {
            Macros.POSITION_NODE(coinLabel[i], nX_label + nCntX * nInc_label_x, nY_label);
            nCntX++;
        }

        nY_label -= nInc_label_y;
        nCntX = 0;
        // The bottom row of labels is placed at (220, 73) and (390, 73), using the same 142 drop
        // and 5 left shift as the coins.
        for (i = 2; i < 4; i++) {
            Macros.POSITION_NODE(coinLabel[i], nX_label - 5 + nCntX * nInc_label_x, nY_label);
            nCntX++;
        }
    }

    /**
     * A tag outside 100 to 103 returns 0.
     */
    public int getNeedGoldCount(int tag) {
        int nNeedGold = 0;
        if (tag == kTagCollect1)
            nNeedGold = AppSettings.getNeedGoldForPowerupItem1();
        else if (tag == kTagCollect5)
            nNeedGold = AppSettings.getNeedGoldForPowerupItem5();
        else if (tag == kTagCollect10)
            nNeedGold = AppSettings.getNeedGoldForPowerupItem10();
        else if (tag == kTagCollect25)
            nNeedGold = AppSettings.getNeedGoldForPowerupItem25();

        return nNeedGold;
    }

    /**
     * An unknown tag yields 0 here as well, so a purchase with that tag adds no powerups and takes
     * no coins.
     */
    public int getCollectPowerup(int tag) {
        int nCollected = 0;
        if (tag == kTagCollect1)
            nCollected = 1;
        else if (tag == kTagCollect5)
            nCollected = 5;
        else if (tag == kTagCollect10)
            nCollected = 10;
        else if (tag == kTagCollect25)
            nCollected = 25;

        return nCollected;
    }

    public void collectPowerups(int tag) {
        int nNeedGold = getNeedGoldCount(tag);
        int nHaveGold = AppSettings.getMyPC();
        int nCollected = getCollectPowerup(tag);

        // The check uses strict greater-than, so a player with exactly the price, such as 50 coins
        // for a 50-coin pack, completes the purchase.
        if (nNeedGold > nHaveGold) {
            // The director stays paused while the dialog is up; its button resumes it and opens the
            // coin store, and Back or a tap outside resumes it in place.
            CCDirector.sharedDirector().pause();
            // The dialog is built inside a Runnable posted to the handler, so the builder runs on
            // that handler's thread and not on the calling thread.
            PenguinWings.getAdHandler().post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder alt_bld = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
                    alt_bld.setTitle("")
                            .setMessage(R.string.notenoughforpowerup)
                            .setNegativeButton("Go to Coins Store",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            CCDirector.sharedDirector().resume();

                                            alertView();
                                        }
                                    });

                    // Without this listener, dismissing the dialog with Back would leave the
                    // director paused.
                    alt_bld.setOnCancelListener(dialog -> CCDirector.sharedDirector().resume());
                    AlertDialog alert = alt_bld.create();
                    alert.show();
                }
            });

        } else {
            // Powerups are added and coins removed only in this branch, so a refused purchase
            // changes nothing.
            AppSettings.addPowerups(nCollected);
            AppSettings.subMyPC(nNeedGold);
        }

    }

    public void actionCollect1(Object sender) {
        collectPowerups(kTagCollect1);
    }

    public void actionCollect5(Object sender) {
        collectPowerups(kTagCollect5);
    }

    public void actionCollect10(Object sender) {
        collectPowerups(kTagCollect10);
    }

    public void actionCollect25(Object sender) {
        collectPowerups(kTagCollect25);
    }

    /**
     * The cast throws ClassCastException if the parent is not a StoreLayer, and getParent is null
     * if the layer has been detached.
     */
    public void alertView() {
        ((StoreLayer) getParent()).actionShowSelBuyCoin(null);
    }

    /**
     * The base draw is not called; this override only refreshes the label text each frame, so
     * price changes in AppSettings appear without rebuilding the layer.
     */
    @Override
    public void draw(GL10 gl) {
        coinLabel[0].setString(String.format("%d", (AppSettings.getNeedGoldForPowerupItem1())));
        coinLabel[1].setString(String.format("%d", (AppSettings.getNeedGoldForPowerupItem5())));
        coinLabel[2].setString(String.format("%d", (AppSettings.getNeedGoldForPowerupItem10())));
        coinLabel[3].setString(String.format("%d", (AppSettings.getNeedGoldForPowerupItem25())));

    }

    /**
     * Toggles only the four buttons; the sprites and labels on this layer take no touches here.
     */
    public void setTouchState(boolean fState) {
        buyButton1.setIsTouchEnabled(fState);
        buyButton2.setIsTouchEnabled(fState);
        buyButton3.setIsTouchEnabled(fState);
        buyButton4.setIsTouchEnabled(fState);
    }

    /**
     * Releases the four background boxes and four coin sprites through the ResourceManager; the
     * buttons and labels are not passed to it.
     */
    public void removeSceneCache() {
        ResourceManager.sharedResourceManager().removeSprite(sprite1);
        ResourceManager.sharedResourceManager().removeSprite(sprite5);
        ResourceManager.sharedResourceManager().removeSprite(sprite10);
        ResourceManager.sharedResourceManager().removeSprite(sprite25);
        for (int i = 0; i < 4; i++) {
            ResourceManager.sharedResourceManager().removeSprite(coinSprite[i]);
        }

    }
}
