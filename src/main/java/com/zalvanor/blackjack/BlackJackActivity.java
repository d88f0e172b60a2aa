package com.zalvanor.blackjack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvanor.baselib.ViewAreaManager;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

/**
 * This is the main Screen/Activity for blackjack game.
 * After coming from menu, player/dealers card views are displayed along with buttons
 */

public class BlackJackActivity extends Activity implements Runnable {
    
    /**
     * Request code handled in onActivityResult; on return a new game is started.
     */
    public static final int  GAME_OVER_REQUEST = 10;
    private static int SELECTION_MARGIN = 4;
    public static final String PLAYER_PREF = new String("settings");

    /**
     * keep track of the activity launched from main activity or 
     * because of orientation change
     */
    private boolean launchedFromMain = false;

    protected BlackJackGame game_; 

    private BlackJackPlayer pview_;
    private BlackJackDealer pview2_;
    private LabelView scoreView_;
    private LabelView dealView_;
    private TextView betsTV_;
    private RelativeLayout adHolder_;


    private Button dealBtn_;
    private Button hitBtn_;
    private Button standBtn_;
    private Button doubleBtn_;
    private Button submitBtn_;
    private Button betPlusBtn_;
    private Button betMinusBtn_;

    private boolean double_; 

    private Handler handler_ = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        hideTitleBar();
        setContentView(R.layout.blackjack_board);

        //
        // Reset the status only if there is no configuration changed
        // argument present
        //
        if (savedInstanceState == null) {
            launchedFromMain = true;
        } else {
            launchedFromMain = false;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewAreaManager.setScreenDimension(0, 0, dm.widthPixels, dm.heightPixels);
        ViewAreaManager.setOrientation(this.getResources().getConfiguration().orientation);
        
        RelativeLayout gameLayout = (RelativeLayout) findViewById(R.id.GameLayout);

        // 
        // Millennial Ad to this activity
        //
        adHolder_ = (RelativeLayout) findViewById(R.id.adPlaceHolder);
        loadMMediaAd(adHolder_);
        
        //
        // Create player View 
        //
        pview_ = new BlackJackPlayer(this, 0);
        pview_.setActivityHandler(handler_);
        pview_.setMainLoopRunnable(this);
        if(ViewAreaManager.isPortrait()) {
            pview_.setPos(0, 50 - Card.getHeightPortrait() + 5);
        }
        else {
            pview_.setPos(0, 50 - Card.getHeightLandscape());
        }
             
        pview_.setMaxSpread(100);
        pview_.addToLayout(gameLayout);
        
        setSelectionMargins();
        pview_.setFaceDown(false);

                
        //
        // Create Dealer View 
        //
        pview2_ = new BlackJackDealer(this, 2);
        pview2_.setActivityHandler(handler_);
        pview2_.setMainLoopRunnable(this);
        pview2_.setPos(0, 10);
        pview2_.setMaxSpread(100);
        pview2_.addToLayout(gameLayout);
        pview2_.setSelectionMargin(SELECTION_MARGIN);
        pview2_.setFaceDown(false);
        
        //
        // Score View
        //
        scoreView_ = new LabelView(this);
        scoreView_.setTypeface(scoreView_.getTypeface(), Typeface.BOLD);
        if(ViewAreaManager.isPortrait()) {
            scoreView_.setSize(33, 6);
            scoreView_.setTextSize(ViewAreaManager.getTextSize(3, 10, 12));
        }
        else {
            scoreView_.setSize(18, 8);
            scoreView_.setTextSize(ViewAreaManager.getTextSize(3, 12, 18));
        }
        scoreView_.applySettings();
        dealView_ = null;

        RelativeLayout.LayoutParams lparam = scoreView_.getLayoutParams();
        lparam.setMargins(0, ViewAreaManager.getPxHeight(30), 0, 0);
        lparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scoreView_.addToLayout(gameLayout, lparam);

        submitBtn_ = (Button) findViewById (R.id.submit_btn);
        RelativeLayout.LayoutParams lpSubmit = (RelativeLayout.LayoutParams)submitBtn_.getLayoutParams();
        lpSubmit.setMargins(ViewAreaManager.getPxWidth(16), ViewAreaManager.getPxHeight(30), 0, 0);
        
        game_ = (BlackJackGame) CardGame.getInstance(CardGame.BID_WHIST);
        
        Intent data = getIntent();
        // A missing MaxScore starts the normal balance at 200. A dealcount of -1 (absent) or 0
        // keeps normal mode, and only a positive count starts a challenge.
        if(data != null) {
            
            long credits = data.getLongExtra("MaxScore", 200);
            // This runs before startChallenge, so it sets the normal balance. Once challenge mode
            // starts, getBalance reports the fresh challenge balance of 200, whatever MaxScore
            // was.
            game_.setBalance(credits);
            
            // if dealcount is > 0, then the game is in challenge mode
            int dealCount = data.getIntExtra("dealcount", -1);
            if(dealCount > 0) {
                game_.startChallenge(dealCount);
            }

        }
        pview_.setGameObject(game_);
        pview2_.setGameObject(game_);
        
        if(game_.isChallengeMode()) {
            dealView_ = new LabelView(this);
            if(ViewAreaManager.isPortrait()) {
                dealView_.setSize(33, 6);
                dealView_.setTextSize(ViewAreaManager.getTextSize(3, 9, 12));
            }
            else {
                dealView_.setSize(18, 8);
                dealView_.setTextSize(ViewAreaManager.getTextSize(4, 9, 20));
            }
            dealView_.applySettings();
    
            RelativeLayout.LayoutParams lparam2 = dealView_.getLayoutParams();
            lparam2.setMargins(0, ViewAreaManager.getPxHeight(55), 0, 0);
            lparam2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            dealView_.addToLayout(gameLayout, lparam2);
        }

        dealBtn_ = (Button) findViewById(R.id.deal_btn);
        doubleBtn_ = (Button) findViewById(R.id.double_btn);
        hitBtn_ = (Button) findViewById(R.id.hit_btn);
        standBtn_ = (Button) findViewById(R.id.stand_btn);
        betPlusBtn_ = (Button) findViewById(R.id.bet_plus_btn);
        betMinusBtn_ = (Button) findViewById(R.id.bet_minus_btn);
        betsTV_ = (TextView) findViewById(R.id.bets);
        
        double_ = false;

        // The buttons must be looked up first, because startNewGame enables and disables them and
        // updateScore writes to betsTV_.
        startNewGame();
    }

    private void setSelectionMargins() {

        if(ViewAreaManager.isPortrait()) {
            pview_.setSelectionMargin(-SELECTION_MARGIN * 2);
        }
        else {
            pview_.setSelectionMargin(-SELECTION_MARGIN);
        }
    }

    /**
     * Reset the game: score is reset, cards are shuffled and both hands are cleared
     */
    private void startNewGame() {
        game_.resetScore();
        game_.shuffleCards();

        dealBtn_.setEnabled(true);
        doubleBtn_.setEnabled(false);
        hitBtn_.setEnabled(false);
        standBtn_.setEnabled(false);
        betPlusBtn_.setEnabled(true);
        betMinusBtn_.setEnabled(true);
        

        updateScore();
        pview_.clearCards();
        pview2_.clearCards();
    }

    protected void hideTitleBar(){
        WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
        getWindow().setAttributes(attrs);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any dealer step queued by btnStandClicked or by run() itself.
        handler_.removeCallbacks(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        /*
         * Stop all the threads and release all resources 
         */
        
        game_.stopThread();
        if(handler_ != null) {
            handler_.removeCallbacks(this);
        }
        
        pview_.releaseResources();
        pview2_.releaseResources();
        
        RelativeLayout gameLayout = (RelativeLayout) findViewById(R.id.GameLayout);
        gameLayout.removeAllViews();
        
        super.onDestroy();
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        ViewAreaManager.setOrientation(newConfig.orientation);
        if(ViewAreaManager.isPortrait()) {
            pview_.setPos(0, 50 - Card.getHeightPortrait());
        }
        else {
            pview_.setPos(0, 50 - Card.getHeightLandscape());
        }
        setSelectionMargins();

        pview_.calculateSpreadAndMargin(true);
        pview2_.calculateSpreadAndMargin(true);
    }
    
    /**
     * To stand delays is required in between the deal cards. Managing this delay
     * in a separate thread seems an over kill. So all the dealing is processed
     * in UI thread itself using the below run method.
     */
    public void run() {

        // The soft total (aces as 11) is used while it is 21 or less. So the dealer stands on soft
        // 17: ace plus 6 counts as 17, not 7.
        int dealerScore = pview2_.getScore();
        if(pview2_.getScoreMax() <= 21) {
            dealerScore = pview2_.getScoreMax();
        }
        pview2_.refreshScore();

        if(dealerScore < 17) {
            // This is posted before the card is drawn, so the next pass sees the new total.
            handler_.postDelayed(this, 1000);
            pview2_.dealCards(1);
            pview2_.refreshScore();
        }
        else {

            //
            // Since Dealer is settled, compare the 
            // player scores, update the balance and show the result in
            // a pop up message
            //
            int playerScore = pview_.getScore();
            if(pview_.getScoreMax() <= 21) {
                playerScore = pview_.getScoreMax();
            }

            // A natural blackjack pays only when the dealer has none. When both have one, the
            // totals below tie and the bet comes back.
            if(pview_.isDealtBlackJack() && !pview2_.isDealtBlackJack()) {

                // Player wins +  initial bet  + 50% of bet
                
                game_.setBalance(game_.getBalance() + (game_.getBets() * 2) + ((game_.getBets() + 1) / 2));
                showTextMessage("You got a BLACKJACK!");
            }
            else {
                if(dealerScore > 21) {
                    
                    //player wins
                    game_.setBalance(game_.getBalance() + game_.getBets() * 2);
                    showTextMessage("You WIN!");
                }
                else if(playerScore == dealerScore) {
                    //tie/push
                    game_.setBalance(game_.getBalance() + game_.getBets());
                    showTextMessage("Its a Tie/Push!");
                }
                else if(playerScore > dealerScore) {
                  //player wins
                    game_.setBalance(game_.getBalance() + game_.getBets() * 2);
                    showTextMessage("You WIN!");
                }
                else { 
                    //player looses
                    showTextMessage("You Loose!");
                }
            }
            // Undoes the doubling from btnDoubleClicked so the next hand starts from the original
            // bet. 20 becomes 10.
            if(double_) {
                double_ = false;
                game_.setBets(game_.getBets() / 2);
            }
            
            updateScore();

            dealBtn_.setEnabled(true);
            doubleBtn_.setEnabled(false);
            hitBtn_.setEnabled(false);
            standBtn_.setEnabled(false);
            betPlusBtn_.setEnabled(true);
            betMinusBtn_.setEnabled(true);
            
            dealOverCallback();
        }
    }
    
    /**
     * Catch point to know when a deal is over
     */
    protected void dealOverCallback() {
        if(game_.isChallengeOver()) {
            gotoMainActivity();
        }
    }
    
    /**
     * @return Activity Handler
     */
    public Handler getHandler() {
        return handler_;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case GAME_OVER_REQUEST:
            if(handler_ != null) {
                handler_.removeCallbacks(this);
            }
            startNewGame();
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    /**
     * onClick() for button (+)
     * 
     * @param v
     */
    public void btnBetPlusClicked(View v) {
        // Raises the bet in steps of 5 and never above the current balance.
        if(!(game_.getBets() + 5 > game_.getBalance())) {
            game_.setBets(game_.getBets() + 5);
        }
        betsTV_.setText(""+game_.getBets());
        updateScore();
    }

    /**
     * onClick() for button (-)
     * 
     * @param v
     */
    public void btnBetMinusClicked(View v) {
        // Lowers the bet in steps of 5 and never below 0, so a bet of 0 is possible.
        if(!(game_.getBets() - 5 < 0)) {
            game_.setBets(game_.getBets() - 5);
        }      
        betsTV_.setText(""+game_.getBets());
        updateScore();
    }

    /**
     * onclick() for button DEAL
     * 
     * @param v
     */
    public void btnDealClicked(View v) {

        game_.incrementGameCount();
        // Player id 0 is pview_ and 2 is pview2_, matching the ids given to their constructors.
        dealCards(0,2);
        dealCards(2,2);
        pview_.refreshScore();
        pview2_.refreshScore();
        // The bet is charged when the cards are dealt, not when the hand settles. The payouts in
        // run() include returning it.
        game_.setBalance(game_.getBalance() - game_.getBets());
        updateScore();

        dealBtn_.setEnabled(false);
        // Doubling charges the bet again, so it is offered only when the balance covers it.
        doubleBtn_.setEnabled(game_.getBalance() >= game_.getBets());
        hitBtn_.setEnabled(true);
        standBtn_.setEnabled(true);
        double_ = false;
    }

    /**
     * onClick() for button DOUBLE BET
     * 
     * @param v
     */
    public void btnDoubleClicked(View v) {
        
        // Charges the bet a second time and doubles it. Bet 10: 10 is taken at deal and 10 here,
        // leaving a bet of 20. A win in run() then returns 40.
        double_ = true;
        
        // disable double button
        doubleBtn_.setEnabled(false);
        
        // Double the bets
        game_.setBalance(game_.getBalance() - game_.getBets());
        game_.setBets(game_.getBets() * 2);
        updateScore();
    }

    /**
     * onClick() for button HIT
     * 
     * @param v
     */
    public void btnHitClicked(View v) {

        pview_.dealCards(1);
        pview_.refreshScore();
        // Only the hard total is checked, so an ace counted as 11 never causes a bust. The bet was
        // taken at deal, so nothing is returned.
        if(pview_.getScore() > 21) {
            showTextMessage("You have gone Bust!");

            // restore the original bet after a doubled hand
            if(double_) {
                double_ = false;
                game_.setBets(game_.getBets() / 2);
            }
            
            updateScore();

            dealBtn_.setEnabled(true);
            betMinusBtn_.setEnabled(true);
            betPlusBtn_.setEnabled(true);
            standBtn_.setEnabled(false);
            hitBtn_.setEnabled(false);
            
            dealOverCallback();
        }
        
        // After doubling, the player gets exactly one more card.
        if(double_) {
            hitBtn_.setEnabled(false);
        }
        doubleBtn_.setEnabled(false);
    }

    /**
     * Display message to user
     * 
     * @param str
     */
    private void showTextMessage(String str) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * onClick() for button STAND
     * 
     * @param v
     */
    public void btnStandClicked(View v) {
        // Reveals the dealer's hole card before the first dealer step, so getScore starts counting
        // it.
        pview2_.setFaceDown(0, false);
        pview2_.refreshScore();
        standBtn_.setEnabled(false);
        hitBtn_.setEnabled(false);
        doubleBtn_.setEnabled(false);
        handler_.postDelayed(this, 1000);
    }

    /**
     * Deal the initial two cards to Player or Dealer
     * 
     * @param playerId														
     * @param numCard
     */
    private void dealCards(int playerId, int numCard) {

        // Any other id deals nothing but still locks the bet buttons.
        if(playerId == 0) {
            pview_.clearCards();
            pview_.dealCards(2);
        }
        else if(playerId == 2) {         
            pview2_.clearCards();
            pview2_.dealCards(2);
            // The dealer's first card stays face down. getScore and getScoreMax skip it until
            // btnStandClicked reveals it.
            pview2_.setFaceDown(0, true);
        }
        
        // The bet is locked once cards are dealt. It is unlocked when the hand ends.
        betPlusBtn_.setEnabled(false);
        betMinusBtn_.setEnabled(false);
    }

    /**
     * Update balance score after every bets
     */
    private void updateScore() {
        scoreView_.setText("Balance: " + game_.getBalance());
        betsTV_.setText(""+game_.getBets());
        if(dealView_ != null) {
            dealView_.setText("Game: " + game_.getGameCount());
        }
    }
    
    /**
     * Load Millennial ads to ad place holder 
     */
    private void loadMMediaAd(RelativeLayout adFrame) {

        // Get the ad view from our XML layout.
        final MMAdView adViewFromXml = (MMAdView) findViewById(R.id.adView);

        // Configure the ad during runtime.
        final MMRequest request = new MMRequest();

        // Assign the configuration.
        adViewFromXml.setMMRequest(request);

        // Fetch the ad.
        adViewFromXml.getAd();
    }
    
    /**
     * Stop and clean up the game and return to main Activity
     */
    protected void gotoMainActivity() {
        Intent intent = new Intent();
        
        // need to set results here to know what to do 
        intent.putExtra("MaxScore", game_.getBalance());
        
        // RESULT_FIRST_USER tells the caller the game ended here.
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

}
