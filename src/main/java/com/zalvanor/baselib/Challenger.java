/*
 * Counts games played in a challenge against a maximum set beforehand.
 */
package com.zalvanor.baselib;

public class Challenger {
	
	private int maxGameCount_;
	private int gameCount_;
	
	public Challenger() {
		gameCount_ = maxGameCount_ = 0;
	}

	public void setChallengeGameCount(int count) {
		maxGameCount_ = count;
	}

	/**
	 * With the default maximum of 0, a challenge counts as over before any game.
	 */
	public boolean isChallengeOver() {
		return gameCount_ >= maxGameCount_;
	}
	
	public void startChallenge() {
		gameCount_ = 0;
	}
	
	public void incrementGameCount() {
		gameCount_++;
	}
	
	public int getGameCount() {
		return gameCount_;
	}

}
