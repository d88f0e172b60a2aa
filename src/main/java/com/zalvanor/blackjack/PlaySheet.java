/*
 * Draws a maroon sheet inside a RelativeLayout, with a score line attached to its top, a message
 * line to its bottom, and one card slot per player for the trick on the table. The owner must call
 * addToLayout first, because that sets relLayout_, which resize, showCardForPlayer and
 * removeCardForPlayer all read. showCards shows a Trick by clearing every slot and re-adding the
 * played cards in play order from the leader. collectTrick slides all four cards toward the
 * winning side at once, and onAnimationEnd counts the finished animations so that the cards are
 * removed only after the last one ends.
 */
package com.zalvanor.blackjack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.zalvanor.baselib.BaseTextView;
import com.zalvanor.baselib.BaseView;
import com.zalvanor.baselib.ViewArea;
import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.cards.common.CardView;
import com.zalvanor.cards.common.Trick;
import com.zalvanor.contract.WhistContractManager;

public class PlaySheet extends BaseView implements Runnable,Animation.AnimationListener 
{
	private Paint paint_;

	private BaseTextView msgView_;
	private BaseTextView scoreView_;

	/**
	 * One card view per seat, indexed by player id 0 to 3; each keeps the id BASE_CARD_ID + index
	 * so showCardForPlayer can test whether it is already a child of the layout.
	 */
	private CardView[] cards_;
	RelativeLayout relLayout_;
	private RelativeLayout.LayoutParams lparam_;
	private ViewArea va_;

	private int sheetColor_;

	private static final int BASE_CARD_ID = 1000;
	private static final int NUM_PLAYERS = 4;

	/**
	 * Number of trick-collection animations still running; collectTrick sets it and onAnimationEnd
	 * counts it down.
	 */
	private int numAnimations_;
	
	static private final int ANIMATION_DURATION = 600; // milli sec
	
	public PlaySheet(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public PlaySheet(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public PlaySheet(Context context) 
	{
		super(context);
		init(context);
	}

	public void addToLayout(RelativeLayout relLayout)
	{		
		// Stored before resize runs, since resize queries this layout's child count.
		relLayout_ = relLayout;

		relLayout.addView(this, lparam_);
		resize();

		msgView_.setGravity(Gravity.CENTER_HORIZONTAL);
		msgView_.setTypeface(msgView_.getTypeface(), Typeface.BOLD);
		msgView_.addToLayout(relLayout,msgView_.getLayoutParams());
		msgView_.invalidate();
		
		scoreView_.setGravity(Gravity.CENTER_HORIZONTAL);
		scoreView_.setTypeface(scoreView_.getTypeface(), Typeface.BOLD);
		scoreView_.addToLayout(relLayout,scoreView_.getLayoutParams());
		scoreView_.invalidate();
		
		invalidate();
	}

	protected void init(Context context) 
	{
		// Each CardView gets a fixed id here; a later findViewById on that id shows whether the
		// card is currently on screen.
		numAnimations_ = 0;

		va_ = new ViewArea();
		lparam_ = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);

		cards_ = new CardView[NUM_PLAYERS];
		for (int i = 0; i < cards_.length; i++) 
		{
			cards_[i] = new CardView(context);
			cards_[i].setId(BASE_CARD_ID + i);
		}

		msgView_ = new BaseTextView(context);
		msgView_.setGravity(Gravity.TOP);

		scoreView_ = new BaseTextView(context);
		scoreView_.setGravity(Gravity.TOP);

		paint_ = new Paint();
		paint_.setColor(Color.WHITE);
		paint_.setStyle(Paint.Style.FILL_AND_STROKE);
		paint_.setFilterBitmap(true);

		// Reads the maroon color from resources once; onDraw fills the whole canvas with it.
		sheetColor_ = context.getResources().getColor(R.color.maroon);
	}

	public void resize() 
	{
		// Sizes and centers the sheet area first, because the text lines and card slots are then
		// attached inside it and take their positions from it.
		va_.setSize(40, 40);
		va_.attachCenterHorizontal();
		va_.setOffsetY(22);
		va_.applySettings();
		
		msgView_.setSize(40, 6);
		msgView_.attachInside(va_);
		msgView_.attachToBottom();
		msgView_.applySettings();
		
		scoreView_.setSize(40, 6);
		scoreView_.attachInside(va_);
		scoreView_.attachToTop();
		scoreView_.applySettings();

		// Turns the computed area into absolute margins from the parent's top-left corner; the
		// score and message lines below get the same treatment.
		lparam_.leftMargin = va_.getX();
		lparam_.topMargin = va_.getY();
		lparam_.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lparam_.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		RelativeLayout.LayoutParams lp = msgView_.getLayoutParams();
		lp.leftMargin = msgView_.getVALeft();
		lp.topMargin = msgView_.getVATop();
		
		RelativeLayout.LayoutParams lpScoreView = scoreView_.getLayoutParams();
		lpScoreView.leftMargin = scoreView_.getVALeft();
		lpScoreView.topMargin = scoreView_.getVATop();
		
		
		for (int i = 0; i < cards_.length; i++) 
		{
			// Card dimensions follow the current orientation, so calling resize again after a
			// rotation re-sizes every slot.
			if (ViewAreaManager.isPortrait() == true) 
			{
				cards_[i].setSize(Card.getWidthPortrait(), Card
						.getHeightPortrait());
			} 
			else 
			{
				cards_[i].setSize(Card.getWidthLandscape(), Card
						.getHeightLandscape());
			}
			cards_[i].attachInside(va_);
		}

		// Seat 0 sits at the bottom center, seats 1 and 3 are centered vertically with seat 3 at
		// the right edge, and seat 2 is centered horizontally.
		cards_[0].attachCenterHorizontal();
		cards_[0].attachToBottom();

		cards_[1].attachCenterVertical();

		cards_[2].attachCenterHorizontal();

		cards_[3].attachCenterVertical();
		cards_[3].attachRightMost();

		for (int i = 0; i < cards_.length; i++) 
		{
			cards_[i].applySettings();
		}
		
		// Removes any cards on screen after re-layout; they stay hidden until showCardForPlayer
		// re-adds them with the new margins.
		if (relLayout_.getChildCount() > 0)
		{
			for (int i = 0; i < cards_.length; i++) 
			{
				removeCardForPlayer(i);
			}
		}
	}

	@Override
	protected int getViewHeight() 
	{
		return va_.getHeight();
	}

	@Override
	protected int getViewWidth() 
	{
		return va_.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		canvas.drawColor(sheetColor_);
	}

	public Point getTopMiddlePoint() 
	{
		int rx;
		int ry;

		rx = va_.getX() + va_.getWidth() / 2;
		ry = va_.getY();
		return new Point(rx, ry);
	}

	public Point getBottomMiddlePoint() 
	{
		int rx;
		int ry;

		rx = va_.getX() + va_.getWidth() / 2;
		// Subtracts the sheet's bottom edge from the full 100-unit height, so the y value is a
		// distance measured up from the bottom; with a 100-unit height of 800 px, y=100 and
		// height=300, ry is 800-400=400.
		ry = ViewAreaManager.getPxHeight(100) - (va_.getY() + va_.getHeight());
		return new Point(rx, ry);
	}

	public Point getLeftMiddlePoint() 
	{
		int rx;
		int ry;

		rx = va_.getX();
		ry = va_.getY() + va_.getHeight() / 2;
		return new Point(rx, ry);
	}

	public void showCardForPlayer(int plId, int cardNo) 
	{
		// Copies the slot's computed position into the card's layout params every time, so a card
		// shown after resize lands in the new place.
		RelativeLayout.LayoutParams cvParam = cards_[plId].getLayoutParams();
		cvParam.leftMargin = cards_[plId].getVALeft();
		cvParam.topMargin  = cards_[plId].getVATop();
		cards_[plId].setBackgroundResource(Card.getImageResource(cardNo));
		// Adds the view only when no view with its id is present, so showing a new card for the
		// same seat only swaps the image.
		if (relLayout_.findViewById(BASE_CARD_ID + plId) == null)
		{
			relLayout_.addView(cards_[plId]);
		}
	}

	public void removeCardForPlayer(int plId) 
	{
		relLayout_.removeView(cards_[plId]);
	}

	public void collectTrick(int plId) 
	{
		// Set to four before any animation starts, so every end callback finds a count to
		// decrement.
		numAnimations_ = NUM_PLAYERS;
		
		TranslateAnimation anim;

		// Each case moves all four cards by half of the winner's slot offset; for example, in case
		// 3 with seat 3's left at 200 px, every card slides 100 px to the right. No animation
		// starts for any other plId.
		switch (plId) 
		{
		case 0: 
		{
			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[plId].getVALeft() / 2), 0, cards_[plId]
					.getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[0].startAnimation(anim);

			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[2].getVALeft() / 2), 0, cards_[plId].getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[2].startAnimation(anim);

			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[1].getVALeft() / 2), 0, cards_[plId].getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[1].startAnimation(anim);

			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[3].getVALeft() / 2), 0, cards_[plId].getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[3].startAnimation(anim);
		}
			break;

		case 1: 
		{
			// Seat 1 is the left seat, so every card slides left by half of its left offset.
			anim = new TranslateAnimation(0, -cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[0].startAnimation(anim);

			anim = new TranslateAnimation(0, -cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[2].startAnimation(anim);

			anim = new TranslateAnimation(0, -cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[1].startAnimation(anim);

			anim = new TranslateAnimation(0, -cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[3].startAnimation(anim);

		}
			break;
		case 2: 
		{

			// Mirrors case 0 with a negative y, moving the cards up toward the top seat.
			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[plId].getVALeft() / 2), 0, -cards_[plId]
					.getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[0].startAnimation(anim);

			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[2].getVALeft() / 2), 0, -cards_[plId]
					.getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[2].startAnimation(anim);

			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[1].getVALeft() / 2), 0, -cards_[plId]
					.getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[1].startAnimation(anim);

			anim = new TranslateAnimation(0, (cards_[plId].getVALeft() / 2)
					- (cards_[3].getVALeft() / 2), 0, -cards_[plId]
					.getVATop()
					/ 2);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[3].startAnimation(anim);

		}
			break;
		case 3: 
		{
			anim = new TranslateAnimation(0, cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[0].startAnimation(anim);

			anim = new TranslateAnimation(0, cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[2].startAnimation(anim);

			anim = new TranslateAnimation(0, cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[1].startAnimation(anim);

			anim = new TranslateAnimation(0, cards_[plId].getVALeft() / 2, 0, 0);
			anim.setDuration(ANIMATION_DURATION);
			anim.setAnimationListener(this);
			cards_[3].startAnimation(anim);
		}
			break;
		}

	}

	public void run() 
	{

	}

	public void onAnimationEnd(Animation animation) 
	{
		numAnimations_--;
				
		// Only the last of the four end callbacks takes down the cards, so none disappear
		// mid-slide.
		if (numAnimations_ == 0)
		{
			removeCardForPlayer(0);
			removeCardForPlayer(1);
			removeCardForPlayer(2);
			removeCardForPlayer(3);
		}
	}

	public void onAnimationRepeat(Animation animation) 
	{
	}

	public void onAnimationStart(Animation animation) 
	{
	}

	public void setMessage(String msg) 
	{
		msgView_.setText(msg);
		msgView_.invalidate();
	}

	public void updateWhistScore() 
	{
		// The EW bid takes precedence when both bids are non-zero; for example, NS 7 with EW 0
		// gives "Target:7(Us)", and when both are zero the line reads just "Target:".
		String targetStr = new String();

		// Reads the bids from the classic-whist game instance, whatever game the sheet is showing.
		WhistContractManager whistMgr = CardGame.getInstance(CardGame.CLASSIC_WHIST).getWhistContractManager();
		
		if (whistMgr.getTeamNSBid() != 0)
		{
			targetStr = whistMgr.getTeamNSBid() + "(Us)";
		}
		if (whistMgr.getTeamEWBid() != 0)
		{
			targetStr = whistMgr.getTeamEWBid() + "(Them)";
		}	
		
		scoreView_.setText("Target:" + targetStr);
		scoreView_.invalidate();
	}
	
	public void showCards(Trick trick)
	{
		// Clears every seat first so the cards of a previous trick do not remain.
		for (int i = 0; i < CardGame.NUM_PLAYERS; i++)
		{
			removeCardForPlayer(i);
		}

		// Shows the leader's card and then the players one, two and three seats after the leader,
		// in play order; once a lookup returns -1, the later seats are not queried.
		int player = trick.getLeadPlayer();
		if (player >= 0)
		{
			showCardForPlayer(player, trick.getCardPlayedBy(player));
		}
		if (player != -1)
		{
			player = trick.getNthPlayerAfter(1);
			if (player >= 0)
			{
				showCardForPlayer(player, trick.getCardPlayedBy(player));
			}
		}
		if (player != -1)
		{
			player = trick.getNthPlayerAfter(2);
			if (player >= 0)
			{
				showCardForPlayer(player, trick.getCardPlayedBy(player));
			}
		}
		if (player != -1)
		{
			player = trick.getNthPlayerAfter(3);
			if (player >= 0)
			{
				showCardForPlayer(player, trick.getCardPlayedBy(player));
			}
		}		
	}

	/**
	 * Returns the sheet's own area position and size, the same values used for its layout margins.
	 */
	public int getVALeft() 
	{
		return va_.getX();
	}

	public int getVATop() 
	{
		return va_.getY();
	}

	public int getVAWidth() 
	{
		return va_.getWidth();
	}

	public int getVAHeight() 
	{
		return va_.getHeight();
	}
	
	public void releaseResources()
	{
		// After this call, any other method on this view dereferences null, so it must be the last
		// one called.
		va_  = null ;
		msgView_ = null;  
		scoreView_ = null;
		
    	for (int i = 0 ; i < CardGame.NUM_PLAYERS ; i++)
    	{
    		cards_[i] = null;
   		}
    	cards_ = null;
	}


}
