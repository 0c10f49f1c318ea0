package com.valleto.PenguinWings2.Managers;

/** Holds the score service's single instance; the activity drops it when it is destroyed. */
public class ScoreManager {
	static ScoreManager _sharedScoreManager;

	public static ScoreManager sharedScoreManager() {
		if (_sharedScoreManager == null)
			_sharedScoreManager = new ScoreManager();
		return _sharedScoreManager;
	}

	public static void releaseScoreManager() {
		_sharedScoreManager = null;
	}
}
