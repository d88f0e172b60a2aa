/*
 * Button subclass that shows one card: assignCard sets the background to the card's image or to
 * the shared face-down image, onMeasure sizes it from Card's portrait or landscape dimensions
 * converted by ViewAreaManager, and onDraw outlines it and clips the button drawing to an inset
 * rounded frame. Placement is held in a ViewArea and in the view's own
 * RelativeLayout.LayoutParams, which getLayoutParams always returns and setState shifts when a
 * card is selected.
 */
package com.zalvanor.cards.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalvanor.baselib.ViewArea;
import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.blackjack.Card;

public class CardView extends Button {
	public static final int NORMAL = 0;
	public static final int SELECTED = 1;
	public static final int PLAYED = 2;
	
	private int selMargin_;
	private int cardNo_;
	private boolean faceDown_;
	/**
	 * Holds position and size set through the attach, offset and size methods, which only forward
	 * to it; getVALeft and getVATop read its result.
	 */
	private ViewArea va_;
	private Paint paint_;
	private RectF vrect_;
	private int state_;
	/**
	 * Owned by this view and returned by getLayoutParams, so setState edits the same object the
	 * parent lays out with.
	 */
	private RelativeLayout.LayoutParams lparam_;
	public CardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CardView(Context context) {
		super(context);
		init();
	}
	
	public CardView(Context context, int cardNo) {
        super(context);
        init();
        // init resets cardNo_ to -1, so the card number must be stored after it.
        cardNo_ = cardNo;
    }
	
	@Override
    public RelativeLayout.LayoutParams getLayoutParams() {
        return lparam_;
    }
	
	private void init() {
		selMargin_ = 0;
		state_ = NORMAL;
		va_ = new ViewArea();
		lparam_ = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		vrect_ = new RectF();
		cardNo_ = -1;
		// New views start face down with no card until assignCard runs.
		faceDown_ = true;
		
		paint_ = new Paint();
		// Stroke style makes drawRoundRect in onDraw draw only outlines, leaving the background
		// image visible.
		paint_.setStyle(Paint.Style.STROKE);
		paint_.setColor(Color.BLACK);
		paint_.setFilterBitmap(true);
	}
	
	public void setSize(int pcWidth, int pcHeight) {
		va_.setSize(pcWidth, pcHeight);
	}
	
	public void setSelectionMargin(int selMargin) {
		selMargin_ = selMargin;
	}
	
	public int getSelectionMargin() {
		return selMargin_;
	}
	
	public void setOffsetX(int pcx) {
		va_.setOffsetX(pcx);
	}
	
	public void attachToTop() {
		va_.attachToTop();
	}
	
	public void attachToBottom(){
		va_.attachToBottom();
	}
	
	public void attachRightMost() {
		va_.attachRightMost();
	}
	
	public void attachInside(ViewArea va) {
		va_.attachInside(va);
	}
	
	public void attachCenterHorizontal() {
		va_.attachCenterHorizontal();
	}
	
	public void attachCenterVertical() {
		va_.attachCenterVertical();
	}
	
	public void applySettings() {
		va_.applySettings();
	}
	
	public int getVALeft() {
		return va_.getX();
	}
	
	public int getVATop() {
		return va_.getY();
	}
	
	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        int width = measureWidth(widthMeasureSpec);
	        int height = measureHeight(heightMeasureSpec);
	        	        
	        setMeasuredDimension(width, height);
	    }

	    /**
	     * Determines the width of this view
	     * @param measureSpec A measureSpec packed into an int
	     * @return The width of the view, honoring constraints from measureSpec
	     */
	    private int measureWidth(int measureSpec) {
	        // UNSPECIFIED returns the full card width; e.g. a card 120 px wide under AT_MOST 100
	        // measures 100.
	        int result = 0;
	        int specMode = MeasureSpec.getMode(measureSpec);
	        int specSize = MeasureSpec.getSize(measureSpec);
	        int viewWidth = 0;
	        if (specMode == MeasureSpec.EXACTLY) {
	            // We were told how big to be
	            result = specSize;
	        } else {
	            // Measure the card
	            viewWidth = getViewWidth();
	            result = viewWidth;
	            if (specMode == MeasureSpec.AT_MOST) {
	                // Respect AT_MOST value if that was what is called for by measureSpec
	                result = Math.min(viewWidth, specSize);
	            }
	        }

	        return result;
	    }

	    /**
	     * Same rules as measureWidth, using the card height for the current orientation.
	     */
	    private int measureHeight(int measureSpec) {
	        int result = 0;
	        int specMode = MeasureSpec.getMode(measureSpec);
	        int specSize = MeasureSpec.getSize(measureSpec);
	        int viewHeight  = 0;

	        if (specMode == MeasureSpec.EXACTLY) {
	            // We were told how big to be
	            result = specSize;
	        } else {
	            viewHeight = getViewHeight();
	            // Measure the height
	            result = viewHeight;
	            // Respect AT_MOST value if that was what is called for by measureSpec
	            if (specMode == MeasureSpec.AT_MOST) {
	                result = Math.min(viewHeight, specSize);
	            }
	        }
	        return result;
	    }
	    
	    public int getViewHeight() {
	    	int viewHeight = 0;
	    	// Orientation is read on each call, so a rotation changes the next measure and draw
	    	// without resetting the view.
	    	if(ViewAreaManager.isPortrait()) {
	    		viewHeight = ViewAreaManager.getPxHeight(Card.getHeightPortrait());
	    	} else {
	    		viewHeight = ViewAreaManager.getPxHeight(Card.getHeightLandscape());
	    	}
	    	return viewHeight;
	    }
	    
	    public int getViewWidth() {
	    	int viewWidth = 0;
	    	if(ViewAreaManager.isPortrait()){
	    		viewWidth = ViewAreaManager.getPxWidth(Card.getWidthPortrait());
	    	} else {
	    		viewWidth = ViewAreaManager.getPxWidth(Card.getWidthLandscape());
	    	}
	    	return viewWidth;
	    }
	    
	    /**
	     * Margins move only when the state actually changes, so repeating a state does not shift
	     * the card twice. Entering SELECTED adds selMargin_ to topMargin and leaving it takes it
	     * off again; e.g. a margin of -20 moves the card up 20 px.
	     */
	    public void setState(int state) {
	    	if(state != state_) {
	    		if(state == SELECTED){
		    		lparam_.topMargin += selMargin_;
		    	} else if(state_ == SELECTED) {
		    		lparam_.topMargin -= selMargin_;
		    	}
	    		
	    		// A negative margin also grows bottomMargin by its size, so -20 on select gives
	    		// topMargin -20 and bottomMargin +20, undone on leaving SELECTED; moves between
	    		// NORMAL and PLAYED change no margin.
	    		if(selMargin_ < 0) {
	    			if(state == SELECTED) {
	    				lparam_.bottomMargin += -selMargin_;
	    			} else if(state_ == SELECTED) {
	    				lparam_.bottomMargin -= -selMargin_;
	    			}
	    		}
	    	}
	    	
	    	// Runs even when the state is unchanged, reapplying the params and forcing a redraw.
	    	setLayoutParams(lparam_);
	    	state_ = state;
	    	
	       	this.invalidate();
	    }
	    
	    public int getState() {
	    	return state_;
	    }
	    
	    @Override
	    protected void onDraw(Canvas canvas) {
	    	canvas.save();
	    	// Insets the frame 0.8 px per side; e.g. a 100 px wide card spans 0.8 to 99.2.
	    	vrect_.left = 0.8f;
	    	vrect_.top = 0.8f;
	    	vrect_.right = vrect_.left + getViewWidth() - 1.6f ;
	    	vrect_.bottom = vrect_.top + getViewHeight() - 1.6f;
	    	canvas.drawRoundRect(vrect_, 2.5f, 2.5f, paint_); 
	    	canvas.drawRoundRect(vrect_, 0.2f, 0.2f, paint_); 
            // Clipping after the outlines keeps the button's own drawing inside the frame, and
            // save/restore stops the clip reaching later drawing on the canvas.
            canvas.clipRect(vrect_);
            super.onDraw(canvas);
            canvas.restore();
	    }
	    
	    public void assignCard(int cardNo, boolean faceDown)  {
	    	cardNo_ = cardNo;
	    	faceDown_ = faceDown;
	    	// cardNo_ keeps the real card even when face down, so the face can be shown later by
	    	// assigning again with faceDown false.
	    	if(faceDown) {
	    		setBackgroundResource(Card.getImageResource(-1));
	    	} else {
	    		setBackgroundResource(Card.getImageResource(cardNo));
	    	}
	    }
	    
	    public int getCardNo() {
	    	return cardNo_;
	    }
	    
	    public boolean isFaceDown(){
	    	return faceDown_;
	    }
	    
	    public void releaseResources() {
	    	// After this, onDraw and the layout forwarding methods dereference null fields, so
	    	// call it only once the view is no longer drawn or laid out.
	    	paint_ = null;
	    	vrect_ = null;
	    	va_ = null;
	    }
}
