/*
 * Plain data holder for ranking thresholds, spike, chaser, coin and island settings, and
 * targetArray, a list of string-keyed maps read by index; an index outside the list throws
 * IndexOutOfBoundsException.
 */
package com.valleto.PenguinWings2.Engine;

import java.util.ArrayList;
import java.util.HashMap;

public class Objective {

	public int coinForRanking;
	public int timeForRanking;
	
	public ArrayList<HashMap<String, Object>> targetArray;
	
	public int numOfSpikes;
	public int chaserSpeed;
	public int amountOfCoins;
	public boolean mannerForIsland;
	
	public Objective(){
		
		targetArray = new ArrayList<HashMap<String, Object>>();
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		targetArray.clear();
		targetArray = null;
		super.finalize();
	}
	
	public int countOfTargetArray(){
		
		return targetArray.size();
	}
	
	public HashMap<String, Object> GetObjectAtIndexOfTargetArray(int idx){
		
		return targetArray.get(idx);
	}
}
