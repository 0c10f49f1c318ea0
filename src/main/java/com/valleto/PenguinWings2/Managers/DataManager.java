/*
 * A single shared instance keeps the objectives and back image of the world read by the last
 * loadWorldData call. Both getters only return that stored state, so a stage must be loaded before
 * a level is looked up.
 */
package com.valleto.PenguinWings2.Managers;

import com.valleto.PenguinWings2.Engine.Objective;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;

/**
 * Reads one world of the asset levels.txt: a line "world <backImage>" starts each world, and each
 * following line is one level: coinForRanking timeForRanking chaserSpeed amountOfCoins numOfSpikes
 * mannerForIsland(0/1). Lines starting with # are comments.
 */
public class DataManager {

	private static DataManager _sharedManager = null;

	private String backImage;
	private ArrayList<Objective> objectiveArray = new ArrayList<Objective>();

	public static DataManager sharedManager() {

		if (_sharedManager == null)
			_sharedManager = new DataManager();
		return _sharedManager;
	}

	public static void releaseDataManager() {

		_sharedManager = null;
	}

	/**
	 * stage is 1-based, like GameLayer's.
	 */
	public void loadWorldData(int stage) {

		objectiveArray.clear();
		backImage = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(CCDirector.theApp.getAssets().open("levels.txt")));
			int world = 0;
			String line;
			while ((line = in.readLine()) != null) {
				// A blank line gives one empty token, which the check below skips along with #
				// comment lines.
				String[] t = line.trim().split("\\s+");
				if (t[0].length() == 0 || t[0].startsWith("#"))
					continue;
				if (t[0].equals("world")) {
					// World headers are counted from 1; for stage 2, the second header sets
					// backImage, and level lines are kept until the third header.
					if (++world == stage)
						backImage = t[1];
					continue;
				}
				if (world != stage)
					continue;

				Objective o = new Objective();
				// Each level line needs six fields. Fewer fields, or a non-numeric one, throws an
				// unchecked exception out of the load.
				o.coinForRanking = Integer.parseInt(t[0]);
				o.timeForRanking = Integer.parseInt(t[1]);
				o.chaserSpeed = Integer.parseInt(t[2]);
				o.amountOfCoins = Integer.parseInt(t[3]);
				o.numOfSpikes = Integer.parseInt(t[4]);
				// Any token other than "0" turns the flag on.
				o.mannerForIsland = !t[5].equals("0");
				objectiveArray.add(o);
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("levels.txt cannot be read", e);
		}
	}

	public Objective GetObjectAtIndexOfObjectiveArray(int idx) {

		// idx is 0-based within the loaded world. An index past the world's level count throws
		// IndexOutOfBoundsException.
		return objectiveArray.get(idx);
	}

	public String getBackImageOfStage() {

		// Null when levels.txt has fewer world headers than the stage asked for.
		return backImage;
	}
}
