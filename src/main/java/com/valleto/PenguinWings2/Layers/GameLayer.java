/*
 * Runs one level of the gliding game as a cocos2d layer. The constructor loads the stage's world
 * data and the level's objective, then builds a Box2D world, the sky, the terrain with the hero
 * inside it, the HUD nodes, and schedules update for every frame. Each frame, update either
 * rebuilds the run after a reset flag or drives the hero from the tap state, steps physics in
 * fixed sub-steps, zooms and scrolls terrain and sky around the hero, and calls updateClock to
 * score distance and move a chaser whose lead fills the progress bar. Pause, game-over and
 * complete dialogs are added as children and call back by method name; those callbacks reset
 * chaser state and set m_bNewGame so the next update rebuilds. Static stage and level must be set
 * through setStageAndLevel before construction.
 */
package com.valleto.PenguinWings2.Layers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.flurry.android.FlurryAgent;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Controls.GrowButton;
import com.valleto.PenguinWings2.Engine.Hero;
import com.valleto.PenguinWings2.Engine.Objective;
import com.valleto.PenguinWings2.Engine.Sky;
import com.valleto.PenguinWings2.Engine.Terrain;
import com.valleto.PenguinWings2.Managers.CoinManager;
import com.valleto.PenguinWings2.Managers.DataManager;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.Managers.SoundManager;
import com.valleto.PenguinWings2.PenguinWings;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCProgressTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;

public class GameLayer extends CCLayer {
    /**
     * Static, so they outlive the layer; the constructor reads them, and the dialog callbacks
     * increment level in place when the player moves on.
     */
    private static int level;
    private static int stage;
    /**
     * Indexed with stage - 1 in actionGameCompleted, so stage is one-based and this covers stages
     * 1 to 4.
     */
    private static String[] szStageNameForGameLayer = {"Snow Everywhere", "Desert Wind", "The Big City",
            "Martian Penguins"};
    /**
     * Chaser tuning in real units, converted from logical ones through Macros; the chaser starts
     * 900 logical units behind x = 0.
     */
    public static float INIT_CHASER_POS = Macros.LOGICAL_TO_REAL_X(-900);
    public static float INIT_CHASER_SPEED = Macros.LOGICAL_TO_REAL_X(230);
    /**
     * The lead that maps to 100% on the progress bar; a lead of half this shows 50%.
     */
    public static float BAR_DISTANCE_LENGTH = Macros.LOGICAL_TO_REAL_X(1000);
    /**
     * tookExtraTime moves the chaser back by this much, widening the hero's lead.
     */
    public static float EXTRA_TIME_CHASER_DECREASE = Macros.LOGICAL_TO_REAL_X(200);
    /**
     * Added to chaserSpeed each time speedStep changes in updateClock; the int cast drops the
     * fraction of the scaled value.
     */
    public static int CHASER_SPEED_INCREASE = (int) Macros.LOGICAL_TO_REAL_X(5);
    /**
     * tookRegularCoin moves the chaser back by this much per coin.
     */
    public static final int REGULAR_COIN_CHASER_DECREASE = (int) Macros.LOGICAL_TO_REAL_X(5);
    /**
     * updateClock clamps chaserPos so the lead never exceeds this.
     */
    public static final int MAX_CHASER_DISTANCE = (int) Macros.LOGICAL_TO_REAL_X(2000);

    /**
     * Set by the constructor and cleared in onExit only if it still points at this instance, so a
     * newer layer registered before the old one exits keeps its place.
     */
    private static GameLayer _sharedGameLayer = null;
    /**
     * Hero x minus chaserPos, recomputed each awake frame; chaserPercentage is that lead as a
     * percentage of BAR_DISTANCE_LENGTH.
     */
    float chaserDistance;
    float chaserPercentage;

    /**
     * Read from the level objective and handed through unchanged to the end-of-level dialogs.
     */
    private int timeForRanking, coinForRanking;
    /**
     * Whole seconds, counted by countPlayingTime at one-second intervals from fadeOutSunriseLayer
     * until game over or success unschedules it.
     */
    private int playingTime;
    private Objective levelObjective;
    /**
     * The objective's chaser speed, kept so each reset can restore chaserSpeed after
     * CHASER_SPEED_INCREASE has raised it.
     */
    private float initChaserSpeed = 0;
    public boolean isMultiplayer;

    /**
     * Four fifths of the window height; while the hero is below this the zoom stays at 1, above it
     * the view zooms out in proportion.
     */
    final float minHeight = Macros.m_szWindow.height * 4.0f / 5.0f;
    float height;
    float scale;
    /**
     * Physics stepping limits used by step: 1/60 s per sub-step, remainders under 1/120 s merged,
     * at most five sub-steps per frame.
     */
    public final float FIXED_TIMESTEP = (1.0f / 60.0f);
    public final float MINIMUM_TIMESTEP = (1.0f / 120.0f);
    public final int MAXIMUM_NUMBER_OF_STEPS = 5;
    int stepsPerformed = 0;
    float frameTime;
    /**
     * Box2D solver iteration counts passed to every world.step call.
     */
    final int velocityIterations = 8;
    final int positionIterations = 3;

    public static CCScene scene() {
        CCScene scene = CCScene.node();
        CCLayer layer = new GameLayer();
        scene.addChild(layer);
        return scene;
    }

    public static GameLayer sharedGameLayer() {
        return _sharedGameLayer;
    }

    public static void setStageAndLevel(int _nStage, int _nLevel) {
        stage = _nStage;
        level = _nLevel;
    }

    public void tournamentEnded(Object sender) {
    }

    float scoreAddition = 0;
    /**
     * Hero distance per speedStep, 1500 logical units scaled to real ones.
     */
    private final int chaserSpeedLevel = (int) (Macros.LOGICAL_TO_REAL_X(1500));
    /**
     * Starts at the stored coin total and rises once per regular coin; saveCollectedPenguinCoins
     * writes it back to AppSettings.
     */
    private int mGoldCoinCount;
    private String stageBackImage;
    /**
     * Stored coin total at start and at each reset; updatePWCoin adds this run's eaten coins to it
     * for display.
     */
    private int coinCount;
    /**
     * Hero x at the last scored frame; each frame scores half the logical distance travelled since
     * then.
     */
    private float previousPosition;
    private int speedStep;
    private float chaserPos;
    private float chaserSpeed;
    public World world;
    private Sky sky;
    private Terrain terrain;
    public Hero hero;
    private CCSprite sprTouchMe;
    private CCLabelAtlas scoreFont;
    private CCLabel touchFont;
    private GrowButton powerButton;
    private CCLabel pwTxt;
    private CCSprite lifeSprite;
    private CCProgressTimer mProgressBar;
    private CCSprite evilSprite;

    /**
     * Mirrors the touch state: set in ccTouchesBegan, cleared in ccTouchesEnded and when the hero
     * wakes.
     */
    private boolean tapDown;
    /**
     * Gates update and updateClock; set by pause, game over, mission success and while the hero is
     * being woken.
     */
    private boolean m_bPaused;
    public int mScore;
    /**
     * Set by the resume callbacks so the next update rebuilds world, terrain, hero and score
     * instead of playing a frame.
     */
    private boolean m_bNewGame;
    /**
     * Rocket boost flag and its start time in wall-clock milliseconds; update ends the boost once
     * more than 1000 ms have passed.
     */
    private boolean isUsePowerup;
    private long timeUsePowerup;
    public boolean helpTouch;

    /**
     * True once AppSettings reports the game has been entered before; until then the touch hint
     * may be shown and the 7000 x mark is watched.
     */
    private boolean m_bHaveEnterGame;

    public void loadStageInformation(int nStage) {
        DataManager.sharedManager().loadWorldData(nStage);
    }

    public void setLevelObjective() {
        // The objective array is zero-based while level is one-based, so level 1 reads index 0.
        levelObjective = DataManager.sharedManager().GetObjectAtIndexOfObjectiveArray(level - 1);

        //Read configuration from levelObjective
        chaserSpeed = Macros.LOGICAL_TO_REAL_X(levelObjective.chaserSpeed);
        timeForRanking = levelObjective.timeForRanking;
        coinForRanking = levelObjective.coinForRanking;

        initChaserSpeed = chaserSpeed;

        m_bHaveEnterGame = AppSettings.isEnterGame();
    }

    private CCLabelAtlas pcFont;
    private CCSprite pcSprite;

    public GameLayer() {
        // Registered before any child is built, so sharedGameLayer() already returns this layer
        // during construction.
        _sharedGameLayer = this;
        mGoldCoinCount = AppSettings.getMyPC();
        // The stage's world data is loaded into DataManager first; the objective and background
        // image are then read from it.
        loadStageInformation(stage);
        setLevelObjective();
        stageBackImage = DataManager.sharedManager().getBackImageOfStage();
        previousPosition = 0;
        speedStep = 0;
        chaserPos = INIT_CHASER_POS;
        // Same value setLevelObjective just set; every reset path repeats this pair of
        // assignments.
        chaserSpeed = initChaserSpeed;

        // Auto-clearing of forces is off because step clears forces once, after all sub-steps of a
        // frame have run.
        world = createBox2DWorld();
        world.setContinuousPhysics(true);
        world.setAutoClearForces(false);

        Sky.setBackgroundImage(stageBackImage);
        sky = Sky.sky();
        addChild(sky);

        // Colour index is zero-based while stage is one-based.
        Terrain.setTerrainColorIndex(stage - 1);

        terrain = Terrain.terrain(this);
        addChild(terrain);

        CCSprite sprNest = ResourceManager.sharedResourceManager().getTextureWithName("nester");
        Macros.LOCATE_NODE(terrain, sprNest, 100.0f, 170.0f);

        hero = Hero.hero(this);
        // The hero is a child of terrain, not of the layer, so it moves and scales with terrain's
        // setScale and offset.
        terrain.addChild(hero);

        // Both coinCount and mGoldCoinCount start from the stored total; they are tracked
        // separately afterwards.
        coinCount = AppSettings.getMyPC();

        sprTouchMe = CCSprite.sprite("help_touchme.png");
        Macros.LOCATE_NODE(this, sprTouchMe, 350.0f, 170.0f);
        // Hidden until setHelpTouch shows it.
        sprTouchMe.setVisible(false);

        // The button calls the method named by this string on the target, so the name must match
        // actionPause exactly.
        GrowButton btnPause = GrowButton.button("btnPause_on.png", "btnPause_off.png", this, "actionPause");
        Macros.POSITION_NODE(btnPause, 456.0f, 297.0f);
        addChild(btnPause);

        CCLabel lblScore = CCLabel.makeLabel("SCORE: ", "Spheric.ttf", 18.0f);
        lblScore.setAnchorPoint(0.0f, 0.0f);
        Macros.LOCATE_NODE(this, lblScore, 270.0f, 282.0f);

        scoreFont = CCLabelAtlas.label("0", "fps_shadow.png", 16, 24, '.');
        scoreFont.setAnchorPoint(0.0f, 0.0f);
        Macros.LOCATE_NODE(this, scoreFont, 355.0f, 280.0f);

        touchFont = CCLabel.makeLabel("TAP SCREEN TO START!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, touchFont, 240.0f, 160.0f);

        powerButton = GrowButton.button("btnMissile.png", "btnMissile.png", this, "actionPower");
        Macros.POSITION_NODE(powerButton, 430.0f, 28.0f);
        addChild(powerButton);

        // Remaining rockets; refreshed in actionPower after one is spent.
        pwTxt = CCLabel.makeLabel(String.format("%d", AppSettings.getPowerups()), "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, pwTxt, 445.0f, 16.0f);

        lifeSprite = CCSprite.sprite("life_bar.png");
        Macros.LOCATE_NODE(this, lifeSprite, 131.0f, 21.0f);

        // Shows the chaser lead percentage; onEnter animates it to 100, resets set it to 100, and
        // updateClock sets it each awake frame.
        mProgressBar = CCProgressTimer.progress("life_bar1.png");
        Macros.LOCATE_NODE(mProgressBar, 131.0f, 21.0f);
        mProgressBar.setType(2);

        addChild(mProgressBar, 1);

        evilSprite = CCSprite.sprite("Evil.png");
        Macros.LOCATE_NODE(this, evilSprite, 35.0f, 30.0f);
        evilSprite.setScaleX(evilSprite.getScaleX() * 0.5f);
        evilSprite.setScaleY(evilSprite.getScaleY() * 0.5f);

        setIsTouchEnabled(true);
        tapDown = false;
        m_bPaused = false;
        mScore = 0;
        m_bNewGame = false;
        isUsePowerup = false;
        timeUsePowerup = 0;
        helpTouch = false;

        m_bHaveEnterGame = AppSettings.isEnterGame();
        // MathUtils.random(3) returns 0 to 3 inclusive, so one of four background tracks is
        // picked.
        SoundManager.sharedSoundManager().playBackgroundMusic(MathUtils.random(3));

        pcFont = CCLabelAtlas.label(String.format("%d", AppSettings.getMyPC()), "fps_shadow.png", 16, 24, '.');
        pcFont.setAnchorPoint(0.0f, 0.0f);
        Macros.LOCATE_NODE(this, pcFont, 60.0f, 280.0f);

        pcSprite = CCSprite.sprite("smallCoin.png");
        Macros.LOCATE_NODE(this, pcSprite, 21.0f, 309.0f);
        pcSprite.setAnchorPoint(0.0f, 1.0f);

        // From here update(dt) runs every frame until onExit unschedules it.
        scheduleUpdate();
    }

    @Override
    public void registerWithTouchDispatcher() {
        // Priority 0 with swallowing on: touches this layer claims (ccTouchesBegan always returns
        // true) are not passed to other targeted delegates.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Fills the bar to 100 over one second when the layer enters the stage.
        CCProgressTo progressTo = CCProgressTo.action(1f, 100);
        mProgressBar.runAction(progressTo);
    }

    @Override
    public void onExit() {
        // Updates stop before dealloc nulls sky, terrain, hero and world, all of which update
        // dereferences.
        unscheduleUpdate();
        dealloc();
        if (_sharedGameLayer == this) _sharedGameLayer = null;
        super.onExit();
    }

    /**
     * Acts only while the tutorial is unfinished; once AppSettings says the game was entered, it
     * hides the hint for good and ignores visible.
     */
    public void setHelpTouch(boolean visible) {
        if (!m_bHaveEnterGame) {
            if (AppSettings.isEnterGame())//When user has exist game
            {
                m_bHaveEnterGame = true;
                sprTouchMe.setVisible(false);
            } else {
                helpTouch = visible;
                sprTouchMe.setVisible(visible);
            }
        }
    }

    public void actionPower(Object sender) {
        if (!m_bPaused) {
            if (AppSettings.getPowerups() == 0) {
                // The alert is built inside a Runnable posted to the app's handler rather than on
                // the calling thread; with no rockets the boost check below then fails too.
                PenguinWings.getAdHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder b = new AlertDialog.Builder(CCDirector.theApp)
                                .setTitle("No more rockets")
                                .setMessage("Buy more rockets at the store")
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog dialog = b.create();
                        dialog.show();

                    }
                });
            }

            // One boost at a time, only with rockets in stock, and only after the hero is awake,
            // so a press before the first tap costs nothing.
            if (!isUsePowerup && AppSettings.getPowerups() > 0 && hero.awake) {
                //Flurry: statistics powerup used during gameplay
                FlurryAgent.logEvent("usedRocket");

                isUsePowerup = true;
                hero.setUsePowerItemFly(true);
                // Compared against the clock in update to end the boost.
                timeUsePowerup = System.currentTimeMillis();
                AppSettings.subOnePowerup();
                pwTxt.setString(String.format("%d", AppSettings.getPowerups()));

                SoundManager.sharedSoundManager().playEffect(3, false);

            }
        }
    }

    public void changePlayerDone(int howMuchCoinsGained) {
    }

    /**
     * Called from onExit after updates stop; it releases the DataManager singleton, tears down
     * children and the world, and nulls the fields update and the touch handlers use.
     */
    public void dealloc() {
        stageBackImage = null;

        DataManager.releaseDataManager();

        sky.dealloc();
        sky.removeFromParentAndCleanup(true);
        sky = null;

        terrain.dealloc();
        terrain.removeFromParentAndCleanup(true);
        terrain = null;

        hero.dealloc();
        hero.removeFromParentAndCleanup(true);
        hero = null;

        scoreFont.removeFromParentAndCleanup(true);
        scoreFont = null;

        touchFont.removeFromParentAndCleanup(true);
        touchFont = null;

        powerButton.removeFromParentAndCleanup(true);
        powerButton = null;

        pcFont.removeFromParentAndCleanup(true);
        pcFont = null;

        mProgressBar.removeFromParentAndCleanup(true);

        // The world goes through Macros.CLEAN_WOLD before the reference is dropped.
        Macros.CLEAN_WOLD(world);
        world = null;
    }

    public void actionPause(Object sender) {
        // Stops a second press from stacking another PauseLayer.
        if (!m_bPaused) {
            m_bPaused = true;
            // Coins are saved at pause, so leaving from the pause dialog keeps them.
            saveCollectedPenguinCoins();
            PauseLayer dialog = new PauseLayer();
            // PauseLayer calls actionResume by name, passing itself as sender.
            dialog.setTarget(this, "actionResume");
            addChild(dialog);
        }
    }

    private void saveCollectedPenguinCoins() {
        AppSettings.setMyPC(mGoldCoinCount);//Set game coins for user
    }

    public void actionGameOver() {
        m_bPaused = true;
        // Touch stays off until actionResumeForOverDialog turns it back on.
        setIsTouchEnabled(false);

        GameOverLayer dialog = new GameOverLayer();

        dialog.setSuccessed(false);
        dialog.setTarget(this, "actionResumeForOverDialog");

        changePlayerDone(0);
        dialog.setRankingValue(timeForRanking, coinForRanking, level, stage);

        dialog.playingTime = playingTime;//Set playing time to show on dialog.

        // The dialog shows coins eaten this run, taken from CoinManager.
        dialog.setGold(CoinManager.sharedCoinManager().eattedCoinCount);
        dialog.setScore(mScore);

        addChild(dialog, 2);

        saveCollectedPenguinCoins();//After setting gold, save the collected coins to local storage.

        drawScore();

        // Shows the stored total just written by saveCollectedPenguinCoins.
        pcFont.setString(String.format("%d", AppSettings.getMyPC()));
    }

    public void showFlurry() {
        FlurryAgent.onStartSession(CCDirector.sharedDirector().getActivity(), "YOUR_FLURRY_API_KEY");
    }

    public void disableFlurry() {
        FlurryAgent.onEndSession(CCDirector.sharedDirector().getActivity());
    }

    public void actionGameCompleted() {
        // Unlike actionGameOver, touch stays enabled here.
        m_bPaused = true;

        GameCompleteLayer dialog = new GameCompleteLayer();


        dialog.setSuccessed(true);
        dialog.setTarget(this, "actionResumeForCompleteDialog");

        changePlayerDone(0);

        dialog.setRankingValue(timeForRanking, coinForRanking, level, stage);

        dialog.playingTime = playingTime;//Set playing time to show on dialog.

        dialog.setGold(CoinManager.sharedCoinManager().eattedCoinCount);
        dialog.setScore(mScore);

        saveCollectedPenguinCoins();//After setting gold, save the collected coins to local storage.

        addChild(dialog, 2);

        drawScore();

        pcFont.setString(String.format("%d", AppSettings.getMyPC()));

        //Flurry: statistics when user passes Level
        String szLog = String.format("World %d Level %d Finished", stage, level);
        FlurryAgent.logEvent(szLog);

        // Finishing level 20 raises the world-complete alert, naming the stage through stage - 1.
        if (level == 20) {
            final String message = String.format("%s world completed!", szStageNameForGameLayer[stage - 1]);

                PenguinWings.getAdHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder b = new AlertDialog.Builder(CCDirector.theApp)
                                .setTitle("Congulatulations")
                                .setMessage(message)
                                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog dialog = b.create();
                        dialog.show();

                    }
                });
        }
    }

    /**
     * Invoked by name through CCCallFunc 0.3 s after actionMissionSuccess.
     */
    public void afterMissionSuccess() {
        actionGameCompleted();
        hero.sleep();
    }

    void actionMissionSuccess() {
        // Pausing first stops update from scoring or stepping during the 0.3 s delay.
        m_bPaused = true;

        SoundManager.sharedSoundManager().playEffect(2, false);
        showMissionSuccess();

        runAction(CCSequence.actions(CCDelayTime.action(0.3f),
                CCCallFunc.action(this, "afterMissionSuccess")));
    }

    public void actionResumeForOverDialog(Object sender) {

        // The dialog passes itself as sender; nextLevel decides whether level advances.
        GameOverLayer dialog = (GameOverLayer) sender;

        if (dialog.nextLevel) {
            level++;

            // A fresh CoinManager is used for the next level; touchFont reappears so the player
            // taps to start again.
            CoinManager.releaseCoinManager();

            touchFont.setVisible(true);
        }

        setIsTouchEnabled(true);
        // Reloads the objective for the possibly new level and resets initChaserSpeed, so it must
        // run before chaserSpeed is restored below.
        setLevelObjective();

        speedStep = 0;
        previousPosition = 0;
        chaserPos = INIT_CHASER_POS;
        chaserSpeed = initChaserSpeed;

        // The next update rebuilds world, terrain and hero, then clears this flag.
        m_bNewGame = true;
        m_bPaused = false;

        saveCollectedPenguinCoins();
    }

    public void actionResumeForCompleteDialog(Object sender) {

        // Same reset path as actionResumeForOverDialog, for the completion dialog.
        GameCompleteLayer dialog = (GameCompleteLayer) sender;

        if (dialog.nextLevel) {
            level++;

            CoinManager.releaseCoinManager();

            touchFont.setVisible(true);

        }

        setIsTouchEnabled(true);
        setLevelObjective();

        speedStep = 0;
        previousPosition = 0;
        chaserPos = INIT_CHASER_POS;
        chaserSpeed = initChaserSpeed;

        m_bNewGame = true;
        m_bPaused = false;

        saveCollectedPenguinCoins();
    }

    public void actionResume(Object sender) {
        // Only a resetGame request restarts the level; otherwise play simply resumes with all
        // state kept.
        PauseLayer dialog = (PauseLayer) sender;

        if (dialog.resetGame) {
            setLevelObjective();

            previousPosition = 0;
            speedStep = 0;
            chaserPos = INIT_CHASER_POS;
            chaserSpeed = initChaserSpeed;

            m_bNewGame = true;
            saveCollectedPenguinCoins();
        }

        m_bPaused = false;
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event) {
        // hero is null after dealloc, so late touches are ignored.
        if (hero != null) {
            tapDown = true;
            hero.tapDown = true;
        }

        return true;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        tapDown = false;
        if (hero != null) {
            hero.tapDown = false;
        }

        return true;
    }

    /**
     * Called from update on the first tap while the hero sleeps: wakes it, clears the layer's tap
     * flag so that press doesn't dive, unpauses and starts the play timer from zero.
     */
    public void fadeOutSunriseLayer() {
        hero.wake();

        tapDown = false;
        m_bPaused = false;

        playingTime = 0;
        schedule("countPlayingTime", 1.0f);
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public void countPlayingTime(float dt) {
        playingTime++;
    }

    /**
     * Either rebuilds the run when m_bNewGame is set or plays one frame; nothing runs while
     * paused.
     */
    public void update(float dt) {
        if (!m_bPaused) {
            if (m_bNewGame) {
                // A new world replaces the old one before terrain.resetTerrain and hero.resetHero
                // run.
                Macros.CLEAN_WOLD(world);
                world = null;

                world = createBox2DWorld();
                world.setContinuousPhysics(true);
                world.setAutoClearForces(false);

                terrain.resetTerrain();

                hero.resetHero();

                mScore = 0;

                coinCount = AppSettings.getMyPC();
                CoinManager.sharedCoinManager().reset();

                m_bNewGame = false;

                mProgressBar.setPercentage(100);
            } else {
                if (tapDown) {
                    if (!hero.awake) {
                        // First tap with the hero asleep: pause, hide the prompt and wake the
                        // hero; returning skips this frame's physics.
                        m_bPaused = true;
                        touchFont.setVisible(false);

                        fadeOutSunriseLayer();
                        return;
                    }

                    hero.dive();
                }


                // Applied every frame, tapping or not.
                hero.limitVelocity();

                if (isUsePowerup) {
                    hero.useDiveByPowerupItem();
                    // Measured in wall-clock milliseconds, so time spent paused counts toward the
                    // 1000 ms and the boost can end on the first frame after resuming.
                    if (getCurrentTime() - timeUsePowerup > 1000) {
                        isUsePowerup = false;
                        hero.setUsePowerItemFly(false);
                    }
                }

                step(dt);

                // Reaching x 7000 on a first play marks the tutorial done in AppSettings.
                if (hero.getPosition().x > 7000.0f && !m_bHaveEnterGame && !AppSettings.isEnterGame()) {
                    AppSettings.setEnterGame();

                    m_bHaveEnterGame = true;
                }

                height = hero.getPosition().y;

                // Example: window height 320 gives minHeight 256; hero y 512 gives scale 0.5, so
                // terrain is drawn at half size, while the sky scales to 1 - 0.5 * 0.75 = 0.625
                // and scrolls at a fifth of terrain speed.
                if (height < minHeight) {
                    height = minHeight;
                }

                scale = minHeight / height;

                terrain.offsetY = 0;
                terrain.setScale(scale);
                terrain.setOffsetX(hero.getPosition().x);

                sky.setOffsetX(terrain.offsetX * 0.2f);
                sky.setScale(1.0f - (1.0f - scale) * 0.75f);

                updateClock(dt);

                drawScore();
            }
        }
    }

    // Fixed-timestep physics; a remainder below the minimum step is folded into the last step.
    public void step(float delta) {
        frameTime = delta;
        stepsPerformed = 0;

        // Examples: delta 0.02 gives one step of 1/60 leaving 0.0033, under 1/120, so it is merged
        // into a single 0.02 step; delta 0.05 gives three 1/60 steps; delta 0.1 stops at five
        // steps and the remaining 1/60 is dropped.
        while ((frameTime > 0.0f) && (stepsPerformed < MAXIMUM_NUMBER_OF_STEPS)) {
            float deltaTime = java.lang.Math.min(frameTime, FIXED_TIMESTEP);
            frameTime -= deltaTime;
            if (frameTime < MINIMUM_TIMESTEP) {
                deltaTime += frameTime;
                frameTime = 0;
            }

            world.step(deltaTime, velocityIterations, positionIterations);
            stepsPerformed++;
        }

        // The hero's node follows its body once per frame, and forces are cleared once because
        // automatic clearing is off.
        hero.updateNodePosition();
        world.clearForces();
    }

    /**
     * Scores distance, advances the chaser, and decides game over or success for this frame.
     */
    public void updateClock(float dt) {
        if (!m_bPaused) {
            if (hero.awake) {
                // Example: the hero moves 100 logical units since last frame, giving 50 points, or
                // 60 with eatedScore2x.
                scoreAddition = Macros.REAL_TO_LOGICAL_X(hero.getPosition().x - previousPosition) / 2.0f;

                if (hero.eatedScore2x) {
                    scoreAddition *= 1.2f;
                }

                mScore += (int) scoreAddition;

                previousPosition = hero.getPosition().x;

                int lastSpeedStep = speedStep;
                // This rises by one for every chaserSpeedLevel of hero distance. speedStep is
                // reset to 0, so the first awake frame after a reset also adds
                // CHASER_SPEED_INCREASE.
                speedStep = (int) (1 + (hero.getPosition().x / chaserSpeedLevel));

                if (lastSpeedStep != speedStep)
                    chaserSpeed += CHASER_SPEED_INCREASE;

                // The chaser advances by chaserSpeed per unit of dt, whatever the hero does.
                chaserPos += chaserSpeed * dt;
                chaserDistance = hero.getPosition().x - chaserPos;

                // Pulls the chaser up so the lead equals the cap.
                if (chaserDistance > MAX_CHASER_DISTANCE) {
                    chaserPos = hero.getPosition().x - MAX_CHASER_DISTANCE;
                }

                // Both lengths carry the same scale factor, so a lead of 500 logical units on a
                // 1000 bar shows 50%; a negative lead means the chaser passed the hero.
                chaserPercentage = (chaserDistance / BAR_DISTANCE_LENGTH) * 100.0f;
                if (chaserPercentage < 0) {
                    mProgressBar.setPercentage(0.0f);
                    actionGameOver();
                    hero.sleep();
                    unschedule("countPlayingTime");
                } else
                    mProgressBar.setPercentage(chaserPercentage);

                // Success once the hero passes the end of the terrain's island; progress unlocks
                // only from the furthest unlocked level, so stored 5 while playing 5 becomes 6,
                // while playing 3 leaves it at 5.
                if (terrain.continentStartIslandEndPos().x < hero.getPosition().x) {
                    actionMissionSuccess();
                    if (level >= AppSettings.getLevelForStage(stage)) {
                        AppSettings.setLevelForStage(stage, level + 1);
                    }

                    hero.sleep();
                    unschedule("countPlayingTime");
                }

                // The hero can end the run itself through forceSleep.
                if (hero.forceSleep) {
                    actionGameOver();
                    hero.sleep();
                    unschedule("countPlayingTime");
                }
            }
        }
    }

    public void drawScore() {
        scoreFont.setString(String.format("%d", mScore));
    }

    public World createBox2DWorld() {
        Vector2 gravity = new Vector2(0.0f, -9.8f);
        // Gravity points down the y axis at 9.8; true lets resting bodies sleep.
        return new World(gravity, true);
    }

    public void showPerfectSlide() {

    }

    /**
     * Adds 2000 points; the label grows and fades over two seconds in parallel, then removes
     * itself.
     */
    public void showCloudsBonus() {
        mScore += 2000;
        CCLabel label = CCLabel.makeLabel("YEE HAA Bonus!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 300.0f);
        label.runAction(CCScaleTo.action(2.0f, Macros.LOGICAL_TO_REAL_Y(1.4f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(2.0f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showFrenzy() {

    }

    /**
     * Same float-and-fade pattern with a blank label over two seconds.
     */
    public void showHit() {
        CCLabel label = CCLabel.makeLabel(" ", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 300.0f);
        label.runAction(CCScaleTo.action(2.0f, Macros.LOGICAL_TO_REAL_Y(1.2f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(2.0f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showMissionSuccess() {

    }

    /**
     * The power-up labels share this pattern: grow and fade over 1.2 s, then remove themselves.
     */
    public void showTookMagnet() {
        CCLabel label = CCLabel.makeLabel("SUPER MAGNET!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 180.0f);
        label.runAction(CCScaleTo.action(1.2f, Macros.LOGICAL_TO_REAL_Y(1.4f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(1.2f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showTookEnlarge() {
        CCLabel label = CCLabel.makeLabel("SUPER SIZE!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 180.0f);
        label.runAction(CCScaleTo.action(1.2f, Macros.LOGICAL_TO_REAL_Y(1.4f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(1.2f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showTookDoublePoints() {
        CCLabel label = CCLabel.makeLabel("DOUBLE POINTS!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 180.0f);
        label.runAction(CCScaleTo.action(1.2f, Macros.LOGICAL_TO_REAL_Y(1.4f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(1.2f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showTookExtraTime() {
        CCLabel label = CCLabel.makeLabel("EXTRA TIME!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 180.0f);
        label.runAction(CCScaleTo.action(1.2f, Macros.LOGICAL_TO_REAL_Y(1.4f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(1.2f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showTookSpeed() {
        CCLabel label = CCLabel.makeLabel("EXTRA SPEED!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 180.0f);
        label.runAction(CCScaleTo.action(1.2f, Macros.LOGICAL_TO_REAL_Y(1.4f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(1.2f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showTookBooster() {
        CCLabel label = CCLabel.makeLabel("COIN BOOSTER!", "Spheric.ttf", 18.0f);
        Macros.LOCATE_NODE(this, label, 240.0f, 180.0f);
        label.runAction(CCScaleTo.action(1.2f, Macros.LOGICAL_TO_REAL_Y(1.4f)));
        label.runAction(CCSequence.actions(CCFadeOut.action(1.2f),
                CCCallFunc.action(label, "removeSelf")));
    }

    public void showTookIsland(int when) {

    }

    public void tookExtraTime() {
        // Widens the lead; updateClock still clamps it to MAX_CHASER_DISTANCE on the next awake
        // frame.
        chaserPos = chaserPos - EXTRA_TIME_CHASER_DECREASE;
    }

    /**
     * Each regular coin adds one gold, 200 points and a small push back of the chaser, then
     * refreshes the coin label.
     */
    public void tookRegularCoin() {
        mGoldCoinCount++;
        mScore += 200;
        chaserPos = chaserPos - REGULAR_COIN_CHASER_DECREASE;

        updatePWCoin();
    }

    public int getCurrentLevel() {
        return level;
    }

    public void updatePWCoin() {
        // Shows the starting total plus coins eaten this run, read from CoinManager rather than
        // mGoldCoinCount.
        pcFont.setString(String.format("%d", coinCount + CoinManager.sharedCoinManager().eattedCoinCount));
    }
}
