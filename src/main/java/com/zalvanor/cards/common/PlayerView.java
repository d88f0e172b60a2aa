/*
 * Shows one seat's hand of up to 13 cards and turns taps into game actions.
 * calculateSpreadAndMargin lays the visible cards out in a row centred in a band of the screen,
 * then places the score label. onClick selects cards, and a second tap on a selected card starts a
 * slide toward the seat's point on the play sheet. When the slide ends, the card is hidden, the
 * row is laid out again and the play sheet shows the card; for seat 0 the game is also told.
 * setGameObject must come before clicks or dealCards, and for seat 0 setAnimationDest,
 * setActivityHandler and setMainLoopRunnable must come before a card is played.
 */
package com.zalvanor.cards.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.blackjack.CardGame;
import com.zalvanor.blackjack.LabelView;
import com.zalvanor.blackjack.PlaySheet;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the click listener of every card it creates and the listener of every slide it starts,
 * so one instance handles all input and animation ends for its seat.
 */
public class PlayerView  implements View.OnClickListener, Animation.AnimationListener {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	protected int mode_;
	protected ArrayList<CardView> cardList_;
	/**
	 * Hand size, and also the stride of view ids, so seat p's cards get ids 13p to 13p+12.
	 */
	protected int numCards_;
	protected CardGame gameRef_;
	protected int playerId_;
	/**
	 * Origin of the hand, as percentages of screen width and height, converted to pixels at each
	 * layout.
	 */
	protected int pcxPos_;
	protected int pcyPos_;
	/**
	 * Widest band the row may use, as a percentage of screen width (of height in the vertical
	 * subclass); 100 by default.
	 */
	protected int pcMaxSpread_;
	/**
	 * Pixels the row actually occupies: the summed widths of the visible cards, capped at the
	 * band.
	 */
	protected int curSpread_;
	protected int pcSelMargin_;
	/**
	 * Half the unused band, which centres the row in it.
	 */
	protected float padding_;
	protected float cardWidth_;
	
	/**
	 * Per-seat target used by animateView; see setAnimationDest.
	 */
	protected Point animDest_;
	/**
	 * Card that is currently sliding, or null when none is; only the most recent slide is tracked.
	 */
	protected CardView animView_;
	protected PlaySheet psheetRef_;
	
	protected Handler mainHandler_;
	protected Runnable mainLoop_;
	
	protected LabelView scoreView_;
	/**
	 * Whether dealCards assigns cards face down; true until setFaceDown changes it.
	 */
	protected boolean faceDown_;
	
	public PlayerView(Context context, int playerId) {
		gameRef_ = null;
		mode_ = HORIZONTAL;
		playerId_ = playerId;
		
		cardList_ = new ArrayList<CardView>();
		numCards_ = 13;
		for (int i=0; i<numCards_; i++) {
			CardView cview = new CardView(context);
			// Seat 2, index 5 gets id 31; onClick subtracts 26 to get index 5 back.
			cview.setId(playerId_*numCards_ + i);
			cview.setOnClickListener(this);
			cardList_.add(cview);
		}
		
		pcMaxSpread_ = 100;
		padding_ = 0;
		cardWidth_ = 0;
		animDest_ = new Point();
		animView_ = null;
		scoreView_ = new LabelView(context);
		faceDown_ = true;
	}
	
	public void addToLayout(RelativeLayout rlayout) {
		mode_ = HORIZONTAL;
		Iterator<CardView> itr = cardList_.iterator();
		while (itr.hasNext()) {
			CardView cv = itr.next();
    		RelativeLayout.LayoutParams lp = cv.getLayoutParams();
    		rlayout.addView(cv, lp);
		}
		RelativeLayout.LayoutParams lp = scoreView_.getLayoutParams();
    	scoreView_.applySettings();
		scoreView_.addToLayout(rlayout, lp);
		// Full layout, including the conversion of the selection margin to pixels, once the views
		// are in the layout.
		calculateSpreadAndMargin(true);
	}
	
	public void setPos(int cardPcX, int cardPcY) {
		pcxPos_ = cardPcX;
		pcyPos_ = cardPcY;
	}
	
	/**
	 * Percent of screen height, pushed to every card as pixels right away.
	 */
	public void setSelectionMargin(int percent) {
		pcSelMargin_ = percent;
		calculateSelectionShift();
	}

	public void setActivityHandler(Handler pHandler) {
		mainHandler_ = pHandler;
	}

	public void setMainLoopRunnable(Runnable pRunnable) {
		mainLoop_ = pRunnable;
	}

	protected void calculateSelectionShift() {
		Iterator<CardView> itr = cardList_.iterator();
		int selectionMargin = ViewAreaManager.getPxHeight(pcSelMargin_);
		while (itr.hasNext()) {
			CardView cv = itr.next();
			cv.setSelectionMargin(selectionMargin);
		}
	}
	
	public void setMaxSpread(int percent) {
		pcMaxSpread_ = percent;
	}
	
	/**
	 * Lays the visible cards out left to right. With an 800 px band and four 100 px cards, the
	 * spread is 400, the padding 200 and the step (400-100)/3 = 100, giving left edges 200, 300,
	 * 400 and 500 before the seat offset. Thirteen such cards sum to 1300, which is capped at 800,
	 * so the padding is 0 and the step is 700/12, about 58 px, and the cards overlap.
	 */
	public void calculateSpreadAndMargin(boolean calcSelMargin) {
		if (calcSelMargin) {
			calculateSelectionShift();
		}
		int maxSpread = ViewAreaManager.getPxWidth(pcMaxSpread_);
		Iterator<CardView> itr = cardList_.iterator();
		int numCards = 0;
		curSpread_ = 0;
		// Width of the last visible card; the step assumes every card shares it.
		float width = 0;
		while (itr.hasNext()) {
			CardView cv = itr.next();
			if (cv.getVisibility() == View.VISIBLE) {
				numCards++;
				curSpread_ += cv.getViewWidth();
				width = cv.getViewWidth();
				cardWidth_ = cv.getViewWidth();
			}
		}
		
		if (curSpread_ > maxSpread) {
			curSpread_ = maxSpread;
		}
		padding_ = (maxSpread - curSpread_)/2.0F;
        float margin = 0;
		// A lone card gets no step and sits at the padding; when no card is visible, nothing is
		// moved.
		if (numCards > 1) {
			margin = (curSpread_ - width)/(numCards-1);
		}
		int i=0;
		itr = cardList_.iterator();
		while (itr.hasNext()) {
			CardView cv = itr.next();
			if (cv.getVisibility() == View.VISIBLE) {
	    		RelativeLayout.LayoutParams lp = cv.getLayoutParams();
	    		// Adding 0.5F before the int cast rounds to the nearest pixel.
	    		lp.leftMargin = (int) (padding_ + i*margin + 0.5F);
	    		lp.topMargin = ViewAreaManager.getPxHeight(pcyPos_);
	    		lp.leftMargin += ViewAreaManager.getPxWidth(pcxPos_);
	    		// Applied after the base top margin is set, so a selected card is offset from the
	    		// row line.
	    		setSelectionMargin(cv, lp);
		        cv.setLayoutParams(lp);
		        cv.invalidate();
		        i++;
			}
		}
		// The label is resized and placed again on every layout pass.
		setScoreViewPosition();
	}

	protected void setScoreViewPosition() {
		if (ViewAreaManager.isPortrait()) {
			scoreView_.setSize(25, 5);
			scoreView_.setTextSize(ViewAreaManager.getTextSize(3, 10, 15));
			scoreView_.setTypeface(scoreView_.getTypeface(), Typeface.BOLD);
		}
		else {
			
			scoreView_.setTextSize(ViewAreaManager.getTextSize(4, 12, 15));
			scoreView_.setTypeface(scoreView_.getTypeface(), Typeface.BOLD);
			scoreView_.setSize(12, 7);
		}
		scoreView_.applySettings();
		scoreView_.invalidate();
		RelativeLayout.LayoutParams lp = scoreView_.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Only seats 0 and 2 get margins here: centred across the full screen width, half a label
		// height below the row's top. Other seats keep whatever margins their params already hold.
		if (playerId_ == 0 || playerId_ == 2) {
			lp.topMargin = ViewAreaManager.getPxHeight(pcyPos_) + scoreView_.getViewHeight()/2;
			lp.leftMargin = (ViewAreaManager.getPxWidth(100) - scoreView_.getViewWidth())/2;
		}
		
        scoreView_.setLayoutParams(lp);
        scoreView_.invalidate();
	}
	/**
	 * Only selected cards are shifted by their selection margin. A negative margin
	 * raises the card, and its bottom margin is then cleared.
	 */
	private void setSelectionMargin(CardView cv, RelativeLayout.LayoutParams lparam) {
		if (cv.getState() == CardView.SELECTED) {
			lparam.topMargin += cv.getSelectionMargin();
			if (cv.getSelectionMargin() < 0) {
				lparam.bottomMargin = 0;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// In stage 0, taps toggle cards between NORMAL and SELECTED, with at most NUM_PLAYERS
		// selected as counted by the contract manager.
		if (gameRef_.getStage() == 0) {
			CardView cv = cardList_.get(v.getId() - playerId_*numCards_);
			int state = cv.getState();
			if (state == CardView.NORMAL && gameRef_.getWhistContractManager().getSelCount() < CardGame.NUM_PLAYERS) {
				cv.setState(CardView.SELECTED);
				gameRef_.getWhistContractManager().incrementSelCount();
			}
			// Tests the saved state, so a card selected just above is not toggled straight back.
			if (state == CardView.SELECTED) {
				cv.setState(CardView.NORMAL);
				gameRef_.getWhistContractManager().decrementSelCount();
			}
		}
		else if ((gameRef_ != null) && (playerId_ == 0) && (gameRef_.getCurrentPlayer() == 0) && !gameRef_.isAllCardsPlayed()) {
			// Outside stage 0, only seat 0 may act, and only while it is that seat's turn. A full
			// trick waiting to be collected is nobody's turn.
			CardView cv = cardList_.get(v.getId() - playerId_*numCards_);
			// Only if this is from the lead suit, or there are no cards left with
			// that lead suit, play this card.
			int leadSuit = gameRef_.getCurrentTrick().getLeadSuit();
			if ( (Deck.getSuit(cv.getCardNo()) != leadSuit) && CardGame.hasSuit(0, leadSuit) ) {
				// Post message asking user to play lead suit.
				if (psheetRef_ != null) {
					psheetRef_.setMessage("Not the lead suit");
				}
			}
			else {
				if (psheetRef_ != null) {
					psheetRef_.setMessage("Play your card");
				}
				
				// The state is read before clearCardState resets every selection. A first tap
				// therefore selects this card and deselects any other, and a second tap on the
				// selected card still reaches the play branch.
				int state = cv.getState(); 
				clearCardState();
				if (state == CardView.NORMAL) {
					cv.setState(CardView.SELECTED);
				}
				else if (state == CardView.SELECTED) {
					animateView(cv);
				}
			}
		}
		else {
			if (psheetRef_ != null) {
				psheetRef_.setMessage("Not your turn");
			}
		}
	}

	public void clearCardState() {
		Iterator<CardView> itr = cardList_.iterator();
		while(itr.hasNext()) {
			CardView cv = itr.next();
			if (cv.getState() == CardView.SELECTED) {
				cv.setState(CardView.NORMAL);
			}
		}
	}
	
	public void setCardStateNormal() {
		Iterator<CardView> itr = cardList_.iterator();
		while(itr.hasNext()) {
			CardView cv = itr.next();
			cv.setState(CardView.NORMAL);
			cv.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Seat 0 negates y of the bottom point and seat 3 negates x of the left point, so those deltas
	 * point the opposite way. Any other seat id keeps the previous destination, which starts as a
	 * zero point.
	 */
	public void setAnimationDest(PlaySheet psheetRef) {
		psheetRef_ = psheetRef;
		switch (playerId_) {
		case 0:
			animDest_ = psheetRef_.getBottomMiddlePoint();
			animDest_.y = -animDest_.y; // Bottom middle.
			break;
		case 1:
			animDest_ = psheetRef_.getLeftMiddlePoint();
			break;
		case 2:
			animDest_ = psheetRef_.getTopMiddlePoint();
			break;
		case 3:
			animDest_ = psheetRef_.getLeftMiddlePoint();
			animDest_.x = -animDest_.x;
			break;
		}
	}

	/**
	 * Finds the first card with this number, turns it face up and slides it. The not-found test
	 * relies on the loop running past all 13 cards without a break.
	 */
	public void animateView(int cardNo) {
		// Get the card view whose animation is to be started.
    	Iterator<CardView> itr = cardList_.iterator();
    	
    	int cardIndex = 0;
    	while (itr.hasNext()) {
    		CardView cv = itr.next();
    		if (cv.getCardNo() == cardNo) {
    			cv.assignCard(cardNo, false);
    			break;
    		}
    		cardIndex++;
    	}
    	if (cardIndex >= numCards_) {
    		Log.d("PLAYER VIEW", "CardNo Not Found " + cardNo);
    		return;
    	}
    	
    	// We found the card.
    	CardView cv = cardList_.get(cardIndex);
   		animateView(cv);
	}
	
	/**
	 * For seats 0 and 2, the card slides sideways until its centre reaches animDest_.x; it starts
	 * twice the selection margin down and ends animDest_.y plus that margin from its spot. For
	 * seats 1 and 3, the card moves animDest_.x sideways, and its vertical centre reaches
	 * animDest_.y.
	 */
	private void animateView(CardView cv) {
    	animView_ = cv;
		TranslateAnimation translateAnimation;
		if (playerId_ == 0 || playerId_ == 2)
			translateAnimation = new TranslateAnimation(0, animDest_.x - cv.getLeft() - cv.getViewWidth()/2, cv.getSelectionMargin()*2, animDest_.y + cv.getSelectionMargin());
		else 
			translateAnimation = new TranslateAnimation(0, animDest_.x, 0, animDest_.y - cv.getTop() - cv.getHeight()/2);
		// Half a second; onAnimationEnd then finishes the play.
		translateAnimation.setDuration(500);
		translateAnimation.setAnimationListener(this);
		cv.startAnimation(translateAnimation);
		// PLAYED marks the card as in flight.
		cv.setState(CardView.PLAYED);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// animView_ is cleared at the end, so a repeated end callback does nothing.
		if (animView_ != null) {
			animView_.setVisibility(View.INVISIBLE);
			// false: the selection margin is already in pixels, so only the positions of the
			// remaining cards are recomputed.
			calculateSpreadAndMargin(false);
			if (psheetRef_ != null)
				psheetRef_.showCardForPlayer(playerId_, animView_.getCardNo());
			if ((gameRef_ != null) && (playerId_ == 0)) {
				gameRef_.playCard(animView_.getCardNo());
				// Only seat 0's play is sent to the game here, after which the mainLoop_ runnable
				// is posted with a 2000 ms delay.
				mainHandler_.postDelayed(mainLoop_, 2000);
			}
			animView_ = null;
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) { }

	public void setGameObject(CardGame game) {
		gameRef_ = game;
	}

	public void dealCards(int roundNo) {
		if (gameRef_ != null) {
			// Hides and resets all 13 cards first, so cards beyond roundNo stay hidden.
			setCardStateNormal();
	    	Iterator<CardView> itr = cardList_.iterator();
	    	int i = 0;
			// Fills the first roundNo slots; a roundNo above 13 stops at the end of the list.
			while (itr.hasNext() && (i < roundNo) ) {
				int cardNo = gameRef_.getCardAt(playerId_, i);
				CardView cv = itr.next();
				cv.assignCard(cardNo, faceDown_);
				cv.invalidate();
				i++;
				// A slot is shown only for a card number of 0 or more that Deck reports as dealt;
				// otherwise it stays hidden but keeps the assignment.
				if ( (cardNo >= 0) && Deck.isCardDealt(cardNo)) {
					cv.setVisibility(View.VISIBLE);
				}
			}
			calculateSpreadAndMargin(false);
			refreshScore();
		}
	}
	
	/**
	 * Seat prefixes for the score label; any id outside 0 to 3 gives an empty prefix.
	 */
	protected String getLabel() {
		String s; 
		switch(playerId_) {
		case 0:
			s = "You/S:";
			break;
		case 1:
			s = "W:";
			break;
		case 2:
			s = "N:";
			break;
		case 3:
			s = "E:";
			break;
			default:
				s = ""; 
		}
		return s;
	}
	public void refreshScore() {
		if (playerId_ >= 0) {
			scoreView_.setTextColor(Color.WHITE);
			// Needs gameRef_ set; the text is the prefix, such as "W:", followed by the score's
			// text.
			scoreView_.setText(getLabel() + gameRef_.getScore(playerId_).toString());
			scoreView_.invalidate();
		}
	}

	public void releaseResources() {
		// Once the list is cleared, the layout and state loops have nothing to touch.
		cardList_.clear();
	}


	/**
	 * Cancels the slide of the tracked card, if there is one.
	 */
	public void clearAnimation() {
    	if (animView_ != null) {
    		animView_.clearAnimation();
    	}
	}

	public void setFaceDown(boolean faceDown) {
		faceDown_ = faceDown;
	}

	public void setScoreViewHidden(boolean isHidden) {
		if (isHidden)
			scoreView_.setVisibility(View.INVISIBLE);
		else
			scoreView_.setVisibility(View.VISIBLE);
	}
}
