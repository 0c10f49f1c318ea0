/*
 * Keeps the player's progress and purchases as named SharedPref keys, with no copy held in fields,
 * so every getter reads storage and every setter writes it. defineUserDefaults calls
 * loadUserDefaults once to seed the starting values, and each getter's default matches that seeded
 * value. Purchases are split between callers and this class: shop code checks and spends coins
 * through getMyPC and subMyPC, while updateLevel checks the balance and charges it itself. The
 * only non-storage parts are the static price tables and the intent helpers, which start
 * activities from CCDirector.theApp.
 */
package com.valleto.PenguinWings2;

import android.content.Intent;
import android.net.Uri;

import com.chartboost.sdk.ChartBoost;
import com.valleto.PenguinWings2.Common.SharedPref;

import org.cocos2d.nodes.CCDirector;

/**
 * The player's saved state: coins, rockets, worlds, levels and rankings, upgrades, avatar and
 * options. Every value is read from and written to SharedPref at once, so it survives a restart.
 * Stages are 1..4 and levels 1..20. An avatar item "lock" of true means the item is owned.
 */
public class AppSettings {
	public static ChartBoost m_chartBoost;

	/**
	 * STAGE_NUM and LEVEL_NUM bound the seeding loops in loadUserDefaults, so 4 × 20 = 80 ranking
	 * keys are written.
	 */
	static final int STAGE_NUM = 4;
	static final int LEVEL_NUM = 20;
	static final int START_COINS = 500;
	static final int START_ROCKETS = 3;

	/** Price of the next upgrade step, indexed by the current level (0..5). */
	public static int[] needCoinsForSpeedLevel = {500, 1000, 2000, 4000, 7000, 12000};
	/**
	 * Each table is indexed by the upgrade's stored level, e.g. at HeightLevel 3 the next step
	 * costs 4000.
	 */
	public static int[] needCoinsForHeightLevel = {500, 1000, 2000, 4000, 7000, 12000};
	public static int[] needCoinsForMagnetLevel = {400, 800, 1600, 3200, 6000, 10000};
	public static int[] needCoinsForCoinsLevel = {600, 1200, 2400, 4800, 8000, 14000};

	/**
	 * Indexed by stage - 1, so stage 1 is free and getPenginGoldForStage(4) gives 10000.
	 */
	static final int[] stagePrice = {0, 2500, 5000, 10000};
	/**
	 * Indexed by penguin number 0..4; penguin 0 costs nothing and is owned from the start.
	 */
	static final int[] playerPrice = {0, 1000, 2000, 3500, 5000};

	/** Writes the first-install values once; later starts keep what was saved. */
	public static void defineUserDefaults() {
		// The default true means a missing key counts as a first install, so storage emptied by
		// SharedPref.removeAll is seeded again on the next call; the flag is written only after
		// the defaults.
		if (SharedPref.getBoolean("First_Install", true)) {
			loadUserDefaults();
			SharedPref.putValue("First_Install", false);
		}
	}

	/**
	 * Overwrites progress with starting values, so calling it outside a first install resets the
	 * player's save.
	 */
	public static void loadUserDefaults() {
		setStage(1);
		for (int s = 1; s <= STAGE_NUM; s++) {
			// For stages true means locked, the opposite of avatar locks, so only stage 1 opens;
			// getLockForStage's default stage > 1 agrees.
			setLockForStage(s, s > 1);
			// Each stage starts with one playable level.
			setLevelForStage(s, 1);
			// Writes rank 0 (unranked) for every level of every stage.
			for (int l = 1; l <= LEVEL_NUM; l++)
				setRankingForLevel(0, l, s);
		}
		setMyPC(START_COINS);
		SharedPref.putValue("Powerups", START_ROCKETS);
		SharedPref.putValue("SpeedLevel", 0);
		SharedPref.putValue("HeightLevel", 0);
		SharedPref.putValue("MagnetLevel", 0);
		SharedPref.putValue("CoinsLevel", 0);

		// The first item of each category is owned; penguin 0 is worn, the accessories are not.
		for (int i = 0; i < 5; i++)
			setCharLock(i, i == 0);
		setCurrentPlayer(0);
		// Keys are built as category + "Lock_" + i, e.g. "FlagLock_0", matching the per-category
		// getters below; the counts match their ranges, such as flags 0..33 for 34.
		String[] categories = {"Hat", "Glass", "Flag", "Suit"};
		int[] counts = {9, 5, 34, 4};
		for (int c = 0; c < categories.length; c++) {
			for (int i = 0; i < counts[c]; i++)
				SharedPref.putValue(categories[c] + "Lock_" + i, i == 0);
			SharedPref.putValue(categories[c] + "Item", 0);
			// Builds "UseHat" and the like; false leaves the penguin without accessories, since
			// Hero.dress adds only categories whose flag is true.
			SharedPref.putValue("Use" + categories[c], false);
		}

		setPwName("Penguin");
		SharedPref.putValue("MusicVolume", 1.0f);
		SharedPref.putValue("EffectVolume", 1.0f);
		SharedPref.putValue("EnterGame", false);
		setStateNewState(false);
	}

	// coins
	public static int getMyPC() { return SharedPref.getInt("PC", 0); }
	public static void setMyPC(int coins) { SharedPref.putValue("PC", coins); }
	/**
	 * Read then write with no bound; the balance check is left to the caller, as updateLevel does
	 * it.
	 */
	public static void addMyPC(int coins) { setMyPC(getMyPC() + coins); }
	public static void subMyPC(int coins) { setMyPC(getMyPC() - coins); }

	/** Coins granted by coin pack i of the billing store. */
	public static int getGoldForBuyLevel(int i) { return PenguinWings.mItemCount[i]; }

	// rockets: bulk buys are cheaper per rocket
	public static int getPowerups() { return SharedPref.getInt("Powerups", 0); }
	public static void addPowerups(int count) { SharedPref.putValue("Powerups", getPowerups() + count); }
	public static void subOnePowerup() { addPowerups(-1); }
	/**
	 * Per-rocket price falls with the pack: 100, 450 / 5 = 90, 800 / 10 = 80, 1750 / 25 = 70.
	 */
	public static int getNeedGoldForPowerupItem1() { return 100; }
	public static int getNeedGoldForPowerupItem5() { return 450; }
	public static int getNeedGoldForPowerupItem10() { return 800; }
	public static int getNeedGoldForPowerupItem25() { return 1750; }

	// worlds and levels
	public static int getStage() { return SharedPref.getInt("Stage", 1); }
	public static void setStage(int stage) { SharedPref.putValue("Stage", stage); }
	public static boolean getLockForStage(int stage) { return SharedPref.getBoolean("StageLock_" + stage, stage > 1); }
	public static void setLockForStage(int stage, boolean locked) { SharedPref.putValue("StageLock_" + stage, locked); }
	/**
	 * Expects stage 1..4.
	 */
	public static int getPenginGoldForStage(int stage) { return stagePrice[stage - 1]; }
	/** Count of unlocked levels of the stage. */
	public static int getLevelForStage(int stage) { return SharedPref.getInt("StageLevel_" + stage, 1); }
	public static void setLevelForStage(int stage, int count) { SharedPref.putValue("StageLevel_" + stage, count); }
	/** 1 is best (three stars) to 3; 0 means not ranked yet. */
	public static int getRankingForLevel(int level, int stage) { return SharedPref.getInt("Ranking_" + stage + "_" + level, 0); }
	/**
	 * The key puts stage before level, e.g. stage 2 level 15 is "Ranking_2_15", although the
	 * arguments come as ranking, level, stage.
	 */
	public static void setRankingForLevel(int ranking, int level, int stage) { SharedPref.putValue("Ranking_" + stage + "_" + level, ranking); }

	/**
	 * Set true only here; loadUserDefaults sets it back to false.
	 */
	public static boolean isEnterGame() { return SharedPref.getBoolean("EnterGame", false); }
	public static void setEnterGame() { SharedPref.putValue("EnterGame", true); }
	public static boolean getStateNewState() { return SharedPref.getBoolean("NewState", false); }
	public static void setStateNewState(boolean state) { SharedPref.putValue("NewState", state); }

	// upgrades, levels 0..6
	public static int speedLevel() { return SharedPref.getInt("SpeedLevel", 0); }
	public static int heightLevel() { return SharedPref.getInt("HeightLevel", 0); }
	public static int magnetLevel() { return SharedPref.getInt("MagnetLevel", 0); }
	public static int coinsLevel() { return SharedPref.getInt("CoinsLevel", 0); }
	/**
	 * All four upgrades share updateLevel and differ only in key and price table.
	 */
	public static boolean updateSpeedLevel(int level, boolean free) { return updateLevel("SpeedLevel", needCoinsForSpeedLevel, level, free); }
	public static boolean updateHeightLevel(int level, boolean free) { return updateLevel("HeightLevel", needCoinsForHeightLevel, level, free); }
	public static boolean updateMagnetLevel(int level, boolean free) { return updateLevel("MagnetLevel", needCoinsForMagnetLevel, level, free); }
	public static boolean updateCoinsLevel(int level, boolean free) { return updateLevel("CoinsLevel", needCoinsForCoinsLevel, level, free); }

	/** Unless free, charges the price of the current level, refusing when the coins are short. */
	static boolean updateLevel(String key, int[] prices, int level, boolean free) {
		if (!free) {
			// The price comes from the stored level, not from the requested one: at SpeedLevel 2
			// the charge is 2000 whatever level is passed.
			int current = SharedPref.getInt(key, 0);
			// With 1999 coins against a 2000 price it returns false and writes nothing.
			if (getMyPC() < prices[current])
				return false;
			subMyPC(prices[current]);
		}
		// Written after the charge; a free update writes the level with no balance check.
		SharedPref.putValue(key, level);
		return true;
	}

	// avatar: penguins 0..4
	public static int getCurrentPlayer() { return SharedPref.getInt("CurrentPlayer", 0); }
	public static void setCurrentPlayer(int i) { SharedPref.putValue("CurrentPlayer", i); }
	/**
	 * Same default as the seeded value, so penguin 0 reads as owned even before seeding.
	 */
	public static boolean getCharLock(int i) { return SharedPref.getBoolean("CharLock_" + i, i == 0); }
	public static void setCharLock(int i, boolean owned) { SharedPref.putValue("CharLock_" + i, owned); }
	public static int getNeedGoldForCharLock(int i) { return playerPrice[i]; }

	// hats 0..8
	public static boolean getAvatarHatItemLock(int i) { return SharedPref.getBoolean("HatLock_" + i, i == 0); }
	public static void setAvatarHatItemLock(int i, boolean owned) { SharedPref.putValue("HatLock_" + i, owned); }
	/**
	 * Hat i costs i × 250, so hat 0 is free and hat 8 costs 2000.
	 */
	public static int needCoinsForAvatarHatItem(int i) { return i * 250; }
	public static int getCurrentAvatarHatItem() { return SharedPref.getInt("HatItem", 0); }
	public static void setCurrentAvatarHatItem(int i) { SharedPref.putValue("HatItem", i); }
	public static boolean getUseAvatarHatCategory() { return SharedPref.getBoolean("UseHat", false); }
	public static void setUseAvatarHatCategory(boolean use) { SharedPref.putValue("UseHat", use); }

	// glasses 0..4
	public static boolean getAvatarGlassItemLock(int i) { return SharedPref.getBoolean("GlassLock_" + i, i == 0); }
	public static void setAvatarGlassItemLock(int i, boolean owned) { SharedPref.putValue("GlassLock_" + i, owned); }
	/**
	 * Glass 4 costs 4 × 300 = 1200.
	 */
	public static int needCoinsForAvatarGlassItem(int i) { return i * 300; }
	public static int getCurrentAvatarGlassItem() { return SharedPref.getInt("GlassItem", 0); }
	public static void setCurrentAvatarGlassItem(int i) { SharedPref.putValue("GlassItem", i); }
	public static boolean getUseAvatarGlassCategory() { return SharedPref.getBoolean("UseGlass", false); }
	public static void setUseAvatarGlassCategory(boolean use) { SharedPref.putValue("UseGlass", use); }

	// flags 0..33
	public static boolean getAvatarFlagItemLock(int i) { return SharedPref.getBoolean("FlagLock_" + i, i == 0); }
	public static void setAvatarFlagItemLock(int i, boolean owned) { SharedPref.putValue("FlagLock_" + i, owned); }
	/**
	 * Flag 33 costs 33 × 150 = 4950.
	 */
	public static int needCoinsForAvatarFlagItem(int i) { return i * 150; }
	public static int getCurrentAvatarFlagItem() { return SharedPref.getInt("FlagItem", 0); }
	public static void setCurrentAvatarFlagItem(int i) { SharedPref.putValue("FlagItem", i); }
	public static boolean getUseAvatarFlagCategory() { return SharedPref.getBoolean("UseFlag", false); }
	public static void setUseAvatarFlagCategory(boolean use) { SharedPref.putValue("UseFlag", use); }

	// suits 0..3
	public static boolean getAvatarSuitItemLock(int i) { return SharedPref.getBoolean("SuitLock_" + i, i == 0); }
	public static void setAvatarSuitItemLock(int i, boolean owned) { SharedPref.putValue("SuitLock_" + i, owned); }
	/**
	 * Suit 3 costs 3 × 400 = 1200.
	 */
	public static int needCoinsForAvatarSuitItem(int i) { return i * 400; }
	public static int getCurrentAvatarSuitItem() { return SharedPref.getInt("SuitItem", 0); }
	public static void setCurrentAvatarSuitItem(int i) { SharedPref.putValue("SuitItem", i); }
	public static boolean getUseAvatarSuitCategory() { return SharedPref.getBoolean("UseSuit", false); }
	public static void setUseAvatarSuitCategory(boolean use) { SharedPref.putValue("UseSuit", use); }

	/**
	 * The defaults repeat the seeded values so reads before seeding agree with reads after it.
	 */
	public static String getPwName() { return SharedPref.getString("PwName", "Penguin"); }
	public static void setPwName(String name) { SharedPref.putValue("PwName", name); }

	public static float musicVolume() { return SharedPref.getFloat("MusicVolume", 1.0f); }
	public static float effectVolume() { return SharedPref.getFloat("EffectVolume", 1.0f); }

	// outside links
	public static void startWebAction(String url) {
		// ACTION_VIEW lets whichever installed app handles the URI scheme open it.
		startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** No leaderboard service is bundled, so there is nothing to open. */
	public static void openLeaderboard() {
	}

	public static void sendEmail(String subject) {
		// ACTION_SENDTO with a bare "mailto:" offers email apps only and leaves the recipient
		// empty for the user to fill in.
		startIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, subject));
	}

	static void startIntent(Intent intent) {
		// Android throws ActivityNotFoundException if no installed app can handle the intent;
		// nothing here catches it.
		CCDirector.theApp.startActivity(intent);
	}
}
