package com.valleto.PenguinWings2.Managers;

import com.badlogic.gdx.math.MathUtils;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Engine.Coin;
import com.valleto.PenguinWings2.Engine.Coin.COINTYPE;
import com.valleto.PenguinWings2.Engine.Hero;
import com.valleto.PenguinWings2.Engine.Terrain;
import com.valleto.PenguinWings2.Layers.GameLayer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * The level's coins: laid along the terrain's hills in rows, drawn by the terrain, eaten by the
 * hero. Coin positions are real pixels of the terrain node.
 */
public class CoinManager {

	private static CoinManager _sharedCoinManager = null;

	static final COINTYPE[] SPECIAL = { COINTYPE.COIN_SPEED, COINTYPE.COIN_TIME, COINTYPE.COIN_GOLD2X,
			COINTYPE.COIN_MAGNET, COINTYPE.COIN_BOOSTER, COINTYPE.COIN_DEAD };
	/** Coins per row, and the logical gap between coins of a row. */
	static final int ROW = 6;
	static final float GAP = 26;

	public int eattedCoinCount;
	ArrayList<Coin> coins = new ArrayList<Coin>();
	Terrain terrain;
	int coinWorth;

	public static CoinManager sharedCoinManager() {

		if (_sharedCoinManager == null)
			_sharedCoinManager = new CoinManager();
		return _sharedCoinManager;
	}

	public static void releaseCoinManager() {

		if (_sharedCoinManager != null)
			_sharedCoinManager.coins.clear();
		_sharedCoinManager = null;
	}

	public CoinManager() {

		Coin.loadTextureData();
	}

	public void setTerrain(Terrain _terrain) {

		terrain = _terrain;
		reset();
	}

	/**
	 * Lays out the level's amountOfCoins in evenly spread rows over the slopes; the last coin of
	 * a row is a special one half of the time.
	 */
	public void reset() {

		coins.clear();
		eattedCoinCount = 0;
		coinWorth = 1 + AppSettings.coinsLevel();

		int amount = terrain.objective.amountOfCoins;
		int rows = (amount + ROW - 1) / ROW;
		float start = Macros.LOGICAL_TO_REAL_X(600);
		float span = (terrain.continentStartIslandEndPos().x - Macros.LOGICAL_TO_REAL_X(300) - start) / rows;
		for (int i = 0; i < amount; i++) {
			int row = i / ROW, col = i % ROW;
			COINTYPE type = COINTYPE.COIN_GOLD;
			if (col == ROW - 1 && MathUtils.randomBoolean())
				type = SPECIAL[MathUtils.random(SPECIAL.length - 1)];
			Coin coin = Coin.coin(type);
			float x = start + row * span + span * 0.3f + Macros.LOGICAL_TO_REAL_X(col * GAP);
			coin.setX(x);
			coin.setY(terrain.heightAt(x) + Macros.LOGICAL_TO_REAL_X(20));
			coins.add(coin);
		}
	}

	/**
	 * Draws the coins between left and right (terrain x); called from Terrain.draw.
	 */
	public void draw(GL10 gl, float left, float right) {

		float margin = Macros.LOGICAL_TO_REAL_X(20);
		for (Coin coin : coins)
			if (coin.x > left - margin && coin.x < right + margin)
				coin.draw(gl);
	}

	/**
	 * Eats the coins the hero touches and pulls those inside its attraction radius toward it.
	 */
	public void eatCoins(Hero hero) {

		float hx = hero.getPosition().x, hy = hero.getPosition().y;
		float eat = hero.radius + Macros.LOGICAL_TO_REAL_X(12);
		float pull = hero.attractRadius();
		for (Iterator<Coin> it = coins.iterator(); it.hasNext();) {
			Coin coin = it.next();
			float dx = coin.x - hx, dy = coin.y - hy, d2 = dx * dx + dy * dy;
			if (d2 < eat * eat) {
				it.remove();
				eat(coin, hero);
			} else if (d2 < pull * pull) {
				coin.x -= dx * 0.3f;
				coin.y -= dy * 0.3f;
			}
		}
	}

	void eat(Coin coin, Hero hero) {

		GameLayer game = terrain.gameLayer;
		SoundManager.sharedSoundManager().playEffect(1, false);
		switch (coin.getCoinType()) {
		case COIN_GOLD:
			for (int i = 0; i < coinWorth; i++) {
				eattedCoinCount++;
				game.tookRegularCoin();
			}
			break;
		case COIN_TIME:
			game.tookExtraTime();
			game.showTookExtraTime();
			break;
		case COIN_SPEED:
			hero.boost(3, 5, -Hero.MAX_FALL);
			game.showTookSpeed();
			break;
		case COIN_GOLD2X:
			hero.eatedScore2x = true;
			game.showTookDoublePoints();
			break;
		case COIN_MAGNET:
			hero.magnetTime = 8;
			game.showTookMagnet();
			break;
		case COIN_BOOSTER:
			hero.boost(2, 10, 6);
			game.showTookBooster();
			break;
		case COIN_DEAD:
			hero.hit();
			break;
		default:
			break;
		}
	}
}
