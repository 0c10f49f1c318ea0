package com.valleto.PenguinWings2.Engine;

/**
 * One hill key point of a Path, in real pixels of the terrain node.
 */
public class PathPoint {

	public float x;
	public float y;

	public PathPoint(float _x, float _y) {

		x = _x;
		y = _y;
	}
}
