package com.valleto.PenguinWings2.Engine;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Layers.GameLayer;
import com.valleto.PenguinWings2.Managers.CoinManager;
import com.valleto.PenguinWings2.Managers.DataManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * The level's hills: key points kept in a Path, joined by cosine curves, sampled into a Box2D chain
 * and drawn as a filled strip in the world's colour. Everything is in real pixels (hill shapes are
 * given in logical units); the node moves so that offsetX (the hero's x) stays at HERO_SCREEN_X.
 */
public class Terrain extends CCNode {

	/** Fill colours of the four worlds: snow, desert, city, mars. */
	static final float[][] COLORS = { { 0.92f, 0.96f, 1.0f }, { 0.87f, 0.70f, 0.40f }, { 0.42f, 0.45f, 0.50f },
			{ 0.74f, 0.32f, 0.18f } };
	static int terrainColorIndex = 0;

	/** Logical x of the hero on the screen, logical px between curve samples. */
	static final float HERO_SCREEN_X = 100;
	static final float SAMPLE = 8;
	/** Logical position of the crest the hero starts on (the nest). */
	public static final float START_X = 100, START_Y = 150;

	public float offsetX;
	public float offsetY;
	public GameLayer gameLayer;
	public Objective objective;

	Path path;
	Body body;
	float[] vx, vy;
	int count;
	float endX, endY;
	FloatBuffer buffer;

	public static Terrain terrain(GameLayer _gameLayer) {

		return new Terrain(_gameLayer);
	}

	public static void setTerrainColorIndex(int idx) {

		terrainColorIndex = idx;
	}

	public Terrain(GameLayer _gameLayer) {

		gameLayer = _gameLayer;
		resetTerrain();
	}

	/**
	 * Builds the hills of the current level in gameLayer.world (a fresh world on a reset; the old
	 * body went with the old world) and lays the coins out again.
	 */
	public void resetTerrain() {

		int level = gameLayer.getCurrentLevel();
		objective = DataManager.sharedManager().GetObjectAtIndexOfObjectiveArray(level - 1);

		if (path != null)
			path.clear();
		path = new Path();
		makeKeyPoints(level);
		sampleHills();

		float ptm = Macros.LOGICAL_TO_REAL_X(Hero.PTM);
		float[] v = new float[count * 2];
		for (int i = 0; i < count; i++) {
			v[i * 2] = vx[i] / ptm;
			v[i * 2 + 1] = vy[i] / ptm;
		}
		ChainShape shape = new ChainShape();
		shape.createChain(v);
		body = gameLayer.world.createBody(new BodyDef());
		body.createFixture(shape, 0);
		shape.dispose();

		CoinManager.sharedCoinManager().setTerrain(this);
	}

	/**
	 * Alternating valleys and crests, fixed per world and level. Higher levels are longer, with
	 * narrower and more varied hills; numOfSpikes of them are tall and narrow, and mannerForIsland
	 * puts the last hills on an island behind a wide, deep sea.
	 */
	void makeKeyPoints(int level) {

		Random r = new Random(terrainColorIndex * 1000 + level);
		float length = 20000 + 1000 * level;
		float narrow = 1.0f - 0.01f * level;
		int spikes = objective.numOfSpikes;
		float spikeEvery = length / (spikes + 1), nextSpike = spikeEvery;
		float islandX = objective.mannerForIsland ? length * 0.85f : Float.MAX_VALUE;

		addPoint(START_X - 500, 330);
		addPoint(START_X, START_Y);
		float x = START_X, y = START_Y;
		boolean crest = false;
		while (x < length || !crest) {
			float dx = (250 + r.nextFloat() * 150) * narrow;
			if (crest) {
				y = 110 + r.nextFloat() * (90 + level * 2);
				if (x > nextSpike) {
					nextSpike += spikeEvery;
					y = 250;
					dx *= 0.6f;
				}
			} else {
				y = 10 + r.nextFloat() * 50;
				if (x > islandX) {
					islandX = Float.MAX_VALUE;
					y = 0;
					dx = 450;
				}
			}
			x += dx;
			addPoint(x, y);
			crest = !crest;
		}
		endX = Macros.LOGICAL_TO_REAL_X(x);
		endY = Macros.LOGICAL_TO_REAL_X(y);
		// A long gentle run-out past the end, so the hero never leaves the hills.
		addPoint(x + 600, 40);
		addPoint(x + 3000, 20);
	}

	void addPoint(float x, float y) {

		path.addPoint(new PathPoint(Macros.LOGICAL_TO_REAL_X(x), Macros.LOGICAL_TO_REAL_X(y)));
	}

	void sampleHills() {

		float step = Macros.LOGICAL_TO_REAL_X(SAMPLE);
		int n = path.getPathPointCount();
		float total = path.getHillKeyPoint(n - 1).x - path.getHillKeyPoint(0).x;
		vx = new float[(int) (total / step) + n + 1];
		vy = new float[vx.length];
		count = 0;
		for (int i = 0; i < n - 1; i++) {
			PathPoint p0 = path.getHillKeyPoint(i), p1 = path.getHillKeyPoint(i + 1);
			int segs = Math.max(1, (int) ((p1.x - p0.x) / step));
			for (int j = 0; j < segs; j++) {
				float t = (float) j / segs;
				vx[count] = p0.x + (p1.x - p0.x) * t;
				vy[count++] = (p0.y + p1.y) / 2 + (p0.y - p1.y) / 2 * (float) Math.cos(Math.PI * t);
			}
		}
		vx[count] = path.getHillKeyPoint(n - 1).x;
		vy[count++] = path.getHillKeyPoint(n - 1).y;
		buffer = null;
	}

	/** Index of the last sample at or left of x. */
	int indexAt(float x) {

		int lo = 0, hi = count - 1;
		while (lo < hi) {
			int mid = (lo + hi + 1) / 2;
			if (vx[mid] <= x)
				lo = mid;
			else
				hi = mid - 1;
		}
		return lo;
	}

	public float heightAt(float x) {

		int i = Math.min(indexAt(x), count - 2);
		float t = Math.max(0, Math.min(1, (x - vx[i]) / (vx[i + 1] - vx[i])));
		return vy[i] + (vy[i + 1] - vy[i]) * t;
	}

	/** The level ends when the hero passes this point. */
	public CGPoint continentStartIslandEndPos() {

		return CGPoint.ccp(endX, endY);
	}

	@Override
	public void setScale(float s) {

		super.setScale(s);
		place();
	}

	public void setOffsetX(float _offsetX) {

		offsetX = _offsetX;
		place();
	}

	void place() {

		setPosition(Macros.LOGICAL_TO_REAL_X(HERO_SCREEN_X) - offsetX * getScale(), -offsetY * getScale());
	}

	@Override
	public void draw(GL10 gl) {

		float left = offsetX - Macros.LOGICAL_TO_REAL_X(HERO_SCREEN_X) / getScale();
		float right = left + Macros.m_szWindow.width / getScale();
		int from = indexAt(left), to = Math.min(indexAt(right) + 1, count - 1);

		if (buffer == null)
			buffer = ByteBuffer.allocateDirect(count * 16).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.clear();
		float bottom = -Macros.LOGICAL_TO_REAL_X(20);
		for (int i = from; i <= to; i++)
			buffer.put(vx[i]).put(vy[i]).put(vx[i]).put(bottom);
		buffer.flip();

		float[] c = COLORS[terrainColorIndex];
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(c[0], c[1], c[2], 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (to - from + 1) * 2);
		// The crest line, darker.
		gl.glColor4f(c[0] * 0.6f, c[1] * 0.6f, c[2] * 0.6f, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, buffer);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, to - from + 1);
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		CoinManager.sharedCoinManager().draw(gl, left, right);
	}

	/**
	 * Drops the body without touching it: GameLayer disposes of the world right after.
	 */
	public void dealloc() {

		body = null;
		path.clear();
		path = null;
		CoinManager.releaseCoinManager();
	}
}
