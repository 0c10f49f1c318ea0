package com.valleto.PenguinWings2.Layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.physics.box2d.Body;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Engine.Coin;
import com.valleto.PenguinWings2.Engine.Coin.COINTYPE;
import com.valleto.PenguinWings2.Engine.Hero;
import com.valleto.PenguinWings2.Engine.Terrain;
import com.valleto.PenguinWings2.GameHost;
import com.valleto.PenguinWings2.HostedTest;
import com.valleto.PenguinWings2.Managers.CoinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/** Play, rocket, pause, game over and level complete, played as a player does, then the rules they rest on. */
public class GameJobsTest extends HostedTest {
	/** One director frame. */
	static final double FRAME = 0.017;
	GameLayer game;
	Runnable eachFrame = () -> {};

	/** Title Play, world Play, the level's cell (the first time through Help's Close). */
	void open(int level) {
		host.tapAndWait(240, 163);
		host.tapAndWait(240, 28);
		host.tapAndWait((level - 1) % 5 * 86 + 76, 214 - (level - 1) / 5 * 56);
		if (host.layer() instanceof HelpLayer)
			host.tapAndWait(456, 297);
		game = (GameLayer) host.layer();
	}

	/** A player's tap lasts a few frames. */
	void tapToStart() {
		host.press(240, 160);
		host.run(0.1);
		host.release(240, 160);
	}

	/**
	 * Plays frame by frame until an overlay ends the run or the time is up: holding the screen while the hero
	 * descends and letting go while it climbs, or never touching. Returns the seconds played.
	 */
	double play(boolean dive, double seconds) {
		boolean held = false;
		int frames = 0;
		while (overlay(GameOverLayer.class) == null && overlay(GameCompleteLayer.class) == null && frames++ < seconds / FRAME) {
			boolean down = dive && body().getLinearVelocity().y < 0;
			if (down != held) {
				if (down) host.press(240, 160);
				else host.release(240, 160);
				held = down;
			}
			host.run(FRAME);
			eachFrame.run();
		}
		if (held)
			host.release(240, 160);
		return frames * FRAME;
	}

	Body body() {
		return (Body) GameHost.field(game.hero, "body");
	}

	Object get(String field) {
		return GameHost.field(game, field);
	}

	<T> T overlay(Class<T> type) {
		for (CCNode child : game.getChildren())
			if (type.isInstance(child))
				return type.cast(child);
		return null;
	}

	float bar() {
		return ((CCProgressTimer) get("mProgressBar")).getPercentage();
	}

	boolean shows(String message) {
		for (CCNode child : game.getChildren())
			if (child instanceof CCLabel && message.equals(((CCLabel) child).getString()))
				return true;
		return false;
	}

	float x() {
		return Macros.REAL_TO_LOGICAL_X(game.hero.getPosition().x);
	}

	int eaten() {
		return CoinManager.sharedCoinManager().eattedCoinCount;
	}

	@SuppressWarnings("unchecked")
	List<Coin> coins() {
		return (List<Coin>) GameHost.field(CoinManager.sharedCoinManager(), "coins");
	}

	/** Puts a coin this many logical units above the hero, where the level's coins lie: CoinManager eats it. */
	void place(COINTYPE type, float above) {
		Coin coin = Coin.coin(type);
		coin.x = game.hero.getPosition().x;
		coin.y = game.hero.getPosition().y + Macros.LOGICAL_TO_REAL_X(above);
		coins().add(coin);
	}

	void eat(COINTYPE type) {
		place(type, 0);
		host.run(FRAME);
	}

	/** The level just (re)built: the hero asleep at the nest, nothing scored or eaten, all coins laid, the chaser back. */
	void assertFreshRun(int level, int coins) {
		assertEquals(level, game.getCurrentLevel());
		assertFalse(game.hero.awake);
		assertEquals(Macros.LOGICAL_TO_REAL_X(Terrain.START_X), game.hero.getPosition().x, 0.01);
		assertFalse(game.hero.eatedScore2x);
		assertTrue(game.hero.magnetTime <= 0);
		assertEquals(0, game.mScore);
		assertEquals(0, eaten());
		assertEquals(coins, coins().size());
		assertEquals(100, bar(), 0);
		assertEquals(GameLayer.INIT_CHASER_POS, (float) get("chaserPos"), 0);
	}

	@Test
	public void aFirstPlayThatDivesFinishesLevelOneWithThreeStarsAndNextLevelPlaysLevelTwo() {
		open(1);
		host.run(1);
		assertFreshRun(1, 48);
		assertTrue(((CCLabel) get("touchFont")).getVisible());
		tapToStart();
		assertTrue(game.hero.awake);
		assertFalse(((CCLabel) get("touchFont")).getVisible());
		// The touch prompt shows on this first play until the game counts as entered; coins show as they count.
		CCSprite prompt = (CCSprite) get("sprTouchMe");
		int[] shown = new int[2], score = new int[1];
		eachFrame = () -> {
			if (prompt.getVisible())
				shown[AppSettings.isEnterGame() ? 1 : 0]++;
			assertTrue(game.mScore >= score[0]);
			score[0] = game.mScore;
			assertEquals(String.valueOf(500 + eaten()), GameHost.field(get("pcFont"), "string"));
		};
		double time = play(true, 100);
		GameCompleteLayer done = overlay(GameCompleteLayer.class);
		assertNotNull(done);
		assertEquals(70, time, 10);
		assertTrue(shown[0] > 0);
		assertEquals(0, shown[1]);
		assertTrue(AppSettings.isEnterGame());
		// About 38 of 48 coins and about 70 s, under a third of the level's 255 s: three stars, saved, with the coins;
		// level 2 unlocked.
		assertTrue(eaten() >= 21);
		assertEquals(500 + eaten(), AppSettings.getMyPC());
		assertTrue(game.mScore > 200 * eaten());
		assertEquals("SCORE : " + game.mScore, done.labelScore.getString());
		assertTrue(done.star1OnSprite.getVisible() && done.star2OnSprite.getVisible() && done.star3OnSprite.getVisible());
		assertEquals(1, AppSettings.getRankingForLevel(1, 1));
		assertEquals(2, AppSettings.getLevelForStage(1));
		// Next Level builds level 2, longer, and a tap plays it.
		float end1 = ((Terrain) get("terrain")).continentStartIslandEndPos().x;
		host.tap(356, 124);
		assertNull(overlay(GameCompleteLayer.class));
		assertFreshRun(2, 51);
		assertTrue(((Terrain) get("terrain")).continentStartIslandEndPos().x > end1);
		assertTrue(((CCLabel) get("touchFont")).getVisible());
		tapToStart();
		host.run(2);
		assertTrue(x() > 300);
		// The longer level's time counts afresh against its own target: three stars again.
		eachFrame = () -> {};
		play(true, 150);
		assertNotNull(overlay(GameCompleteLayer.class));
		assertEquals(1, AppSettings.getRankingForLevel(2, 1));
	}

	@Test
	public void theRocketSpendsOneRocketForAOneSecondBoostAndWithNoneSaysSo() {
		// GameLayer ends a rocket by the wall clock, which hardly moves here: one rocket is left, spent once.
		AppSettings.setEnterGame();
		AppSettings.addPowerups(-2);
		open(1);
		tapToStart();
		coins().clear();
		host.run(2);
		host.tap(430, 28);
		assertEquals(0, AppSettings.getPowerups());
		assertEquals("0", ((CCLabel) get("pwTxt")).getString());
		host.run(0.6);
		assertEquals(20, body().getLinearVelocity().x, 0.1);
		host.run(0.5);
		assertTrue(body().getLinearVelocity().x < 13.1);
		host.tap(430, 28);
		host.run(0.5);
		assertEquals("No more rockets", shadowOf(latestDialog()).getTitle().toString());
		assertEquals(0, AppSettings.getPowerups());
		assertTrue(body().getLinearVelocity().x < 13.1);
	}

	@Test
	public void pauseButtonOrBackgroundPausesResumeGoesOnRestartRestartsLevelMenuLeaves() {
		AppSettings.setEnterGame();
		open(1);
		tapToStart();
		host.run(3);
		host.tap(456, 297);
		assertNotNull(overlay(PauseLayer.class));
		float x = x();
		int score = game.mScore;
		host.run(3);
		assertEquals(x, x(), 0);
		assertEquals(score, game.mScore);
		host.tap(244, 172);
		assertNull(overlay(PauseLayer.class));
		host.run(0.5);
		assertTrue(x() > x);
		// In the background the game pauses; back in front it waits for Resume.
		host.controller.pause();
		assertNotNull(overlay(PauseLayer.class));
		host.controller.resume();
		x = x();
		host.run(1);
		assertEquals(x, x(), 0);
		host.tap(244, 172);
		host.run(0.5);
		assertTrue(x() > x);
		// Restart after some coins: the level is built afresh and a tap plays it again.
		eat(COINTYPE.COIN_GOLD);
		restart();
		assertNull(overlay(PauseLayer.class));
		assertFreshRun(1, 48);
		tapToStart();
		host.run(1);
		assertTrue(game.hero.awake);
		host.tap(456, 297);
		host.tapAndWait(244, 124);
		assertTrue(host.layer() instanceof LevelLayer);
	}

	/** Ends the run through GameLayer's own path for a hero that gave up (stuck or fallen). */
	GameOverLayer gameOverFromCell() {
		host.tapAndWait(76, 214);
		game = (GameLayer) host.layer();
		tapToStart();
		game.hero.forceSleep = true;
		host.run(0.5);
		return overlay(GameOverLayer.class);
	}

	@Test
	public void caughtShowsGameOverSavesCoinsOffersTheStoreAndLeadsOn() {
		AppSettings.setEnterGame();
		open(1);
		tapToStart();
		// Special coins (extra time above all) could put the catch off by a minute; the gold ones stay.
		coins().removeIf(coin -> coin.getCoinType() != COINTYPE.COIN_GOLD);
		double time = play(false, 60);
		GameOverLayer over = overlay(GameOverLayer.class);
		assertNotNull(over);
		assertEquals(37, time, 5);
		assertEquals(0, bar(), 0);
		assertEquals("SCORE : " + game.mScore, over.labelScore.getString());
		assertTrue(game.mScore > 1000);
		assertEquals(500 + eaten(), AppSettings.getMyPC());
		// The offer covers the buttons until accepted: Yes opens the store and is remembered.
		assertSame(over, over.designLayer.getParent());
		assertFalse(over.btnTryAgain.getVisible());
		host.run(0.5);
		host.tapAndWait(240, 35);
		assertTrue(host.layer() instanceof StoreLayer);
		assertTrue(AppSettings.getStateNewState());
		host.tapAndWait(460, 300);
		// No offer now; Try Again builds the level afresh.
		over = gameOverFromCell();
		assertNull(over.designLayer);
		assertTrue(over.btnTryAgain.getVisible() && over.btnLevelMenu.getVisible() && over.btnStore.getVisible());
		host.tap(240, 124);
		assertNull(overlay(GameOverLayer.class));
		assertFreshRun(1, 48);
		tapToStart();
		assertTrue(game.hero.awake);
		game.hero.forceSleep = true;
		host.run(0.1);
		host.tapAndWait(350, 77);
		assertTrue(host.layer() instanceof StoreLayer);
		host.tapAndWait(460, 300);
		gameOverFromCell();
		host.tapAndWait(132, 77);
		assertTrue(host.layer() instanceof LevelLayer);
		// Before the offer is accepted, Close takes it away and shows the buttons.
		AppSettings.setStateNewState(false);
		over = gameOverFromCell();
		assertFalse(over.btnTryAgain.getVisible());
		host.tap(456, 297);
		assertNull(over.designLayer.getParent());
		assertTrue(over.btnTryAgain.getVisible() && over.btnLevelMenu.getVisible() && over.btnStore.getVisible());
	}

	@Test
	public void finishingLevelTwentyCompletesTheWorldWithoutANextLevel() {
		AppSettings.setEnterGame();
		AppSettings.setLevelForStage(1, 20);
		open(20);
		assertEquals(20, game.getCurrentLevel());
		tapToStart();
		host.run(2);
		// The diving player is caught on level 20; the hero's body is moved past the level's end instead.
		CGPoint end = ((Terrain) get("terrain")).continentStartIslandEndPos();
		float ptm = Macros.LOGICAL_TO_REAL_X(Hero.PTM);
		body().setTransform((end.x + ptm) / ptm, (end.y + 4 * ptm) / ptm, 0);
		host.run(1);
		GameCompleteLayer done = overlay(GameCompleteLayer.class);
		assertNotNull(done);
		AlertDialog dialog = latestDialog();
		assertEquals("Snow Everywhere world completed!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(done.btnTryNext.getVisible());
		host.tapAndWait(356, 124);
		assertSame(game, done.getParent());
		// About 3 s and no coins: the time's one star and the coins' three average to two.
		assertEquals(2, AppSettings.getRankingForLevel(20, 1));
		host.tapAndWait(132, 124);
		LevelLayer levels = (LevelLayer) host.layer();
		assertEquals(2, GameHost.count(levels, "LevelStarOn2.png"));
		assertEquals(0, GameHost.count(levels, "LevelSelectLock.png"));
	}

	@Test
	public void scoreFollowsDistanceAndCoinsAndTheBarTheChasersDistance() {
		AppSettings.setEnterGame();
		open(1);
		tapToStart();
		coins().clear();
		host.run(10);
		float x = x(), bar = bar();
		int score = game.mScore, frames = (int) (10 / FRAME) + 1;
		host.run(10);
		// Half a point a logical unit, whole points each frame.
		float half = (x() - x) / 2;
		assertTrue(game.mScore - score <= half && game.mScore - score >= half - frames);
		// The chaser is faster than a hero who never dives: the bar falls.
		assertTrue(bar() < bar - 3);
		// 20 gold coins at once: counted and shown with the saved coins, 200 points and 5 units of chaser each.
		bar = bar();
		score = game.mScore;
		for (int i = 0; i < 20; i++)
			place(COINTYPE.COIN_GOLD, 0);
		host.run(FRAME);
		assertEquals(20, eaten());
		assertEquals("520", GameHost.field(get("pcFont"), "string"));
		assertEquals(4000, game.mScore - score, 10);
		assertEquals(bar + 20 * GameLayer.REGULAR_COIN_CHASER_DECREASE / GameLayer.BAR_DISTANCE_LENGTH * 100, bar(), 1.5);
		assertEquals(500, AppSettings.getMyPC());
		host.tap(456, 297);
		assertEquals(520, AppSettings.getMyPC());
	}

	@Test
	public void specialCoinsActAndShowTheirMessagesUntilTheLevelRestarts() {
		AppSettings.setEnterGame();
		open(1);
		tapToStart();
		coins().clear();
		host.run(12);
		float bar = bar();
		eat(COINTYPE.COIN_TIME);
		assertEquals(bar + 20, bar(), 1.5);
		assertTrue(shows("EXTRA TIME!"));
		while ((float) GameHost.field(game.hero, "hitPause") > 0)
			host.run(FRAME);
		float vx = body().getLinearVelocity().x;
		eat(COINTYPE.COIN_DEAD);
		assertEquals(vx / 2, body().getLinearVelocity().x, 0.3);
		assertTrue(shows(" "));
		host.run(0.5);
		vx = body().getLinearVelocity().x;
		eat(COINTYPE.COIN_SPEED);
		assertEquals(vx + 5, body().getLinearVelocity().x, 0.3);
		assertTrue(shows("EXTRA SPEED!"));
		host.run(0.5);
		vx = body().getLinearVelocity().x;
		eat(COINTYPE.COIN_BOOSTER);
		assertEquals(vx + 10, body().getLinearVelocity().x, 0.3);
		assertTrue(body().getLinearVelocity().y >= 6);
		assertTrue(shows("COIN BOOSTER!"));
		host.run(0.5);
		// Without the magnet a coin 60 units up stays; with it such a coin is drawn in and eaten.
		place(COINTYPE.COIN_GOLD, 60);
		host.run(3 * FRAME);
		assertEquals(0, eaten());
		coins().clear();
		eat(COINTYPE.COIN_MAGNET);
		assertTrue(shows("SUPER MAGNET!"));
		place(COINTYPE.COIN_GOLD, 60);
		host.run(0.2);
		assertEquals(1, eaten());
		// Points: 1.2 times half the distance, here at the rocket's steady 20 m/s.
		eat(COINTYPE.COIN_GOLD2X);
		assertTrue(shows("DOUBLE POINTS!"));
		host.tap(430, 28);
		float x = x();
		int score = game.mScore;
		host.run(0.3);
		assertTrue(game.mScore - score > (x() - x) / 2);
		assertTrue(game.mScore - score <= (x() - x) * 0.6f);
		restart();
		assertFreshRun(1, 48);
	}

	/** Plays a fresh run for some seconds; returns the logical distance and the median vertical acceleration in free flight. */
	float[] flight(double seconds) {
		tapToStart();
		coins().clear();
		List<Float> fall = new ArrayList<>();
		float[] vy = {0};
		boolean[] flying = {false};
		eachFrame = () -> {
			boolean air = !(boolean) GameHost.field(game.hero, "onGround") && !game.hero.tapDown;
			float v = body().getLinearVelocity().y;
			if (air && flying[0])
				fall.add((v - vy[0]) / (float) FRAME);
			flying[0] = air;
			vy[0] = v;
		};
		play(true, seconds);
		Collections.sort(fall);
		return new float[] {x(), fall.get(fall.size() / 2)};
	}

	void restart() {
		host.tap(456, 297);
		host.tap(244, 76);
	}

	@Test
	public void upgradesChangeTheFlight() {
		AppSettings.setEnterGame();
		open(1);
		float[] plain = flight(12);
		assertEquals(-9.8, plain[1], 0.5);
		// Speed: farther in the same time. Height: falls slower in flight.
		AppSettings.updateSpeedLevel(6, true);
		restart();
		float[] fast = flight(12);
		assertTrue(fast[0] > plain[0] * 1.08f);
		AppSettings.updateSpeedLevel(0, true);
		AppSettings.updateHeightLevel(6, true);
		restart();
		float[] high = flight(12);
		assertTrue(high[1] > plain[1] + 1.5f);
		// Magnet: draws in a coin 60 units up. Coins: a gold coin counts 1 + level.
		AppSettings.updateHeightLevel(0, true);
		AppSettings.updateMagnetLevel(6, true);
		AppSettings.updateCoinsLevel(2, true);
		restart();
		eachFrame = () -> {};
		tapToStart();
		coins().clear();
		host.run(1);
		int score = game.mScore;
		place(COINTYPE.COIN_GOLD, 60);
		host.run(0.1);
		assertEquals(3, eaten());
		assertTrue(game.mScore - score >= 600);
	}

	@Test
	public void rankingAveragesTimeAndCoinsByThirdsOfTheLevelsTargets() {
		AppSettings.setEnterGame();
		open(1);
		assertEquals(255, get("timeForRanking"));
		assertEquals(32, get("coinForRanking"));
		// Seconds, coins, ranking (1 is three stars).
		int[][] cases = {{84, 21, 1}, {85, 21, 2}, {169, 10, 2}, {170, 10, 3}, {0, 9, 2}, {170, 9, 3}};
		for (int[] c : cases) {
			GameCompleteLayer done = new GameCompleteLayer();
			done.setSuccessed(true);
			done.setRankingValue(255, 32, 1, 1);
			done.playingTime = c[0];
			done.setGold(c[1]);
			game.addChild(done, 2);
			assertEquals(c[2], AppSettings.getRankingForLevel(1, 1));
			assertEquals(c[2] < 3, done.star2OnSprite.getVisible());
			assertEquals(c[2] < 2, done.star3OnSprite.getVisible());
			done.removeFromParentAndCleanup(true);
		}
	}
}
