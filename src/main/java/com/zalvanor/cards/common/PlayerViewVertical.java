/*
 * Lays a seat's hand out top to bottom instead of left to right, reusing the base class's fields
 * and its click and animation handling. The band is a percentage of screen height, each card takes
 * up its view height, and the score label sits beside the column.
 */
package com.zalvanor.cards.common;

import android.view.View;
import android.widget.RelativeLayout;

import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.blackjack.CardActivity;

import java.util.Iterator;

public class PlayerViewVertical extends PlayerView {
	
	public PlayerViewVertical(CardActivity context, int playerId) {
		super(context, playerId);
	}

	private int getCardSpread(CardView cv) {
		return cv.getViewHeight();
	}
		
	@Override
	public void calculateSpreadAndMargin(boolean calcSelMargin) {
		if (calcSelMargin) {
			super.calculateSelectionShift();
		}
		int maxSpread = ViewAreaManager.getPxHeight(pcMaxSpread_);
		Iterator<CardView> itr = cardList_.iterator();
		int numCards = 0;
		curSpread_ = 0;
		float width = 0;
		while (itr.hasNext()) {
			CardView cv = itr.next();
			if (cv.getVisibility() == View.VISIBLE) {
				numCards++;
				curSpread_ += getCardSpread(cv);
				width = getCardSpread(cv);
				// The card width is kept for the seat 3 offset and for centring the label.
				cardWidth_ = cv.getViewWidth();
			}
		}
		
		if (curSpread_ > maxSpread) {
			curSpread_ = maxSpread;
		}
		padding_ = (maxSpread - curSpread_)/2.0F;
		float margin = 0;
		if (numCards > 1) {
			margin = (curSpread_ - width)/(numCards-1);
		}
		int i=0;
		itr = cardList_.iterator();
		while (itr.hasNext()) {
			CardView cv = itr.next();
			if (cv.getVisibility() == View.VISIBLE) {
	    		RelativeLayout.LayoutParams lp = cv.getLayoutParams();
	    		lp.topMargin = (int) (padding_ + i*margin + 0.5F);
	    		lp.topMargin += ViewAreaManager.getPxHeight(pcyPos_);
	    		lp.leftMargin = ViewAreaManager.getPxWidth(pcxPos_);
	    		// Seat 3 is pushed right by 25% of the screen width minus a card width, so its
	    		// cards' right edges line up 25% to the right of pcxPos_.
	    		if (playerId_ == 3) {
	    			lp.leftMargin += ViewAreaManager.getPxWidth(25) - cardWidth_;
	    		}
		        cv.setLayoutParams(lp);
		        cv.invalidate();
		        i++;
			}
		}
		setScoreViewPosition();
	}

	@Override
	protected void setScoreViewPosition() {
		if (ViewAreaManager.isPortrait()) {
			scoreView_.setSize(15, 5);
			scoreView_.setTextSize(ViewAreaManager.getTextSize(2, 9, 15));
		}
		else {
			
			scoreView_.setTextSize(ViewAreaManager.getTextSize(3, 9, 15));
			scoreView_.setSize(8, 7);
		}
		scoreView_.applySettings();
		scoreView_.invalidate();
		RelativeLayout.LayoutParams lp = scoreView_.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		lp.topMargin = ViewAreaManager.getPxHeight(pcyPos_);
		// With a play sheet set, the label is centred against its view-area height below the
		// seat's top; horizontally it is centred across the card width.
		if (psheetRef_ != null)
			lp.topMargin += (psheetRef_.getVAHeight() - scoreView_.getViewHeight()) /2;
		lp.leftMargin = ViewAreaManager.getPxWidth(pcxPos_) 
			+ ((int)(cardWidth_ - scoreView_.getViewWidth()))/2;
		if (playerId_ == 3) {
			lp.leftMargin += ViewAreaManager.getPxWidth(25) - cardWidth_;
		}
			
        scoreView_.setLayoutParams(lp);
        scoreView_.invalidate();
	}

}
