/*
 * Shows the level-complete overlay: a half-transparent blue layer with a title, a score label,
 * three star slots and buttons for the level menu, the next level and the store. A caller
 * constructs it, fills in score, gold, success and ranking values through the setters and public
 * fields, and registers a callback with setTarget before adding the layer, so that onEnter can
 * read those values. On success, onEnter turns gold and playing time into a rating from one to
 * three, lights the matching stars and saves the rating through AppSettings. The next-level action
 * reports back through the reflected callback and then removes the layer. The menu and store
 * actions fade to another layer.
 */
package com.valleto.PenguinWings2.Layers;

import com.badlogic.gdx.math.MathUtils;
import com.flurry.android.FlurryAgent;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class GameCompleteLayer extends CCColorLayer {
    /*
     * Static variables and methods.
     */
    private static GameCompleteLayer instance = null;

    /**
     * Returns the most recently constructed layer, because each constructor overwrites the static
     * field; nothing here clears it when the layer leaves the scene.
     */
    public static GameCompleteLayer instance() {
        return instance;
    }


    CCSprite labelSprite;
    CCSprite scoreBgSprite;

    GrowButton btnLevelMenu;

    GrowButton btnTryNext;
    GrowButton btnFacebook;
    GrowButton btnGameCenter;
    GrowButton btnStore;

    CCLabel labelScore;
    CCSprite star1OnSprite;
    CCSprite star1OffSprite;

    CCSprite star2OnSprite;
    CCSprite star2OffSprite;

    CCSprite star3OnSprite;
    CCSprite star3OffSprite;


    /**
     * Set by setTarget. invocation is the public one-argument method found from them, and it is
     * called with this layer as its argument so the receiver can read nextLevel.
     */
    Object mReciever;
    String mSelector;
    Method invocation;

    /**
     * Results fed in by the caller before onEnter runs; score only reaches the label in onEnter,
     * so calling setScore afterwards leaves the old text on screen.
     */
    private boolean successed;
    private int score;
    private int gold;
    private int pc;
    public boolean nextLevel;

    /**
     * onEnter compares gold with rankingCoin and playingTime with rankingTime, and it uses level
     * and stage as the key for the saved rating; playingTime is written directly, since
     * setRankingValue does not cover it.
     */
    public int rankingTime;
    public int rankingCoin;
    public int level;
    public int stage;
    public int playingTime;

    public GameCompleteLayer() {
        // Blue at alpha 128 of 255, so the game scene stays half visible behind the overlay.
        super(ccColor4B.ccc4(0, 0, 128, 128));
        instance = this;

        labelSprite = CCSprite.sprite("LevelComLabel.png");
        Macros.LOCATE_NODE(this, labelSprite, 240, 278);

        scoreBgSprite = CCSprite.sprite("GameOverScoreBg.png");
        Macros.LOCATE_NODE(this, scoreBgSprite, 240, 178);

        btnLevelMenu = GrowButton.button("btLevelMenu_on.png",
                "btLevelMenu_off.png", this, "actionLevelMenu");
        Macros.POSITION_NODE(btnLevelMenu, 132, 124);
        addChild(btnLevelMenu);

        btnTryNext = GrowButton.button("btLCNxtLevel_on.png",
                "btLCNxtLevel_off.png", this, "actionNextLevel");
        Macros.POSITION_NODE(btnTryNext, 356, 124);
        addChild(btnTryNext);

        btnStore = GrowButton.button("btGOStore_on.png", "btGOStore_off.png", this, "actionStore");
        Macros.POSITION_NODE(btnStore, 240, 79);
        addChild(btnStore);

        // score is still 0 at this point, so the label reads zero until onEnter rewrites it with
        // the value the caller set.
        labelScore = CCLabel.makeLabel(String.format("SCORE : %d", score), "Spheric.ttf", 26);
        Macros.LOCATE_NODE(labelScore, 240, 170);
        labelScore.setColor(ccColor3B.ccYELLOW);
        addChild(labelScore);

        // Each slot stacks an on sprite and an off sprite at the same spot, both hidden until
        // onEnter picks which ones to show.
        star1OnSprite = CCSprite.sprite("LCStarOn.png");
        star1OffSprite = CCSprite.sprite("LCStarOff.png");
        Macros.LOCATE_NODE(this, star1OnSprite, 171, 222);
        Macros.LOCATE_NODE(this, star1OffSprite, 171, 222);
        star1OnSprite.setVisible(false);
        star1OffSprite.setVisible(false);

        star2OnSprite = CCSprite.sprite("LCStarOn.png");
        star2OffSprite = CCSprite.sprite("LCStarOff.png");
        Macros.LOCATE_NODE(this, star2OnSprite, 240, 222);
        Macros.LOCATE_NODE(this, star2OffSprite, 240, 222);
        star2OnSprite.setVisible(false);
        star2OffSprite.setVisible(false);


        star3OnSprite = CCSprite.sprite("LCStarOn.png");
        star3OffSprite = CCSprite.sprite("LCStarOff.png");
        Macros.LOCATE_NODE(this, star3OnSprite, 305, 222);
        Macros.LOCATE_NODE(this, star3OffSprite, 305, 222);
        star3OnSprite.setVisible(false);
        star3OffSprite.setVisible(false);


        successed = false;
        gold = 0;
        pc = 0;
        nextLevel = false;

        // The game-over ad view stays up while this layer is shown; onExit hides it again.
        PenguinWings pw = (PenguinWings) CCDirector.sharedDirector()
                .getActivity();
        pw.displayAdView(pw.getGameOverAdView());
    }

    /**
     * Removes every child with cleanup, which also stops their actions and schedules; onExit calls
     * it before the normal exit handling.
     */
    protected void dealloc() {
        removeAllChildren(true);
    }

    /**
     * Looks up a public method named cb on the receiver's class that takes a single Object
     * parameter. If either argument is null, or the lookup throws, invocation keeps its previous
     * value, which is null on a fresh layer; a thrown exception is only printed.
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

    public void displayGameOverAnimation(Object sender) {
    }

    /**
     * Hides the ad opened by the constructor and strips all children before the normal exit
     * handling runs.
     */
    @Override
    public void onExit() {
        PenguinWings pw = (PenguinWings) CCDirector.sharedDirector()
                .getActivity();
        pw.hideAdView(pw.getGameOverAdView());

        dealloc();
        super.onExit();
    }

    public void onEnter() {
        super.onEnter();

        labelScore.setString(String.format("SCORE : %d", score));

        if (successed) {
            btnLevelMenu.setVisible(true);
            // Next level is offered only below level 20, so from level 20 on only the menu and
            // store buttons remain.
            btnTryNext.setVisible(level < 20);

            int gold_ranking;
            int time_ranking;
            // Lower is better for both sub-ratings, and the thresholds use integer division. With
            // rankingCoin 10 they are 20/3 = 6 and 10/3 = 3, so 7 gold rates 1, 4 gold rates 2 and
            // 2 gold rates 3. A rankingCoin of 0 rates any non-negative gold as 1.
            if (gold >= rankingCoin * 2 / 3) {
                gold_ranking = 1;
            } else if (gold >= rankingCoin / 3) {
                gold_ranking = 2;
            } else {
                gold_ranking = 3;
            }

            // Faster is better. With rankingTime 90, a playing time under 30 rates 1, under 60
            // rates 2, and 60 or more rates 3; a rankingTime of 0 rates any non-negative time as
            // 3.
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

            // With equal weights this averages the two sub-ratings, and MathUtils.round rounds
            // halves up. Gold 1 with time 2 gives 1.5 and a rating of 2, and gold 2 with time 3
            // gives 2.5 and a rating of 3, so the result stays within 1 to 3.
            int game_ranking = MathUtils.round(gold_ranking * gold_weight
                    + time_ranking * time_weight);

            // Rating 1 lights all three stars, 2 lights two and shows the third as off, and 3
            // lights only the first; off sprites not named here stay hidden from the constructor.
            if (game_ranking == 1) {
                star1OnSprite.setVisible(true);
                star2OnSprite.setVisible(true);
                star3OnSprite.setVisible(true);
            } else if (game_ranking == 2) {
                star1OnSprite.setVisible(true);
                star2OnSprite.setVisible(true);
                star3OnSprite.setVisible(false);
                star3OffSprite.setVisible(true);
            } else {
                // game_ranking == 3
                star1OnSprite.setVisible(true);
                star2OnSprite.setVisible(false);
                star3OnSprite.setVisible(false);
                star2OffSprite.setVisible(true);
                star3OffSprite.setVisible(true);
            }

            // Saved only for completed runs, keyed by this level and stage.
            AppSettings.setRankingForLevel(game_ranking, level, stage);
        } else {
            // A failed run shows no stars and saves no rating, and only the menu button is
            // offered, not next level.
            btnLevelMenu.setVisible(true);
            btnTryNext.setVisible(false);

        }
    }

    void setTitle(String title) {
    }

    /**
     * Stops the music before fading from this layer to the level menu.
     */
    public void actionLevelMenu(Object sender) {
        SoundManager.sharedSoundManager().stopBackgroundMusic();
        Macros.REPLACE_LAYER_WITH_FADE(this, new LevelLayer(), 0.3f,
                ccColor3B.ccBLACK);
    }

    /**
     * Sets nextLevel false so the receiver, which gets this layer as its argument, replays rather
     * than advances. A successful setTarget is needed first; only the three reflective exceptions
     * are caught, and the layer removes itself once the callback returns or one of them is
     * handled.
     */
    public void actionTryAgain(Object sender) {
        nextLevel = false;

        try {
            invocation.invoke(mReciever, this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        removeFromParentAndCleanup(true);
    }

    /**
     * Same flow as actionTryAgain but with nextLevel true, so the receiver advances; the
     * next-level button is bound to it.
     */
    public void actionNextLevel(Object sender) {
        nextLevel = true;

        try {
            invocation.invoke(mReciever, this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        removeFromParentAndCleanup(true);
    }

    public void actionEmail(Object sender) {
        AppSettings.sendEmail("score");
    }

    /**
     * Only logs an analytics event; nothing is posted from here.
     */
    public void actionFacebook(Object sender) {
        FlurryAgent.logEvent("postToFacebook");
    }

    /**
     * Opens a fixed web page through AppSettings.
     */
    public void actionGameCenter(Object sender) {
        AppSettings.startWebAction("http://twitter.com/Penguin_Wings");
    }

    /**
     * Works like actionLevelMenu but fades to the store instead.
     */
    public void actionStore(Object sender) {
        SoundManager.sharedSoundManager().stopBackgroundMusic();
        Macros.REPLACE_LAYER_WITH_FADE(this, new StoreLayer(), 0.3f,
                ccColor3B.ccBLACK);
    }

    /**
     * Must be called before the layer enters the scene, because onEnter reads these values once.
     */
    public void setRankingValue(int time, int coin, int _level, int _stage) {
        rankingTime = time;
        rankingCoin = coin;
        level = _level;
        stage = _stage;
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

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

}
