/*
 * Stand-in for the leaderboard service's score lookup: it answers from the scores HeyzapLib has
 * kept in memory.
 */
package com.heyzap.sdk;

import android.content.Context;

public class LeaderboardScoreLauncher {

	/**
	 * Returns the best score submitted to leaderboardId as "$" and the number, or "0" when there
	 * is none. The other arguments mean nothing to the stand-in.
	 */
	public static String getLaunchScoreDialog(Context context, String score, String displayScore,
			String leaderboardId, String message, String packageName, boolean showDialog, boolean submit) {
		Long best = HeyzapLib.getBestScore(leaderboardId);
		return best == null ? "0" : "$" + best;
	}
}
