/*
 * Shows the bidding result and lets the human winner pick a trump suit or, after a no-trump bid,
 * uptown or downtown, then hands that choice back to the activity that started it. onCreate reads
 * the "result" text and the "notrump" flag from the starting intent and shows only the matching
 * button row. The suit and direction buttons share btnTrumpClicked, which stores the choice and
 * echoes it in the trump label, and Play returns "trump" and "isUptown" as the result.
 */
package com.zalvanor.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvanor.blackjack.CardActivity;
import com.zalvanor.blackjack.R;

public class BidOverActivity extends Activity
{
	private TextView trumpTextView_;
	private String message_;
	private int trumpSuit_;
	private boolean isNoTrump_;
	private boolean isUptown_;
	
	/**
	 * requestWindowFeature only works before content is set, which is why onCreate calls this
	 * ahead of setContentView; the flags make the window fullscreen and let it extend past the
	 * screen limits.
	 */
	protected void hideTitleBar()
    {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN |
                       WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        getWindow().setAttributes(attrs);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		hideTitleBar();
		
		setContentView(R.layout.bidover);
		Intent intent = getIntent();
		if ( intent != null )
		{
			message_ = intent.getStringExtra("result");
			isNoTrump_ = intent.getBooleanExtra("notrump", false);
		}
		
		TextView tv = (TextView)findViewById(R.id.textMsg);
		tv.setText( message_ );
		
		trumpTextView_ = (TextView)findViewById(R.id.trumpMsg);
		if ( isNoTrump_ )
		{
			trumpTextView_.setText("Select low/high");
			findViewById(R.id.trumpLayout).setVisibility(View.INVISIBLE);
			findViewById(R.id.lowHighLayout).setVisibility(View.VISIBLE);
		}
		else
		{
			trumpTextView_.setText("Select trump");
			findViewById(R.id.trumpLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.lowHighLayout).setVisibility(View.INVISIBLE);			
		}
		// If Play is pressed before any button, the result carries trump -1 and isUptown true.
		trumpSuit_ = -1;
		isUptown_ = true;
	}
	
	/**
	 * Returns RESULT_OK; ContractActivity reads "trump" or "isUptown" from this intent, depending
	 * on its request code.
	 */
	public void btnPlayClicked( View v )
	{
		Intent intent = new Intent(this, CardActivity.class);
		intent.putExtra("restart", 1);
		intent.putExtra("trump", trumpSuit_);
		intent.putExtra("isUptown", isUptown_);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void btnTrumpClicked( View v )
	{
		String message;
		if ( isNoTrump_ )
		{
			message = "Select low/high: ";
		}
		else
		{
			message = "Select trump: ";
		}

		// Suits map to 0 spade, 1 heart, 2 club and 3 diamond; the uptown and downtown buttons
		// change only isUptown_.
		int id = v.getId();
		if ( id == R.id.spade_btn )
		{
			trumpSuit_ = 0;
			message += "Spade";
			trumpTextView_.setText(message);
		}
		else if ( id == R.id.heart_btn )
		{
			trumpSuit_ = 1;
			message += "heart";
			trumpTextView_.setText(message);
		}		
		else if ( id == R.id.club_btn )
		{
			trumpSuit_ = 2;
			message += "Club";
			trumpTextView_.setText(message);
		}		
		else if ( id == R.id.diamond_btn )
		{
			message += "Diamond";
			trumpSuit_ = 3;
			trumpTextView_.setText(message);
		}		
		else if ( id == R.id.uptown_btn )
		{
			isUptown_ = true;
			message += "Uptown";
			trumpTextView_.setText(message);
		}		
		else if ( id == R.id.downtown_btn )
		{
			isUptown_ = false;
			message += "Downtown";
			trumpTextView_.setText(message);
		}
	}
	
	/**
	 * Finishes without setting a result, so the caller gets a null data intent and keeps its
	 * earlier trump or direction.
	 */
	public void btnExitClicked( View v )
	{
		finish();
	}
	
}
