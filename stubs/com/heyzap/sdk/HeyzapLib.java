/*
 * Stand-in for the leaderboard service's client library, which no registry here serves. It keeps
 * the scores submitted to each leaderboard in memory, for this run of the app only, and shows
 * them in a plain dialog.
 */
package com.heyzap.sdk;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class HeyzapLib {

	/** Scores submitted so far, by leaderboard id. */
	static final Map<String, ArrayList<Long>> scores_ = new TreeMap<String, ArrayList<Long>>();

	/** The stand-in has no service to connect to. */
	public static void load(Context context, boolean showNotification) {
	}

	public static void submitScore(Context context, String score, String displayScore, String leaderboardId) {
		if (!scores_.containsKey(leaderboardId)) {
			scores_.put(leaderboardId, new ArrayList<Long>());
		}
		scores_.get(leaderboardId).add(Long.parseLong(score));
	}

	public static void showLeaderboards(Context context) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, ArrayList<Long>> board : scores_.entrySet()) {
			text.append(board.getKey()).append(": $").append(getBestScore(board.getKey())).append("\n");
		}
		new AlertDialog.Builder(context).setTitle("Leaderboard")
				.setMessage(text.length() == 0 ? "No scores yet" : text.toString()).show();
	}

	/** The highest score submitted to a leaderboard, or null when it has none. */
	static Long getBestScore(String leaderboardId) {
		Long best = null;
		if (scores_.containsKey(leaderboardId)) {
			for (Long score : scores_.get(leaderboardId)) {
				if (best == null || score > best) {
					best = score;
				}
			}
		}
		return best;
	}
}
