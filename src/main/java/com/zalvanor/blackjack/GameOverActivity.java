package com.zalvanor.blackjack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvanor.contract.ContractActivity;

/**
 * Shows the result and score text from the intent, then either restarts or moves on to bidding.
 */
public class GameOverActivity extends Activity {
	private String message_;
	private String scoreMessage_;

	/*
	 * Extract the message from intent bundle and display it on the screen
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// hideTitleBar() calls requestWindowFeature(), which Android accepts only before
		// setContentView().
		super.onCreate(savedInstanceState);
		hideTitleBar();
		setContentView(R.layout.gameover);
		Intent intent = getIntent();
		// Missing extras leave the text as null, and the TextViews then show nothing.
		if (intent != null) {
			message_ = intent.getStringExtra("result");
			scoreMessage_ = intent.getStringExtra("score");
		}

		TextView tv = (TextView) findViewById(R.id.textMsg);
		tv.setText(message_);
		TextView scoreView = (TextView) findViewById(R.id.scoreMsg);
		scoreView.setText(scoreMessage_);
		// Classic whist has no score line to show.
		if (CardGame.getGameType() == CardGame.CLASSIC_WHIST)
			scoreView.setVisibility(View.INVISIBLE);
		else
			scoreView.setVisibility(View.VISIBLE);

	}

	/**
	 * Hide title bar
	 */

	protected void hideTitleBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		getWindow().setAttributes(attrs);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * If "Play Again" is clicked, return to the CardActivity with a restart
	 * flag for classic whist, otherwise open the ContractActivity
	 *
	 * @param v
	 */

	public void btnPlayClicked(View v) {
		if (CardGame.getGameType() == CardGame.CLASSIC_WHIST) {
			// Classic whist returns to the activity that opened this screen with a restart flag.
			// Other types open a new ContractActivity.
			Intent intent = new Intent(GameOverActivity.this, CardActivity.class);
			intent.putExtra("restart", 1);
			setResult(RESULT_OK, intent);
		} else {
			Intent intent = new Intent(GameOverActivity.this,
					ContractActivity.class);
			startActivity(intent);
		}
		finish();

	}

	/**
	 * Exit the game
	 *
	 * @param v
	 */
	public void btnExitClicked(View v) {
		finish();
	}

}
