package com.valleto.PenguinWings2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valleto.PenguinWings2.Common.Macros;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part: starts PenguinWings as Android would, runs the director's frames on the main
 * looper's clock and sends taps to the game view at logical (480x320) positions.
 */
public class GameHost {
	public ActivityController<PenguinWings> controller;
	public PenguinWings activity;

	/** Starts the activity and runs the splash until the title screen is up. */
	public static GameHost start() {
		GameHost host = new GameHost();
		host.create();
		host.run(1.5);
		return host;
	}

	public void create() {
		RuntimeEnvironment.setQualifiers("+land");
		for (Field f : R.raw.class.getFields()) {
			try {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
						+ RuntimeEnvironment.getApplication().getPackageName() + "/" + f.getInt(null)),
						new ShadowMediaPlayer.MediaInfo(3600000, 0));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		controller = Robolectric.buildActivity(PenguinWings.class).setup();
		activity = controller.get();
	}

	/** Runs the looper, and so the director's frames, for this many seconds. */
	public void run(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The layer the running scene shows. */
	public CCNode layer() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** A tap held for a few frames, as a finger's is. */
	public void tap(float x, float y) {
		press(x, y);
		run(0.05);
		release(x, y);
		run(0.1);
	}

	/** Taps and lets the screen change that follows (a fade of at most 0.3 s after 0.2 s) finish. */
	public void tapAndWait(float x, float y) {
		tap(x, y);
		run(1.0);
	}

	public void press(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void release(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, Macros.LOGICAL_TO_REAL_X(x),
				Macros.m_szWindow.height - Macros.LOGICAL_TO_REAL_Y(y), 0);
		activity.mGLSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Destroys the activity and starts a new one, as a restart of the app does. */
	public GameHost restart() {
		finish();
		create();
		run(1.5);
		return this;
	}

	/** How many children of the node show the image. */
	public static int count(CCNode node, String image) {
		int n = 0;
		for (CCNode child : node.getChildren())
			if (child instanceof CCSprite && ((CCSprite) child).getTexture() == CCTextureCache.sharedTextureCache().addImage(image))
				n++;
		return n;
	}

	/** A field the test has no other way to see. */
	public static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public void finish() {
		controller.pause().stop().destroy();
	}
}
