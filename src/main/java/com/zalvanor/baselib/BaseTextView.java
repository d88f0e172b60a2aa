package com.zalvanor.baselib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A TextView whose size comes from its ViewArea, in percent of the screen, rather than from its
 * text.
 */
public class BaseTextView extends TextView {
	
	protected ViewArea va_;
	protected RelativeLayout.LayoutParams lparam_;
	protected Paint paint_;

	public BaseTextView(Context context) {
		super(context);
		va_ = new ViewArea();
		lparam_ = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		paint_ = new Paint();
		paint_.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * Always returns the params created in the constructor, whatever was passed to addToLayout.
	 */
	@Override
	public RelativeLayout.LayoutParams getLayoutParams() {
		return lparam_;
	}
	
	public void addToLayout(RelativeLayout rlayout, RelativeLayout.LayoutParams lparam) {
		rlayout.addView(this, lparam);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // We can’t use getWidth() to retrieve the width of our view. Because
	    // the flow of execution has not yet passed onSizeChanged(), we don’t
	    // have a value stored for width. Therefore, we calculate the width
	    // by ourselves based on the spec given to us by the parent. A more
	    // sophisticated component should consider the padding and margin as well.
	    int desiredWidth = measureWidth(widthMeasureSpec);
	    int desiredHeight= measureHeight(heightMeasureSpec);
	    setMeasuredDimension(desiredWidth, desiredHeight);

	}

	/**
	 * EXACTLY takes the parent's size. Otherwise the ViewArea width is used, capped by specSize
	 * under AT_MOST. For example, an area of 300 px with AT_MOST 250 gives 250, and UNSPECIFIED
	 * gives 300.
	 */
	private int measureWidth(int measureSpec) {
	       int result = 0;
	       int specMode = MeasureSpec.getMode(measureSpec);
	       int specSize = MeasureSpec.getSize(measureSpec);
	        
	       if (specMode == MeasureSpec.EXACTLY) {
	         // We were told how big to be
	         result = specSize;
	       } else {
	        // Use the width of the view area
	         result = getViewWidth();
	         if (specMode == MeasureSpec.AT_MOST) {
	           // Respect AT_MOST value if that was what is called for by measureSpec
	           result = Math.min(result, specSize);
	         }
	       }
	       return result;
	 }
	 
	 /**
	  * Same rules as measureWidth, applied to the ViewArea height.
	  */
	 private int measureHeight(int measureSpec) {
	       int result = 0;
	       int specMode = MeasureSpec.getMode(measureSpec);
	       int specSize = MeasureSpec.getSize(measureSpec);
	        
	       if (specMode == MeasureSpec.EXACTLY) {
	         // We were told how big to be
	         result = specSize;
	       } else {
	         // Use the height of the view area
	         result = getViewHeight();
	         if (specMode == MeasureSpec.AT_MOST) {
	           // Respect AT_MOST value if that was what is called for by measureSpec
	           result = Math.min(result, specSize);
	         }
	       }
	       return result;
	 }
	 
	 
	/**
	 * This is the height of the laid-out rectangle, which stays 0 until applySettings() has run;
	 * setSize() alone does not change it.
	 */
	public int getViewHeight() {
		return va_.getHeight();
	}

	public int getViewWidth() {
		return va_.getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Takes percentages of the screen width and height. Call applySettings() afterwards for the
	 * size to take effect.
	 */
	public void setSize(int pcWidth, int pcHeight) {
		va_.setSize(pcWidth, pcHeight);
	}
	
	/**
	 * The offset is a percentage of the screen, converted to pixels at call time.
	 */
	public void setOffsetX(int pcx) {
		va_.setOffsetX(pcx);	}

	public void setOffsetY(int pcy) {
		va_.setOffsetY(pcy);
	}

	public void attachToTop() {
		va_.attachToTop();
	}

	public void attachToBottom() {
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
	/**
	 * Recomputes the rectangle. A view passed to attachInside must already have had its own
	 * settings applied.
	 */
	public void applySettings() {
		va_.applySettings();
	}
	
	public int getVALeft() {
		return va_.getX();
	}

	public int getVATop() {
		return va_.getY();
	}
	
}
