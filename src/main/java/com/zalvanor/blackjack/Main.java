/*
 * Start menu that keeps the player's credit balance in this activity's private preferences and
 * launches blackjack, the challenge mode and both whist variants. Credits are loaded at startup,
 * replaced when a normal blackjack session returns, raised by the restore dialog, and sent to the
 * leaderboard library on exit, back key or submit. A web view in the layout shows an in-house ad
 * on each resume.
 */
package com.zalvanor.blackjack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.baselib.AdUtil;
import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.contract.ContractActivity;
import com.heyzap.sdk.HeyzapLib;
import com.heyzap.sdk.LeaderboardScoreLauncher;

public class Main extends Activity {

	private TextView scoreView_;
	private long maxScore_;
	private WebView webview_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTitleBar();
		HeyzapLib.load(this, false);
		setContentView(R.layout.main);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The screen size is recorded for the shared view-area manager before any game view lays
		// itself out.
		ViewAreaManager.setScreenDimension(0, 0, dm.widthPixels, dm.heightPixels);
		scoreView_ = (TextView) findViewById(R.id.scoreText);
		maxScore_ = 0;
		webview_ = (WebView) findViewById(R.id.qui_adview);
		webview_.setWebViewClient(new MyWebViewClient());
		restoreScore();
		updateScore();

	}
	
	/**
	 * Hide title bar
	 */
	
	protected void hideTitleBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdUtil.loadInHouseAd(webview_, 9);
	}

	public void btnExitClicked(View v) {
		// The score is sent as a plain number and as a "$"-prefixed display string.
		HeyzapLib.submitScore(Main.this, ""+maxScore_, "$"+maxScore_, "R74");
		finish();
	}

	public void btnBlackJackClicked(View v) {
		Intent intent = new Intent(Main.this, BlackJackActivity.class);
		intent.putExtra("MaxScore", maxScore_);
		// Any result that comes back is handled in onActivityResult, which does not check the
		// request code.
		startActivityForResult(intent,1);
	}
	
	public void btnChallenge50Clicked(View v) {
		Intent intent = new Intent(Main.this, BlackJackActivity.class);
		// Challenge mode starts with 50 deals and passes no MaxScore.
		intent.putExtra("dealcount", 50);
		startActivityForResult(intent,1);
	}

	public void btnClassicWhistClicked(View v) {
		// Stage 1 is card play; stage 0 is the discard selection of bid whist.
		CardGame.setGameType(CardGame.CLASSIC_WHIST);
		CardGame game = CardGame.getInstance(CardGame.CLASSIC_WHIST);
		game.setStage(1);
		// Classic whist has no contract: drop the bids a bid whist game left.
		game.getWhistContractManager().clear();
		startActivity(new Intent(Main.this, CardActivity.class));
	}

	public void btnBidWhistClicked(View v) {
		CardGame.setGameType(CardGame.BID_WHIST);
		startActivity(new Intent(Main.this, ContractActivity.class));
	}

	public void onLeaderboardClicked(View v) {
		HeyzapLib.showLeaderboards(Main.this);
	}
	
	public void btnSubmitClicked(View v) {
		
		HeyzapLib.submitScore(Main.this, ""+maxScore_, "$"+maxScore_, "R74");
	}
	
	public void btnRestoreClicked(View v) {
		String creditStr = LeaderboardScoreLauncher.getLaunchScoreDialog(Main.this,
				"0", "0", "R74", null,
				"com.zalvanor.blackjack", true, false);
		// A one-character prefix is dropped; a string of length 1 is parsed whole.
		if (creditStr.length() > 1) {
			creditStr = creditStr.substring(1);
		}
		long credits = Long.parseLong(creditStr);
		// Restored credits can only raise the balance, never lower it.
		if (maxScore_ < credits) {
			maxScore_ = credits;
		}
		
		Toast toastMessage=null;
		// Zero or less counts as a failed restore, and only a success is saved and shown.
		if (credits <= 0 ) {
			toastMessage = Toast.makeText(this, "Credit restore FAILED. Please click on Restore again!", Toast.LENGTH_LONG);
		}
		else {
			toastMessage = Toast.makeText(this, "Credit restore SUCCESSFUL!, your credit score is: " +maxScore_, Toast.LENGTH_LONG);
			saveScore();
			updateScore();
		}
		toastMessage.setGravity(Gravity.CENTER_HORIZONTAL, 0, 20);
		toastMessage.show();
	}
	
	private void updateScore() {
		scoreView_.setText("Credits: " + maxScore_);
	}
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Asking with BID_WHIST makes sure the instance is a BlackJackGame, which the cast needs.
		BlackJackGame game = (BlackJackGame) CardGame.getInstance(CardGame.BID_WHIST);
		
		// A challenge result goes to its own leaderboard and leaves the credits unchanged; a
		// normal session's balance replaces the credits, even when lower.
		if (game.isChallengeMode()) {
			HeyzapLib.submitScore(Main.this, ""+game.getBalance(), "$"+game.getBalance(), "fWi");
			game.setChallengeMode(false);
		}
		else { 
			maxScore_ = game.getBalance();

			saveScore();
		}
		updateScore();
	}
	
	
	private void saveScore() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		 SharedPreferences.Editor editor = preferences.edit();
		 editor.putLong("credits", maxScore_);
		 editor.commit();
	}
	
	private void restoreScore() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		 
		 maxScore_ = preferences.getLong("credits", 0) ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key submits the score and consumes the event, so it does not close the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HeyzapLib.submitScore(Main.this, ""+maxScore_, "$"+maxScore_, "R74");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links in the ad view open in an outside viewer; returning true stops the web view
            // from loading them itself.
            Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(market);
            return true;
        }
    }
	
	
}
