/*
 * Shows the game-over overlay: a half-transparent blue layer with a title, a score label and
 * buttons for the level menu, retrying and the store, along with an ad view and a popup requested
 * from the activity. The caller sets results and ranking values and registers a callback with
 * setTarget before adding the layer, so that onEnter can use them. On success, onEnter rates the
 * run from gold and time and saves the rating. On failure it may pop up a NewDesignLayer, hiding
 * the buttons through setBtnState until removeNewDesignLayer shows them again. Retrying reports
 * back through the reflected callback and then removes the layer.
 */
package com.valleto.PenguinWings2.Layers;

import com.badlogic.gdx.math.MathUtils;
import com.flurry.android.FlurryAgent;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;

import java.lang.reflect.Method;

import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameOverLayer extends CCColorLayer {
    /*
     * Static variables and methods.
     */
    private static GameOverLayer instance = null;
    /**
     * These are passed as the z-order argument of addChild, so at 1111 and 1112 both buttons draw
     * above the design layer added at z 100.
     */
    private static final int kTagTryButton = 1111;
    private static final int kTagNextLevelButton = 1112;

    /**
     * Returns the most recently constructed layer, since each constructor overwrites the static
     * field.
     */
    public static GameOverLayer instance() {
        return instance;
    }

    CCSprite labelSprite;
    CCSprite scoreBgSprite;
    CCSprite pwSprite;
    GrowButton btnLevelMenu;
    GrowButton btnTryAgain;
    GrowButton btnFacebook;
    GrowButton btnGameCenter;
    GrowButton btnStore;
    CCLabel labelScore;

    /**
     * Set by setTarget. invocation is called with this layer as its argument so the receiver can
     * read nextLevel.
     */
    Object mReciever;
    String mSelector;
    Method invocation;

    /**
     * Set by the caller before onEnter, which reads them once to fill the label and compute the
     * rating.
     */
    private boolean successed;
    private int score;
    private int gold;
    public boolean nextLevel;

    public int rankingTime;
    public int rankingCoin;
    public int level;
    public int stage;
    public int playingTime;

    /**
     * Popup created by dispNewDesignLayer and removed by removeNewDesignLayer; it stays null until
     * it is first shown.
     */
    NewDesignLayer designLayer;

    public GameOverLayer() {
        super(ccColor4B.ccc4(0, 0, 128, 128));
        instance = this;

        labelSprite = CCSprite.sprite("GameOverTxt.png");
        Macros.LOCATE_NODE(this, labelSprite, 240, 228);

        pwSprite = CCSprite.sprite("GameOverPwBg.png");
        Macros.LOCATE_NODE(this, pwSprite, 240, 276);

        scoreBgSprite = CCSprite.sprite("GameOverScoreBg.png");
        Macros.LOCATE_NODE(this, scoreBgSprite, 240, 176);

        btnLevelMenu = GrowButton.button("btLevelMenu_on.png",
                "btLevelMenu_off.png", this, "actionLevelMenu");
        Macros.POSITION_NODE(btnLevelMenu, 132, 77);
        addChild(btnLevelMenu, kTagNextLevelButton);

        btnTryAgain = GrowButton.button("btTryAgain_on.png",
                "btTryAgain_off.png", this, "actionTryAgain");
        Macros.POSITION_NODE(btnTryAgain, 240, 124);
        addChild(btnTryAgain, kTagTryButton);

        btnStore = GrowButton.button("btGOStore_on.png", "btGOStore_off.png", this, "actionStore");
        Macros.POSITION_NODE(btnStore, 350, 77);
        addChild(btnStore);

        // score is still 0 here, and onEnter refreshes the text once the caller has set it.
        labelScore = CCLabel.makeLabel(String.format("SCORE : %d", score), "Spheric.ttf", 26);
        Macros.LOCATE_NODE(labelScore, 240, 170);
        labelScore.setColor(ccColor3B.ccYELLOW);
        addChild(labelScore);


        successed = false;
        gold = 0;
        nextLevel = false;

        // The ad view stays up until onExit or one of the navigation actions hides it.
        PenguinWings pw = (PenguinWings) CCDirector.sharedDirector()
                .getActivity();
        pw.displayAdView(pw.getGameOverAdView());
        pw.showRevmobPopup();
    }

    protected void dealloc() {
        removeAllChildren(true);
    }

    /**
     * Finds a public method by name that takes one Object parameter. With a null argument, or on a
     * failed lookup, invocation keeps its old value, and a thrown exception is only printed.
     */
    void setTarget(Object rec, String cb) {
        mReciever = rec;
        mSelector = cb;

        if (rec != null && cb != null) {
            try {
                invocation = rec.getClass().getMethod(cb, Object.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedules the selector named updatePenginCoin at a 0.05 s interval; onExit unschedules it.
     */
    public void displayGameOverAnimation(Object sender) {
        schedule("updatePenginCoin", 0.05f);
    }

    @Override
    public void onExit() {
        PenguinWings pw = (PenguinWings) CCDirector.sharedDirector()
                .getActivity();
        pw.hideAdView(pw.getGameOverAdView());

        dealloc();

        super.onExit();
        unschedule("updatePenginCoin");
    }

    public void onEnter() {
        super.onEnter();

        labelScore.setString(String.format("SCORE : %d", score));

        // Rates the run the same way as the level-complete screen. With rankingCoin 9 the gold
        // thresholds are 6 and 3, the time thresholds are thirds of rankingTime, and the two
        // sub-ratings are averaged with halves rounded up, so 1 and 2 give 2. No stars are drawn
        // here; the rating is only saved.
        if (successed) {
            btnLevelMenu.setVisible(true);
            btnTryAgain.setVisible(true);

            int gold_ranking;
            int time_ranking;
            if (gold >= rankingCoin * 2 / 3) {
                gold_ranking = 1;
            } else if (gold >= rankingCoin / 3) {
                gold_ranking = 2;
            } else {
                gold_ranking = 3;
            }

            if (playingTime < rankingTime / 3) {
                time_ranking = 1;
            } else if (playingTime < rankingTime * 2 / 3) {
                time_ranking = 2;
            } else {
                time_ranking = 3;
            }

            // set rating
            float gold_weight = 0.5f;
            float time_weight = 1 - gold_weight;

            int game_ranking = MathUtils.round(gold_ranking * gold_weight
                    + time_ranking * time_weight);

            AppSettings.setRankingForLevel(game_ranking, level, stage);
        } else {
            // On failure both buttons are shown, and then dispNewDesignLayer may hide them again
            // under its popup.
            btnLevelMenu.setVisible(true);
            btnTryAgain.setVisible(true);

            dispNewDesignLayer();
        }
    }

    void setTitle(String title) {
    }

    /**
     * Hides the ad before stopping the music and fading to the level menu.
     */
    public void actionLevelMenu(Object sender) {
        PenguinWings pw = (PenguinWings) CCDirector.sharedDirector()
                .getActivity();
        pw.hideAdView(pw.getGameOverAdView());

        SoundManager.sharedSoundManager().stopBackgroundMusic();
        Macros.REPLACE_LAYER_WITH_FADE(this, new LevelLayer(), 0.3f,
                ccColor3B.ccBLACK);
    }

    /**
     * Sets nextLevel false so the receiver replays. Catching Exception also covers a null
     * invocation, so the layer is still removed when no callback was registered.
     */
    public void actionTryAgain(Object sender) {
        nextLevel = false;

        PenguinWings pw = (PenguinWings) CCDirector.sharedDirector()
                .getActivity();
        pw.hideAdView(pw.getGameOverAdView());

        try {
            invocation.invoke(mReciever, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        removeFromParentAndCleanup(true);
    }

    /**
     * Same as actionTryAgain but with nextLevel true, so the receiver advances.
     */
    public void actionNextLevel(Object sender) {
        nextLevel = true;

        PenguinWings pw = (PenguinWings) CCDirector.sharedDirector()
                .getActivity();
        pw.hideAdView(pw.getGameOverAdView());

        try {
            invocation.invoke(mReciever, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        removeFromParentAndCleanup(true);
    }

    public void actionEmail(Object sender) {
        AppSettings.sendEmail("score");
    }

    /**
     * Only logs an analytics event.
     */
    public void actionFacebook(Object sender) {
        FlurryAgent.logEvent("postToFacebook");
    }

    public void actionGameCenter(Object sender) {
        AppSettings.startWebAction("http://twitter.com/Penguin_Wings");
    }

    public void actionStore(Object sender) {
        SoundManager.sharedSoundManager().stopBackgroundMusic();
        Macros.REPLACE_LAYER_WITH_FADE(this, new StoreLayer(), 0.3f,
                ccColor3B.ccBLACK);
    }

    public void setRankingValue(int time, int coin, int _level, int _stage) {
        rankingTime = time;
        rankingCoin = coin;
        level = _level;
        stage = _stage;
    }

    /**
     * Shown only while AppSettings.getStateNewState() is false. The buttons are hidden first, then
     * the popup is added at z 100 at 0.7 scale and grows to full size over 0.15 s.
     */
    public void dispNewDesignLayer() {
        if (!AppSettings.getStateNewState()) {
            setBtnState(false);

            designLayer = new NewDesignLayer();
            designLayer.setScale(0.7f);
            addChild(designLayer, 100);

            designLayer.runAction(CCScaleTo.action(0.15f, 1.0f));
        }
    }

    /**
     * Expects designLayer to have been created by dispNewDesignLayer; it shows the buttons again
     * and removes the popup with cleanup.
     */
    public void removeNewDesignLayer() {
        setBtnState(true);
        removeChild(designLayer, true);
    }

    /**
     * Toggles the buttons together, so none of them shows over the popup while it is open.
     */
    public void setBtnState(boolean visible) {
        btnStore.setVisible(visible);
        btnLevelMenu.setVisible(visible);
        btnTryAgain.setVisible(visible);
        // these buttons are never created by this layer
        if (btnFacebook != null) {
            btnFacebook.setVisible(visible);
        }
        if (btnGameCenter != null) {
            btnGameCenter.setVisible(visible);
        }
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
