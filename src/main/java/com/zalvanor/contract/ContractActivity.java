/*
 * Runs the bidding round of a contract whist hand before play moves to CardActivity. onCreate
 * deals the cards, prepares the human's hand and a four-card kitty view, builds the bid grid and
 * posts this Runnable on a 2-second delay. Each run either lets a computer seat bid, waits for the
 * human at seat 0 to press Confirm, or, once every seat has bid, settles the winner. A computer
 * winner discards and picks its trump at once; a human winner chooses in BidOverActivity, then
 * discards and confirms here. playerId_, bidCount_ and winnerBid_ carry the round's state between
 * these steps.
 */
package com.zalvanor.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.baselib.BaseUtil;
import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.blackjack.CardActivity;
import com.zalvanor.blackjack.CardGame;
import com.zalvanor.blackjack.R;
import com.zalvanor.cards.common.Deck;

import java.util.ArrayList;

public class ContractActivity extends Activity implements Runnable
{
	private WhistPlayerView plView_;
	private WhistPlayerView kittyView_;
	private CardGame game_;
	private static final int BID_TRUMP_REQUEST = 2;
	private static final int BID_LOWHIGH_REQUEST = 3;
	private int trump_;
	private boolean isUpTown_;
	private boolean discard_;
	private WhistContractManager contractMgr_;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, since window features cannot be requested once content
		// is added.
		hideTitleBar();
		
		setContentView(R.layout.contract);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ViewAreaManager.setScreenDimension(0, 0, dm.widthPixels, dm.heightPixels);
        // Find out the current orientation of the display
        ViewAreaManager.setOrientation(getResources().getConfiguration().orientation);
        
        tvYourBid_ = (TextView)findViewById(R.id.yourbid);

        RelativeLayout cardLayout = (RelativeLayout)findViewById(R.id.cardLayout);        
        // Seat 0 is the human's hand, the seat that setBidFor(0, ...) and getWinner's starting
        // point treat as you.
        plView_ = new WhistPlayerView(this, 0);
        plView_.setPos(0, 0);
        plView_.setMaxSpread(100);
        plView_.addToLayout( cardLayout );
        plView_.setFaceDown(false);
        plView_.setSelectionMargin(4);
        plView_.setScoreViewHidden(true);
        game_ = CardGame.getInstance( CardGame.CLASSIC_WHIST );
        game_.shuffleCards();
        // 13 a seat runs on to the end of the deck, so the kitty (positions 48 to 51) is dealt too;
        // each hand is still the seat's 12.
        game_.dealCards(0, Deck.DEALT_CARDS + 1);
        plView_.setGameObject( game_ );
        plView_.dealCards( Deck.DEALT_CARDS );
        plView_.calculateSpreadAndMargin( false );

        contractMgr_ = game_.getWhistContractManager();
                
        RelativeLayout kittyLayout = (RelativeLayout)findViewById(R.id.kittyLayout);        
        kittyView_ = new WhistPlayerView(this, -1);
        kittyView_.setPos(0, 0);
        kittyView_.setMaxSpread(100);
        kittyView_.addToLayout( kittyLayout );
        kittyView_.setFaceDown(false);
        kittyView_.setSelectionMargin(4);
        kittyView_.setScoreViewHidden(true);
        kittyView_.setGameObject( game_ );
        // Four cards, the kitty that a human winner discards from before play.
        kittyView_.dealCards( 4 );
        kittyView_.calculateSpreadAndMargin( false );
        
        // Four seat headings, then four blank cells that updateBid fills with each seat's bid or
        // Pass by seat number.
        labels.add(new String( "S/You") );
        labels.add(new String( "W") );
        labels.add(new String( "N") );
        labels.add(new String( "E") );
        labels.add(new String( ""));
        labels.add(new String( ""));
        labels.add(new String( ""));
        labels.add(new String( ""));
        
        gridView_ = (GridView) findViewById(R.id.gridView1);
        adapter_ = new BidAdapter(this,labels);
        gridView_.setAdapter(adapter_);
        gridView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position,
           long id) {
          Toast.makeText(getApplicationContext(),
            ((TextView) v).getText(), Toast.LENGTH_SHORT).show();
         }
        });
                
        // Bidding starts from the seat this returns and goes round in seat order, wrapping with %
        // NUM_PLAYERS.
        playerId_ = BaseUtil.getRandomNumber( CardGame.NUM_PLAYERS );
        bidCount_ = 0;
        betAmount_ = 0;
        // -2 means no trump chosen, the same default WhistBid uses; -1 marks a no-trump bid.
        trump_ = -2;
        isUpTown_ = false;
        discard_ = false;
        
        game_.setStage( 0 );
        // Resets team bids and every seat's bid, so getWinner and getPlayerBid start from empty
        // bids.
        contractMgr_.clear();
        winnerBid_ = null;
        
        // The first turn fires after 2 seconds; each turn reposts this until all seats have bid.
        handler_.postDelayed(this, 2000);
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onDestroy()
	{
		// Keeps a pending turn from running after the activity is destroyed.
		handler_.removeCallbacks(this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both requests come from showBiddingOverDialog; data is null when BidOverActivity exits
		// without a result, leaving trump_ or isUpTown_ unchanged.
		if ( requestCode == BID_TRUMP_REQUEST )
		{
			if ( data != null )
			{
				trump_ = data.getIntExtra("trump", -1);
				game_.setTrumpSuit(trump_);
			}
		}
		else if ( requestCode == BID_LOWHIGH_REQUEST )
		{
			if ( data != null )
			{
				isUpTown_ = data.getBooleanExtra("isUptown", true);
				Deck.setUptown(isUpTown_);
			}
		}
		
		// Whatever the request or result code, the hand moves to the discard step: the team
		// contract is set, the bid buttons are hidden, the kitty is shown and Confirm becomes
		// Discard.
		setWinnerBid(getWinner());
		findViewById(R.id.inputLayout).setVisibility(View.INVISIBLE);
		findViewById(R.id.kittyLayout).setVisibility(View.VISIBLE);
		discard_ = true;
		((Button)findViewById(R.id.btnConfirm)).setText("Discard");
	}

	/**
	 * Turns the winning seat's books into its team's contract by adding 6: seats 0 and 2 bid for
	 * NS, seats 1 and 3 for EW, so a bid of 3 books makes a contract of 9. winnerBid_ must already
	 * be set, which holds after the first bid; other winner values set only the no-trump flag.
	 */
	private void setWinnerBid( int winner )
	{
		contractMgr_.setIsNoTrumpBid( winnerBid_.isNoTrump() );
				
		switch ( winner )
		{
		case 0:  // bottom
			game_.getWhistContractManager().setTeamNSBid(game_.getPlayerBid(0).getNumBooks()+6);
			break;

		case 1:  // left
			game_.getWhistContractManager().setTeamEWBid(game_.getPlayerBid(1).getNumBooks()+6);
			break;
			
		case 2:  // top
			game_.getWhistContractManager().setTeamNSBid(game_.getPlayerBid(2).getNumBooks()+6);
			break;

		case 3:  // right
			game_.getWhistContractManager().setTeamEWBid(game_.getPlayerBid(3).getNumBooks()+6);
			break;
		
		default:
			break;	
		}
	
	}
	/**
	 * Amount buttons set 2 to 7 books; NT, high and low print the current amount, so pressing 4
	 * then NT shows "4 NT". Pass zeroes the amount but leaves trump_ and isUpTown_ as they were.
	 */
	public void buttonClicked( View v )
	{
		 int id = v.getId();

		 if ( id == R.id.btn2 )
		 {
			 betAmount_ = 2;
			 tvYourBid_.setText( ""+betAmount_ );
		 }
		 else if ( id == R.id.btn3 )
		 {
			 betAmount_ = 3;
			 tvYourBid_.setText( ""+betAmount_ );
		 }
		 else if ( id == R.id.btn4 )
		 {
			 betAmount_ = 4;
			 tvYourBid_.setText( ""+betAmount_ );
		 }
		 else if ( id == R.id.btn5 )
		 {
			 betAmount_ = 5;
			 tvYourBid_.setText( ""+betAmount_ );
		 }
		 else if ( id == R.id.btn6 )
		 {
			 betAmount_ = 6;
			 tvYourBid_.setText( ""+betAmount_ );
		 }
		 else if ( id == R.id.btn7 )
		 {
			 betAmount_ = 7;
			 tvYourBid_.setText( ""+betAmount_ );
		 }
		 else if ( id == R.id.btn_pass )
		 {
			 // Confirm then sends no books.
			 betAmount_ = 0;
			 tvYourBid_.setText( "Pass" );
		 }
		 else if ( id == R.id.btn_nt )
		 {
			 trump_ = -1;
			 tvYourBid_.setText( betAmount_ + " NT" );
		 }
		 else if ( id == R.id.btn_uptown )
		 {
			 isUpTown_ = true;
			 tvYourBid_.setText( betAmount_ + " high" );
		 }
		 else if ( id == R.id.btn_downtown )
		 {
			 isUpTown_ = false;
			 tvYourBid_.setText( betAmount_ + " low" );
		 }
		 else if ( id == R.id.btnConfirm )
		 {
			 // Discard step after a human win: cards selected in the hand and kitty are marked
			 // played in Deck, seat 0 gets the swap, then the chosen trump and direction are
			 // applied and the game is saved before play starts.
			 if ( discard_ )
			 {
				 plView_.discardSelectedCards();
				 kittyView_.discardSelectedCards();
				 kittyView_.assignCards(0);                			 
				
	             Intent intent = new Intent(this, CardActivity.class);
	             game_.setTrumpSuit( trump_ );
	             Deck.setUptown( isUpTown_ );
	             game_.save(getPreferences(MODE_PRIVATE));
	             game_.setStage( 1 );
	             startActivity(intent);
	             finish();
			 }
			 else
			 {
				 // The human's bid is always stored at seat 0; getPlayerBid then reads the bid at
				 // playerId_, which is 0 on the human's turn.
				 game_.setBidFor( 0, betAmount_, isUpTown_, trump_ );
				 
				 boolean isPass = getPlayerBid();
				 
				 if ( isPass )
				 {
					 adapter_.updateBid(playerId_, "Pass");
				 }
				 else
				 {
					 adapter_.updateBid(playerId_, game_.getPlayerBid(playerId_).getBidStr());
				 }
				 
				 playerId_ = ( playerId_ + 1 ) % CardGame.NUM_PLAYERS;
				 bidCount_++;
				 
				 // After the last seat bids, bidCount_ equals NUM_PLAYERS, so one more run is
				 // posted and that run settles the winner.
				 if ( bidCount_ <= CardGame.NUM_PLAYERS )
				 {
					 // start timer for next bid.
					 handler_.postDelayed(this, 2000);
				 }
			 }
		 }		 
	}

	/**
	 * A Handler built with no looper binds to the creating thread's looper, here the main thread,
	 * so run can update views.
	 */
	private Handler handler_ = new Handler() {
	};
	
	private TextView tvYourBid_;
	
	private int bidCount_;
	private int betAmount_;
	private int playerId_;
	
	ArrayList<String> labels = new ArrayList<String>();

	GridView gridView_;
	BidAdapter adapter_;
	 
	@Override
	public void run() 
	{
		// All seats have bid: a seat-0 win opens BidOverActivity for the human's choice, and any
		// other winner plays its contract at once.
		if ( bidCount_ == CardGame.NUM_PLAYERS )
		{
			int winner = getWinner();
			
			if ( winner == 0 )
			{
				showBiddingOverDialog();
			}
			else
			{
				// Computer winner: its direction comes from its bid and trump from its strongest
				// suit, then four discards, one per kitty card, and a swap before the game is
				// saved and play starts.
				Deck.setUptown(winnerBid_.getIsUptown());
				game_.setTrumpSuit( game_.getStrongestSuit(winner) );
				Deck.discardCard(winner, game_.getTrumpSuit(), true);
				Deck.discardCard(winner, game_.getTrumpSuit(), true);
				Deck.discardCard(winner, game_.getTrumpSuit(), true);
				Deck.discardCard(winner, game_.getTrumpSuit(), true);
				Deck.swapCard(winner);
				setWinnerBid(winner);
	            Intent intent = new Intent(this, CardActivity.class);
	            game_.save(getPreferences(MODE_PRIVATE));
	            game_.setStage( 1 );
	            startActivity(intent);
	            finish();				
			}
		}
		else if ( playerId_ != 0 )
		{			
			// Computer seat's turn: CardGame computes its bid, then getPlayerBid decides whether
			// it beats the best so far.
			game_.calculateBidFor( playerId_ );
			boolean isPass = getPlayerBid();
			 
			 if ( isPass )
			 {
				 adapter_.updateBid(playerId_, "Pass");
			 }
			 else
			 {
				 adapter_.updateBid(playerId_, game_.getBidFor(playerId_) );
			 }
			 
			 bidCount_++;
			 playerId_ = ( playerId_ + 1 ) % CardGame.NUM_PLAYERS;
	
			 if ( bidCount_ <= CardGame.NUM_PLAYERS )
			 {
				 // start timer for next bid.
				 handler_.postDelayed(this, 2000);
			 }			
		}
		else
		{
			// Seat 0's turn: nothing is reposted, so the round waits until the human presses
			// Confirm.
			tvYourBid_.setVisibility(View.VISIBLE);
		}
	}

	private WhistBid winnerBid_;

	
	/**
	 * Returns true when this seat's bid does not beat the best so far; that bid is then shown as
	 * Pass and counts as no books. The first bid always stands as the best.
	 */
	private boolean getPlayerBid()
	{
		boolean isPass = false; 
		
		if ( winnerBid_ == null )
		{
			winnerBid_ = game_.getPlayerBid(playerId_);
		}
		else
		{
			WhistBid newBid = game_.getPlayerBid(playerId_);
			
			// Only a strictly higher bid replaces the best; on equal books only a no-trump bid
			// wins, so 4 NT beats 4 high but 4 high does not beat 4 NT.
			if ( newBid.isHigherBidThan(winnerBid_) )
			{
				winnerBid_ = newBid;
			}
			else
			{
				isPass = true;
				newBid.setBidQuantity( 0 );
			}
		}
		return isPass;
	}
	
	//----------------------------------------------------------------------------------------
	// Declare the winner with highest betting and ask for trump selection if needed.
	//----------------------------------------------------------------------------------------
	private void showBiddingOverDialog()
	{
		// The notrump extra picks which button row BidOverActivity shows, and the request code
		// tells onActivityResult which extra to read.
		int winner = getWinner();

		switch ( winner )
		{
		default:
			{		
				Intent intent = new Intent(this, BidOverActivity.class);
	    		intent.putExtra("notrump", game_.getPlayerBid(winner).isNoTrump());
	    		
				if ( game_.getPlayerBid(winner).isNoTrump() )
				{
					startActivityForResult(intent, BID_LOWHIGH_REQUEST);
				}
				else
				{
					startActivityForResult(intent, BID_TRUMP_REQUEST);
				}
				break;
			}
		}
	}

	/**
	 * Starts at seat 0 and changes leader only for a higher bid, so with seat 0 and seat 2 both on
	 * 3 high, seat 0 wins; an equal later no-trump bid does take the lead.
	 */
	private int getWinner()
	{
		int winner = 0;
		WhistBid bid = game_.getPlayerBid(0);
		
		for ( int i =1; i<CardGame.NUM_PLAYERS; i++ )
		{
			if ( game_.getPlayerBid(i).isHigherBidThan(bid) )
			{
				bid = game_.getPlayerBid(i);
				winner = i;
			}
		}
		return winner;
	}
	
	protected void hideTitleBar()
    {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

	
}
