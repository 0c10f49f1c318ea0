package com.valleto.PenguinWings2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, the Android host here: README's start command
 * (mvn -q test -Dtest=StartGame). Not a test of a job: it prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		GameHost host = new GameHost();
		host.create();
		System.out.println("On screen at start: " + host.layer().getClass().getSimpleName());
		host.run(3);
		System.out.println("On screen after 3 s: " + host.layer().getClass().getSimpleName());
		World world = new World(new Vector2(0, -9.8f), true);
		System.out.println("libgdx native library and a Box2D world loaded: gravity " + world.getGravity());
		world.dispose();
		host.finish();
	}
}
