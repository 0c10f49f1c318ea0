package com.valleto.PenguinWings2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs' tests: each starts the game to its title screen and ends the activity afterwards. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
	protected GameHost host;

	@Before
	public void start() {
		host = GameHost.start();
	}

	@After
	public void finish() {
		host.finish();
	}

	/** The dialog shown last, which must still be showing. */
	protected static AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
