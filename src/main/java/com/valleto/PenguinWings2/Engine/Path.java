/*
 * Ordered list of PathPoint values, appended by addPoint and read back by index.
 */
package com.valleto.PenguinWings2.Engine;

import java.util.ArrayList;

public class Path {
	
	ArrayList<PathPoint> _hillKeyPoints = new ArrayList<PathPoint>();
	
	public PathPoint getHillKeyPoint(int idx){
		
		return _hillKeyPoints.get(idx);
	}
	
	public int getPathPointCount(){
		
		return _hillKeyPoints.size();
	}
	
	public void addPoint(PathPoint _point){
		
		_hillKeyPoints.add(_point);
	}
	
	/**
	 * Also drops the list, so any later call on this Path throws NullPointerException.
	 */
	public void clear(){
		
		_hillKeyPoints.clear();
		_hillKeyPoints = null;
	}
}
