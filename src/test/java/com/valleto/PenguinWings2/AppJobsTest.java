/*
 * Drives the real activity through GameHost and checks three things: its lifecycle, its saved
 * settings across a full restart, and its dialogs. Each test starts on the title screen set up by
 * HostedTest. Dialogs are asked for by posting message codes to the activity's handler. The host's
 * clock then runs so each message is handled before the newest AlertDialog is checked. The helpers
 * showing and click pair up: the first waits for a dialog and checks its title, the second presses
 * a button and checks that the dialog closed.
 */
package com.valleto.PenguinWings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;

import com.google.ads.AdView;
import com.valleto.PenguinWings2.Layers.StoreLayer;
import com.valleto.PenguinWings2.Managers.ScoreManager;
import com.valleto.PenguinWings2.Managers.SoundManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The activity's lifecycle, the saved state across a restart, and the dialogs asked for by message. */
public class AppJobsTest extends HostedTest {
	/**
	 * The handler message only runs once the looper advances, so the clock moves first.
	 */
	AlertDialog showing(String title) {
		host.run(0.1);
		AlertDialog dialog = latestDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/**
	 * Running afterwards lets the button's action, such as starting an activity or opening a store
	 * panel, finish before the test checks the result.
	 */
	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		host.run(0.1);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pauseAndResumeStopAndRestartTheDirectorAndMusicAndDestroyReleases() {
		SoundManager sound = SoundManager.sharedSoundManager();
		// The private player is read by reflection. It is already playing because the title screen
		// starts its track.
		MediaPlayer music = (MediaPlayer) GameHost.field(sound, "music");
		assertTrue(music.isPlaying());
		host.controller.pause();
		assertTrue(CCDirector.sharedDirector().isPaused());
		// Pausing the activity must both pause the director and stop the music; resuming must undo
		// both.
		assertFalse(music.isPlaying());
		host.controller.resume();
		assertFalse(CCDirector.sharedDirector().isPaused());
		assertTrue(music.isPlaying());

		CCDirector director = CCDirector.sharedDirector();
		ScoreManager score = ScoreManager.sharedScoreManager();
		AdView gameOverAd = PenguinWings.getGameOverAdView(), pauseAd = PenguinWings.getPauseAdView();
		PenguinWings.displayAdView(gameOverAd);
		PenguinWings.displayAdView(pauseAd);
		// Lets the ad views finish loading, so the restart below can be seen clearing their ready
		// state.
		host.run(0.1);
		assertTrue(gameOverAd.isReady() && pauseAd.isReady());
		// Restart is finish plus create. The old SoundManager keeps its reference, so its music
		// field can still be checked.
		host.restart();
		assertNull(GameHost.field(sound, "music"));
		// END is the shadow player's state after release, not just stop.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// A new shared instance proves that the old singleton was dropped, not reused.
		assertNotSame(sound, SoundManager.sharedSoundManager());
		assertNotSame(director, CCDirector.sharedDirector());
		assertNotSame(score, ScoreManager.sharedScoreManager());
		assertFalse(gameOverAd.isReady() || pauseAd.isReady());
	}

	@Test
	public void savedStateSurvivesARestartEvenAfterAClear() {
		host.tapAndWait(240, 90);
		host.tap(421, 30);
		AppSettings.setMyPC(4321);
		AppSettings.setLockForStage(2, false);
		AppSettings.setLevelForStage(1, 7);
		AppSettings.setRankingForLevel(2, 5, 1);
		AppSettings.setCharLock(3, true);
		AppSettings.setCurrentPlayer(3);
		AppSettings.setAvatarFlagItemLock(9, true);
		AppSettings.setCurrentAvatarFlagItem(9);
		AppSettings.setUseAvatarFlagCategory(true);
		AppSettings.updateMagnetLevel(2, true);
		// The rocket count starts at 3, so adding 7 gives the 10 expected after the restart.
		AppSettings.addPowerups(7);
		AppSettings.setPwName("Pingu");
		AppSettings.setEnterGame();
		host.restart();
		assertEquals(4321, AppSettings.getMyPC());
		assertFalse(AppSettings.getLockForStage(2));
		// Only stage 2 was unlocked; stage 3 must still be locked.
		assertTrue(AppSettings.getLockForStage(3));
		assertEquals(7, AppSettings.getLevelForStage(1));
		// The setter's arguments are value, level, stage, and the getter's are level, stage:
		// ranking 2 for level 5 of stage 1.
		assertEquals(2, AppSettings.getRankingForLevel(5, 1));
		assertTrue(AppSettings.getCharLock(3));
		assertEquals(3, AppSettings.getCurrentPlayer());
		assertTrue(AppSettings.getAvatarFlagItemLock(9));
		assertEquals(9, AppSettings.getCurrentAvatarFlagItem());
		assertTrue(AppSettings.getUseAvatarFlagCategory());
		assertEquals(2, AppSettings.magnetLevel());
		assertEquals(10, AppSettings.getPowerups());
		assertEquals("Pingu", AppSettings.getPwName());
		assertTrue(AppSettings.isEnterGame());
	}

	@Test
	public void dialogsOnRequestAndWhereTheirButtonsLead() {
		String notEnough = "You do not have enough Penguin Coins\n to unlock.";
		// The not-enough-coins text is reused below for the go-to-store message, which shows the
		// same title.
		host.activity.mH.sendEmptyMessage(PenguinWings.SHOW_NOTENOUGH_DIALOG);
		click(showing(notEnough), DialogInterface.BUTTON_POSITIVE);
		host.activity.mH.sendEmptyMessage(PenguinWings.SHOW_NOTAUTHORIZ_DLG);
		click(showing("You are not authorized to purchase from AppStore"), DialogInterface.BUTTON_POSITIVE);
		String unsupported = host.activity.getString(R.string.billing_not_supported_title);
		host.activity.mH.sendEmptyMessage(PenguinWings.SHOW_DIALOG_BILLING_NOT_SUPPORTED);
		click(showing(unsupported), DialogInterface.BUTTON_POSITIVE);
		// Supported billing shows nothing; unsupported shows the dialog, whose Learn more opens help_url.
		host.activity.onBillingChecked(true);
		host.run(0.1);
		// The newest dialog is still the one closed above, so its not showing means no new dialog
		// appeared.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		host.activity.onBillingChecked(false);
		click(showing(unsupported), DialogInterface.BUTTON_NEGATIVE);
		// The negative button, Learn more, must start a view intent for the help link.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://market.android.com/support/bin/answer.py?answer=1050566&hl=en&dl=us", intent.getDataString());
		// "Go to Coin Store" opens the coin panel of the store on screen.
		host.tapAndWait(240, 90);
		host.activity.mH.sendEmptyMessage(PenguinWings.SHOW_GOTOSTORE_DLG);
		// The positive button here leads to the store instead of only closing.
		click(showing(notEnough), DialogInterface.BUTTON_POSITIVE);
		StoreLayer store = StoreLayer.sharedStoreLayer();
		// The store's coin panel must be visible and its avatar panel hidden.
		assertTrue(((CCNode) GameHost.field(store, "subCoinLayer")).getVisible());
		assertFalse(((CCNode) GameHost.field(store, "subAvatarLayer")).getVisible());
	}
}
