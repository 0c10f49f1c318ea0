package com.valleto.PenguinWings2.Layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.GameHost;
import com.valleto.PenguinWings2.HostedTest;
import com.valleto.PenguinWings2.Managers.SoundManager;

import org.junit.Test;

/** Start, exit, help, links, worlds and levels, tapped as a player does. */
public class MenuJobsTest extends HostedTest {

	@Test
	public void startShowsTheSplashThenTheTitleWithItsMusic() {
		host.finish();
		host = new GameHost();
		host.create();
		assertEquals("SplashLayer", host.layer().getClass().getSimpleName());
		host.run(0.9);
		assertEquals("SplashLayer", host.layer().getClass().getSimpleName());
		host.run(0.6);
		assertTrue(host.layer() instanceof TitleLayer);
		assertEquals(3, GameHost.field(SoundManager.sharedSoundManager(), "musicIndex"));
		assertNotNull(AppSettings.m_chartBoost);
	}

	@Test
	public void backAsksBeforeExiting() {
		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(0.1);
		AlertDialog dialog = latestDialog();
		assertEquals("Exit the Game?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.run(0.1);
		assertFalse(host.activity.isFinishing());

		host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(0.1);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(0.1);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void helpOpensAndClosesBackToTheTitle() {
		host.tapAndWait(451, 20);
		assertTrue(host.layer() instanceof HelpLayer);
		host.tapAndWait(456, 297);
		assertTrue(host.layer() instanceof TitleLayer);
	}

	@Test
	public void facebookAndTwitterOpenTheirPages() {
		host.tap(65, 20);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.facebook.com/examplegame", intent.getDataString());
		host.tap(27, 20);
		assertEquals("http://twitter.com/examplegame", shadowOf(host.activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void worldsBrowseWrapUnlockAndPlay() {
		AppSettings.setStage(2);
		AppSettings.setMyPC(2600);
		host.tapAndWait(240, 163);
		StageLayer stages = (StageLayer) host.layer();
		// World 2 is the saved one: locked, with its price.
		assertTrue(stages.sprLock.getVisible());
		assertEquals("2500", stages.labelUnlockByGold.getString());
		// Left twice wraps from world 1 to world 4, right once goes back to world 1.
		host.tap(68, 170);
		assertFalse(stages.sprLock.getVisible());
		host.tap(68, 170);
		assertEquals("10000", stages.labelUnlockByGold.getString());
		// Too few coins for world 4: the dialog, nothing charged.
		host.tap(240, 28);
		assertEquals(host.activity.getString(com.valleto.PenguinWings2.R.string.notenough),
				shadowOf(latestDialog()).getMessage().toString());
		assertTrue(AppSettings.getLockForStage(4));
		host.tap(412, 170);
		host.tap(412, 170);
		// World 2: Unlock charges, saves and shows Play.
		host.tap(240, 28);
		assertFalse(AppSettings.getLockForStage(2));
		assertEquals(100, AppSettings.getMyPC());
		assertTrue(stages.playMenu.getVisible());
		// A tap on the preview of an unlocked world plays it.
		host.tapAndWait(240, 170);
		assertTrue(host.layer() instanceof LevelLayer);
		assertEquals(2, AppSettings.getStage());
		host.tapAndWait(43, 290);
		assertTrue(host.layer() instanceof StageLayer);
		host.tapAndWait(43, 290);
		assertTrue(host.layer() instanceof TitleLayer);
	}

	@Test
	public void levelsShowStarsAndLocksAndStartThroughHelpTheFirstTime() {
		AppSettings.setLevelForStage(1, 3);
		AppSettings.setRankingForLevel(1, 1, 1);
		AppSettings.setRankingForLevel(3, 2, 1);
		host.tapAndWait(240, 163);
		host.tapAndWait(240, 28);
		LevelLayer levels = (LevelLayer) host.layer();
		// Ranking 1 lights three stars, ranking 3 one, none for level 3; 17 cells are locked.
		assertEquals(4, GameHost.count(levels, "LevelStarOn2.png"));
		assertEquals(17, GameHost.count(levels, "LevelSelectLock.png"));
		// A locked cell does nothing.
		host.tapAndWait(3 * 86 + 76, 214);
		assertTrue(host.layer() instanceof LevelLayer);
		// Store and back.
		host.tapAndWait(380, 290);
		assertTrue(host.layer() instanceof StoreLayer);
		host.tapAndWait(460, 300);
		assertTrue(host.layer() instanceof LevelLayer);
		// The first play goes through help; Close starts the game.
		host.tapAndWait(2 * 86 + 76, 214);
		assertTrue(host.layer() instanceof HelpLayer);
		host.tapAndWait(456, 297);
		assertTrue(host.layer() instanceof GameLayer);
		assertEquals(3, ((GameLayer) host.layer()).getCurrentLevel());
		// Once the game has been entered, a cell starts at once.
		AppSettings.setEnterGame();
		host.tapAndWait(456, 297);
		host.tapAndWait(244, 124);
		assertTrue(host.layer() instanceof LevelLayer);
		host.tapAndWait(76, 214);
		assertTrue(host.layer() instanceof GameLayer);
		assertEquals(1, ((GameLayer) host.layer()).getCurrentLevel());
	}
}
