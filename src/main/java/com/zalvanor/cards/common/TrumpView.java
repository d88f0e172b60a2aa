/*
 * Draws a small panel for the current trump suit: a border in the somewhat_yellow colour, the
 * suit's icon centred near the top, and a "Trump" label beneath. Sizes are percentages that differ
 * between portrait and landscape, and the constructor picks them once. The icon follows the game's
 * trump suit at each draw, so no icon appears until setGameObject is called. The label is a
 * separate view, which addToLayout places next to the panel.
 */
package com.zalvanor.cards.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.zalvanor.baselib.BaseView;
import com.zalvanor.baselib.ViewArea;
import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.blackjack.CardGame;
import com.zalvanor.blackjack.LabelView;
import com.zalvanor.blackjack.R;

public class TrumpView  extends BaseView {
	private CardGame gameRef_;
	
	private ViewArea iconArea_;
	private ViewArea va_;
	private LabelView label_;
	private Bitmap spadeImage_;
	private Bitmap heartImage_;
	private Bitmap clubImage_;
	private Bitmap diamondImage_;
	
	RelativeLayout.LayoutParams lparam_;
	private Paint paint_;

	public TrumpView(Context context) {
		super(context);
		gameRef_ = null;
		va_ = new ViewArea();
		if (ViewAreaManager.isPortrait()) {
			va_.setSize(15, 8);
		}
		else {
			
			va_.setSize(6, 8);
		}
		va_.applySettings();
		
		// The icon area sits inside va_, offset one unit down from its top and centred
		// horizontally.
		iconArea_ = new ViewArea();
		iconArea_.setBounds(false);
		if (ViewAreaManager.isPortrait()) {
			iconArea_.setSize(6, 5);
		}
		else {
			
			iconArea_.setSize(4, 5);
		}
		iconArea_.setOffsetY(1);
		iconArea_.attachInside(va_);
		iconArea_.attachCenterHorizontal();
		iconArea_.applySettings();
		
		// The label is attached to the bottom of va_, so its own area, not this view, decides
		// where it is drawn.
		label_ = new LabelView(context);
		if (ViewAreaManager.isPortrait()) {
			label_.setSize(15, 3);
		}
		else {
			
			label_.setSize(8, 3);
		}
		label_.attachInside(va_);
		label_.attachToBottom();
		label_.applySettings();
		label_.setTextSize(8);
		label_.setOffsetY(1);
		label_.setGravity(Gravity.CENTER_HORIZONTAL);
		label_.setTextColor(Color.BLACK);
		label_.setText("Trump");
				
		spadeImage_ = BitmapFactory.decodeResource(context.getResources(), R.drawable.spade_trump);
		heartImage_ = BitmapFactory.decodeResource(context.getResources(), R.drawable.heart_trump);
		clubImage_ = BitmapFactory.decodeResource(context.getResources(), R.drawable.club_trump);
		diamondImage_ = BitmapFactory.decodeResource(context.getResources(), R.drawable.diamond_trump);

		// Wrap-content params with a 2 px left and top margin place the panel near its parent's
		// top-left corner.
		lparam_ = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparam_.setMargins(2, 2, 0, 0);

		paint_ = new Paint();
		paint_.setColor(context.getResources().getColor(R.color.somewhat_yellow));
		// Bitmap filtering smooths the suit icons when they are drawn scaled.
		paint_.setFilterBitmap(true);
	}
	
    public void addToLayout(RelativeLayout llayout) {
		llayout.addView(this, lparam_);
		RelativeLayout.LayoutParams lp = label_.getLayoutParams();
    	// The label is placed at its own view-area top and added as a sibling of this view, not as
    	// a child.
    	lp.topMargin = label_.getVATop();
		llayout.addView(label_, lp);
	}
	
	/**
	 * Both sizes come from the outer area, so the panel reports the size of the bordered box.
	 */
	@Override
	protected int getViewHeight() {
		return va_.getHeight();
	}
	@Override
	protected int getViewWidth() {
		return va_.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the border.
		va_.doDraw(canvas, paint_);
		
		// Without a game only the border is drawn, and a suit outside 0 to 3 also draws no icon.
		if (gameRef_ != null) {
			// Trump suit: 0 spade, 1 heart, 2 club, 3 diamond.
			switch (gameRef_.getTrumpSuit()) {
			case 0:
				iconArea_.setImage(spadeImage_);
				iconArea_.doDraw(canvas, paint_);
				break;
			case 1:
				iconArea_.setImage(heartImage_);
				iconArea_.doDraw(canvas, paint_);
				break;
			case 2:
				iconArea_.setImage(clubImage_);
				iconArea_.doDraw(canvas, paint_);
				break;
			case 3:
				iconArea_.setImage(diamondImage_);
				iconArea_.doDraw(canvas, paint_);
				break;
			}
		}
	}

	public void setGameObject(CardGame game) {
		gameRef_ = game;
	}

	public void releaseResources() {
		// Drops the icon area, the label and all four bitmaps so they can be garbage-collected;
		// the border area and paint remain.
		iconArea_.setImage(null);
		iconArea_ = null;
		label_ = null;
		spadeImage_ = null;
		heartImage_ = null;
		clubImage_ = null;
		diamondImage_ = null;
	}
}
