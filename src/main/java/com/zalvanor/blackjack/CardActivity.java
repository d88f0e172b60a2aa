package com.zalvanor.blackjack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.cards.common.Deck;
import com.zalvanor.cards.common.PlayerView;
import com.zalvanor.cards.common.PlayerViewVertical;
import com.zalvanor.cards.common.TrumpView;

/**
 * Hosts the four-hand board; player 0 is the user at the bottom. It is its own Runnable so the
 * handler can keep re-posting it as the game loop, one step per call.
 */
public class CardActivity  extends Activity implements Runnable {

	public final static int GAME_OVER_REQUEST = 10;
	/**
	 * True from an onCreate with no saved instance state until the first onResume. onResume reads
	 * it to choose between restoring and starting over.
	 */
	private boolean launchedFromMain = false;
	
	private int numDealtCards_;
	private RelativeLayout adHolder_;
	private static int SELECTION_MARGIN = 4;
	
	/**
	 * Nothing is handled as a message; the handler only schedules this Runnable through
	 * postDelayed and is shared with the player views.
	 */
	private Handler handler_ = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

	PlayerView pview_;
	PlayerView pview1_;
	PlayerView pview2_;
	PlayerView pview3_;
	PlaySheet psheet_;
	private TrumpView trumpView_;
    
	private CardGame game_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been set.
        hideTitleBar();
        
        setContentView(R.layout.board);
        
        if(savedInstanceState == null)
        	launchedFromMain = true;
        else
        	launchedFromMain = false;
        
        // Classic whist deals 13 cards per player; every other type deals 12.
        if(CardGame.getGameType() == CardGame.CLASSIC_WHIST)
        	numDealtCards_ = 13;
        else
        	numDealtCards_ = 12;
        
        //Get the orientation mode and screen dimensions
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen size and orientation are recorded before any view is built, since the positioning
        // below asks ViewAreaManager for the orientation.
        ViewAreaManager.setScreenDimension(0, 0, dm.widthPixels, dm.heightPixels);
        ViewAreaManager.setOrientation(getResources().getConfiguration().orientation);
        
        //Set up player and play sheet area
        RelativeLayout gameLayout = (RelativeLayout) findViewById(R.id.GameLayout);
        adHolder_ = (RelativeLayout) findViewById(R.id.adPlaceHolder);
        
        psheet_ = new PlaySheet(this);
        psheet_.addToLayout(gameLayout);
        
        pview_ = new PlayerView(this, 0);
        pview_.setActivityHandler(handler_);
        pview_.setMainLoopRunnable(this);
        
        //set position of the player card view depending upon the orientation
        if (ViewAreaManager.isPortrait())
        	pview_.setPos(0, 100 - Card.getHeightPortrait());		
        else
        	pview_.setPos(0, 100 - Card.getHeightLandscape());
        	
        //Update the message place holder below accordingly
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adHolder_.getLayoutParams();
   	 	// Puts the ad holder just under the play sheet; onConfigurationChanged repeats this after
   	 	// a resize.
   	 	params.topMargin = psheet_.getVATop() + psheet_.getVAHeight();
        
        pview_.setMaxSpread(100);
        pview_.setAnimationDest(psheet_);
        pview_.addToLayout(gameLayout);
        
        // The bottom hand gets a negative margin that depends on orientation: -8 in portrait, -4
        // in landscape. The top hand gets +4.
        setSelectionMargins();

        pview_.setFaceDown(false);
        
        pview1_ = new PlayerViewVertical(this, 1);
        pview1_.setActivityHandler(handler_);
        pview1_.setMainLoopRunnable(this);
        pview1_.setPos(0, 22);
        pview1_.setMaxSpread(40);
        pview1_.setAnimationDest(psheet_);
        pview1_.addToLayout(gameLayout);
        
        pview2_ = new PlayerView(this, 2);
        pview2_.setActivityHandler(handler_);
        pview2_.setMainLoopRunnable(this);

        pview2_.setPos(0, 0);
        pview2_.setMaxSpread(100);
        pview2_.setAnimationDest(psheet_);
        pview2_.addToLayout(gameLayout);
        pview2_.setSelectionMargin(SELECTION_MARGIN); 
        
        pview3_ = new PlayerViewVertical(this, 3);
        pview3_.setActivityHandler(handler_);
        pview3_.setMainLoopRunnable(this);

        pview3_.setPos(75, 22);
        pview3_.setMaxSpread(40);
        pview3_.setAnimationDest(psheet_);
        pview3_.addToLayout(gameLayout);
        
        trumpView_ = new TrumpView(this);
        trumpView_.addToLayout(gameLayout);
        trumpView_.invalidate();

        // The game object is attached only after every view exists, so each view can reach it.
        game_ = CardGame.getInstance(CardGame.CLASSIC_WHIST);
        pview_.setGameObject(game_);
        pview1_.setGameObject(game_);
        pview2_.setGameObject(game_);
        pview3_.setGameObject(game_);
        trumpView_.setGameObject(game_);
        
    }
    
    private void setSelectionMargins() {
    	if (ViewAreaManager.isPortrait())
        	pview_.setSelectionMargin(-SELECTION_MARGIN * 2);
    	else
        	pview_.setSelectionMargin(-SELECTION_MARGIN);  
    }
    
    private void startNewGame() {
    	game_.resetScore();
    	
        if(CardGame.getGameType() == CardGame.CLASSIC_WHIST) {
        	game_.shuffleCards();
        	// The trump is taken from the shuffled deck before dealing, as the suit of the last
        	// card assigned to player 0.
        	game_.setTrumpSuit(Deck.getSuit(Deck.getLastCardOfPlayer(0)));
        } else {
        	psheet_.updateWhistScore();
        }

        game_.dealCards(0, numDealtCards_);
        // A trick must exist before run() asks whether all cards are played.
        game_.createTrick();  // Create first trick
        pview_.dealCards(numDealtCards_);
        pview1_.dealCards(numDealtCards_);
        pview2_.dealCards(numDealtCards_);
        pview3_.dealCards(numDealtCards_);
        trumpView_.invalidate();
    }
    
    //hides the title bar
    protected void hideTitleBar() {
    	WindowManager.LayoutParams attrs = getWindow().getAttributes();  
    	attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
    	getWindow().setAttributes(attrs);  
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//Note this line must be placed before setContentView in onCreate

    }
 
    
    /**
     *Invoked when the Activity loses user focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Unfinished games are saved. A finished game clears the "saved" flag so the next resume
        // deals a new one. Pending loop steps are dropped either way.
        if(!game_.isOver()) {
        	saveGame();
        } else {
        	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("saved", false);
            editor.commit();
        }
        handler_.removeCallbacks(this);
    }
    
    /**
     * Invoked when the Activity gets user focus.
     */
    @Override
    protected void onResume() {	
        super.onResume();

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        boolean saved = settings.getBoolean("saved", false);
        if(saved) {
        	// A save is restored when the activity is recreated or resumed again. A fresh launch
        	// always starts a new game, even if a save exists.
        	if(!launchedFromMain) {
        		//restore the state
		        restoreGame(); 	
        	} else {
        		startNewGame();
        	}
        } else {
           startNewGame();
        }
        launchedFromMain = false;
        // Restarts the loop one second after resuming; onPause removed any earlier posts.
        handler_.postDelayed(this, 1000);
    }
    
    /**
     * Invoked when the Activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // The game thread and pending loop steps are stopped before the views release their
        // resources.
        game_.stopThread();
        if(handler_ != null) {
        	handler_.removeCallbacks(this);
        }
        pview_.releaseResources();
        pview1_.releaseResources();
        pview2_.releaseResources();
        pview3_.releaseResources();
        trumpView_.releaseResources();
        psheet_.releaseResources();
        
        RelativeLayout gameLayout = (RelativeLayout) findViewById(R.id.GameLayout);
        gameLayout.removeAllViews();
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //update the view area manager
        ViewAreaManager.setOrientation(newConfig.orientation);

        //recalculate the sizes of the play sheet
        psheet_.resize();

        //Update the message place holder below accordingly
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adHolder_.getLayoutParams();
   	 	params.topMargin = psheet_.getVATop() + psheet_.getVAHeight();
   	 	
   	 	//show the played cards again
   	 	psheet_.showCards(game_.getCurrentTrick());
   
        if (ViewAreaManager.isPortrait())
        	pview_.setPos(0, 100 - Card.getHeightPortrait());		
        else
        	pview_.setPos(0, 100 - Card.getHeightLandscape());  

        //recalculate the selection margins
        setSelectionMargins();

        //need to recalculate each player's co-ordinate
        pview_.calculateSpreadAndMargin(true);
        pview_.setAnimationDest(psheet_);

        pview1_.calculateSpreadAndMargin(true);
        pview1_.setAnimationDest(psheet_);
        
        pview2_.calculateSpreadAndMargin(true);
        pview2_.setAnimationDest(psheet_);

        pview3_.calculateSpreadAndMargin(true);
        pview3_.setAnimationDest(psheet_);
    }
 
    /**
     * Each call does one step: it either collects a finished trick or lets the current player
     * play. It re-posts itself every 2 s only while a computer player is due, so the user's move
     * must restart the loop.
     */
    @Override
	public void run() {
			//Check if all cards of current turn are played
			if(game_.isAllCardsPlayed()) {
				//Collect the the card by transferring the values 
				//to the winner
				int winner = game_.getTrickWinner();
				psheet_.collectTrick(winner);
				updateScore(winner);
				
				// When player 0 wins the trick the loop is not re-posted, because the user leads
				// the next trick.
				if(winner != 0 && !game_.isOver()) {
					//run the next turn after two seconds gap
					handler_.postDelayed(this, 2000);
				} else if(!game_.isOver()) {
					psheet_.setMessage("Play your card");
				}
				
				if (game_.isOver()) {
					//Show game over dialog
					showGameOverDialog();
					// For bid whist the board closes right after launching the game-over screen.
					if(CardGame.getGameType() == CardGame.BID_WHIST) {
						finish();
					} 
				}
				
				// A fresh trick is created even when the game has just ended.
				game_.createTrick();
			} else {
				//Get current player
		        int plId = game_.getCurrentPlayer();
		        
		        //Play game with current player
		        int cardNo = game_.play(plId);
		        
		        //animate view of the current player
		        if(plId != 0) {
		        	switch(plId) {
			        	case 1:
			        		pview1_.animateView(cardNo);
			        		break;
			        	case 2:
			        		pview2_.animateView(cardNo);
			        		break;
			        	case 3:
			        		pview3_.animateView(cardNo);
		        	}
		        
			    //get next player
			    game_.getNextPlayer();
			    // Continue when a computer player is next, or when the trick is complete and must
			    // be collected.
			    if(game_.getCurrentPlayer() != 0 || game_.isAllCardsPlayed()) {
			    	handler_.postDelayed(this, 2000);
			    }
			    
			    if(game_.getCurrentPlayer() == 0 && !game_.isAllCardsPlayed())
			    	psheet_.setMessage("Play your card");
			    else
			    	psheet_.setMessage("");
		        } else {
		        	psheet_.setMessage("Play your card");
		        }
			}
	}

    private void showGameOverDialog() {
        
    	 // Teams pair opposite seats: players 0 and 2 against players 1 and 3.
    	 int teamNS = game_.getScore(0) + game_.getScore(2);
    	 int teamEW = game_.getScore(1) + game_.getScore(3);
    	 String result;
    	 
    	 if(teamNS > teamEW) {
    		 result = "You have WON the game." + "Score " + teamNS + " VS " + teamEW + ".";
    	 }
    	 else {
	 		 result = "You have LOST the game." + "Score " + teamNS + " VS " + teamEW + ".";
    	 }
    	 
    	 int teamNSBid = game_.getWhistContractManager().getTeamNSBid();
    	 int teamEWBid = game_.getWhistContractManager().getTeamEWBid();
    	 
    	 // With a bid, the tally is raised by one before comparing, e.g. 6 won against a bid of 7
    	 // reads as 7 of 7. This replaces the won/lost text, and the raised value is also passed
    	 // to updateScore. The bid of players 0 and 2 takes precedence; the other team's bid is
    	 // checked only when theirs is 0.
    	 if (teamNSBid != 0) {
    		 teamNS++;
    		 if (teamNS >= teamNSBid) {
    			 result = "Your team successfully made " + teamNS + " of " +  teamNSBid + ".";
    		 } else {
    			 result = "Your team failed to make required books: " + teamNS + " of" + teamNSBid + "."; 
    		 }
    	 } else {
    		 if(teamEWBid != 0) {
    			 teamEW++;
	    		 if (teamEW >= teamEWBid) {
	    			 result = "They successfully made " + teamEW + " of " +  teamEWBid + ".";
	    		 } else {
	    			 result = "They failed to make required books " + teamEW + " of " +  teamEWBid + "."; 
	    		 }	 
    		 }
    	 }
    	 
    	 //Update the contract score
		 game_.getWhistContractManager().updateScore(teamNS, teamEW);

		 //create an intent
		 Intent intent = new Intent(this, GameOverActivity.class);
		 intent.putExtra("result", result);
		 intent.putExtra("score", game_.getWhistContractManager().getScore());
		 // The outcome arrives in onActivityResult under GAME_OVER_REQUEST.
		 startActivityForResult(intent, GAME_OVER_REQUEST);
    }
    
    public Handler getHandler() {
    	return handler_;
    }

    private void updateScore(int playerNo) {
    	game_.updateScore(playerNo);
		switch(playerNo) {
		case 0:
			pview_.refreshScore();
			break;
		case 1:
			pview1_.refreshScore();
			break;
		case 2:
			pview2_.refreshScore();
			break;
		case 3:
			pview3_.refreshScore();
			break;
		}
		
		if(CardGame.getGameType() == CardGame.BID_WHIST) {
        	psheet_.updateWhistScore();
        }
   }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GAME_OVER_REQUEST: 
			// Only Play again sets RESULT_OK; Exit and Back close the board.
			if(resultCode != RESULT_OK) {
				finish();
				break;
			}
			//cancel the messages in queue
			if(handler_ != null) {
				// Pending steps and cards left on the sheet are cleared before the next deal.
				handler_.removeCallbacks(this);
				psheet_.removeCardForPlayer(0);
				psheet_.removeCardForPlayer(1);
				psheet_.removeCardForPlayer(2);
				psheet_.removeCardForPlayer(3);
			}
			
			startNewGame();

			// Saved at once so a recreated activity resumes the new deal.
			saveGame();
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	/**
	 * Saves the current state of the game
	 */
	public void saveGame() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The game state is written before the flag is set, and commit() writes synchronously, so
        // "saved" is never true ahead of the data.
        game_.save(settings);
        
		SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("saved", true);
        editor.commit();
	}
	
	/**
	 * Restores the game from the persistent memory
	 */
	public void restoreGame() {
		//clear all the animations
		pview_.clearAnimation();
		// Animations are cleared before the hands are redealt from the restored state.
		pview1_.clearAnimation();
		pview2_.clearAnimation();
		pview3_.clearAnimation();  
		
		//restore game
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        game_.restore(settings);
        
        //now set the restored view
        pview_.dealCards(numDealtCards_);
        pview1_.dealCards(numDealtCards_);
        pview2_.dealCards(numDealtCards_);
        pview3_.dealCards(numDealtCards_);
        trumpView_.invalidate();
        psheet_.showCards(game_.getCurrentTrick());
	}
}
