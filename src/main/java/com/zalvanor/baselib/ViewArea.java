package com.zalvanor.baselib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A rectangle placed in screen pixels from percentage sizes and offsets. Settings take effect only
 * in applySettings().
 */
public class ViewArea {
    
	private int  color_;
	private Paint.Style style_;
	private int height_;
	private int width_;

	private Rect    rect_;
	private ViewArea refViewX_; // if not null , the left of the text view is relative to this view
	private ViewArea refViewY_; // if not null , the top of the text view is relative to this view
	private ViewArea refView_;  // view inside which this view is placed
	private int     offsetX_; // offset small ammount in the x-direction
	private int     offsetY_; // offset small ammount in the y-direction
	private int refPosX_; // special positioning on x-axis like rightmost, center etc
	private int refPosY_; // special positioning on y-axis like bottom, center etc
	private Bitmap img_;
	private Rect   imgSrcRect_;
	private RectF roundedRect_;
	private boolean bounds_;
	
	public ViewArea() {
		rect_ = new Rect();
		refViewX_ = null;
		refViewY_ = null;
		refView_  = null;
		offsetX_ = 0;
		offsetY_ = 0;
		refPosX_ = ViewAreaManager.POS_UNKNOWN;
		refPosY_ = ViewAreaManager.POS_UNKNOWN;
		img_     = null;
		imgSrcRect_ = null;
		roundedRect_ = new RectF();
		bounds_ = true;
	}
	
	public void setBounds(boolean bounds) {
		bounds_ = bounds;
	}
	public void setRefViewX(ViewArea va) {
		refViewX_ = va;
	}
	
	public void setRefViewY(ViewArea va) {
		refViewY_ = va;
	}
	
	/**
	 * The offset is a percent of the screen width at call time; later screen changes do not
	 * rescale it.
	 */
	public void setOffsetX(int pcOffsetX) {
		offsetX_ = ViewAreaManager.getPxWidth(pcOffsetX);
	}

	public void setOffsetY(int pcOffsetY) {
		offsetY_ = ViewAreaManager.getPxHeight(pcOffsetY);
	}

	public void attachToTop() {
		refPosY_ = ViewAreaManager.POS_TOP; 
	}
	
	public void attachToBottom() {
		refPosY_ = ViewAreaManager.POS_BOTTOM; 
	}
	
	public void attachFirst() {
		refPosX_ = ViewAreaManager.POS_FIRST; 
	}

	public void attachRightMost() {
		refPosX_ = ViewAreaManager.POS_RIGHTMOST; 
	}
	
	/**
	 * The left edge is placed at va's right edge as of the next applySettings().
	 */
	public void attachAfter(ViewArea va) {
		setRefViewX(va);
		refPosX_ = ViewAreaManager.POS_AFTER;
	}
	
	public void attachBelow(ViewArea va) {
		setRefViewY(va);
		refPosY_ = ViewAreaManager.POS_BELOW;
	}
	
	/**
	 * Positions become relative to va's top-left corner, and bottom, rightmost and center
	 * alignment use va's size instead of the screen's.
	 */
	public void attachInside(ViewArea va) {
		refView_ = va;
	}
	
	public void attachCenterHorizontal() {
		refPosX_ = ViewAreaManager.POS_CENTERX;
	}

	public void attachCenterVertical() {
		refPosY_ = ViewAreaManager.POS_CENTERY;
	}

	public void setSize(int pcWidth, int pcHeight) {
		width_ = ViewAreaManager.getPxWidth(pcWidth);
		height_ = ViewAreaManager.getPxHeight(pcHeight);
	}
	
	/**
	 * Resets placement but keeps the size, image and bounds flag. The new rect has zero size until
	 * applySettings().
	 */
	public void clearSettings() {
		rect_ = new Rect();
		refViewX_ = null;
		refViewY_ = null;
		refView_  = null;
		offsetX_ = 0;
		offsetY_ = 0;
		refPosX_ = ViewAreaManager.POS_UNKNOWN;
		refPosY_ = ViewAreaManager.POS_UNKNOWN;
	}
	
	/**
	 * Reference views are read through their current rectangles, so apply their settings first.
	 * The order is reference edges, enclosing view, offset, then alignment. For example, with
	 * screen width 1080, width 200, POS_CENTERX and an offset of 10, left = 10 + 440 = 450.
	 */
	public void applySettings() {
		int x  = 0;
		int y  = 0;
		
		if (refViewX_ != null) {
			x += refViewX_.getX(); // start from the reference view's left
			x += refViewX_.getWidth(); // attach it after this one
		}
		if (refViewY_ != null) {
			y += refViewY_.getY(); // start from the reference view's top
			y += refViewY_.getHeight(); // attach it after this one
		}
		if (refView_ != null) {
			x += refView_.getX(); // relative to the enclosing view
			y += refView_.getY(); // relative to the enclosing view
		}
		x += offsetX_;
		y += offsetY_;
		
		rect_.left = x;
		rect_.top = y;
		// These alignments add to the position already computed, so offsets still apply on top of
		// them.
		if (refPosY_ == ViewAreaManager.POS_BOTTOM) {
			if (refView_ == null)
				rect_.top += ViewAreaManager.getScreenHeight()-height_;
			else
				rect_.top += refView_.getHeight() - height_;
		}
		if (refPosX_ == ViewAreaManager.POS_RIGHTMOST) {
			if (refView_ == null)
				rect_.left += ViewAreaManager.getScreenWidth() - width_;
			else
				rect_.left += refView_.getWidth() - width_;
		}
		
		if (refPosX_ == ViewAreaManager.POS_CENTERX) {
			int parentWidth;
			if (refView_ == null)
				 parentWidth = ViewAreaManager.getScreenWidth();
			else
				 parentWidth = refView_.getWidth();
			// Integer division truncates, and an area wider than its parent gets a negative shift.
			int offsetx = (parentWidth - width_)/2;
			rect_.left += offsetx;
		}
		if (refPosY_ == ViewAreaManager.POS_CENTERY) {
			int parentHeight;
			if (refView_ == null)
				 parentHeight = ViewAreaManager.getScreenHeight();
			else
				 parentHeight = refView_.getHeight();
			int offsety = (parentHeight - height_)/2;
			rect_.top += offsety;
		}
		
		
		// Right and bottom follow from the stored size, so getWidth() and getHeight() report the
		// setSize values from here on.
		rect_.right = rect_.left + width_;
		rect_.bottom = rect_.top + height_;	
		updateRectF();
	}
	
	public int getX() {
		return rect_.left;
	}

	public int getY() {
		return rect_.top;
	}

	public int getWidth() {
		return rect_.width();
	}
	
	public int getHeight() {
		return rect_.height();
	}
	
	/**
	 * Rect.contains excludes the right and bottom edges and is false for an empty rect.
	 */
	public boolean isPointInside(int x, int y) {
		return rect_.contains(x, y);
	}

	/**
	 * The casts truncate toward zero, so 9.9 tests pixel 9.
	 */
	public boolean isPointInside(float fx, float fy) {
		int x = (int)fx, y = (int)fy;
		return rect_.contains(x, y);
	}

	// default; do nothing; can be overriden
	public void doUpdate() {
		
	}
	public RectF getRectF() {
		return roundedRect_;
	}
	private void updateRectF() {
		roundedRect_.left = rect_.left;
		roundedRect_.top = rect_.top;
		roundedRect_.right = rect_.right;
		roundedRect_.bottom = rect_.bottom;
	}
	
	/**
	 * Draws the whole rect with the caller's paint before the image. The outline is drawn as a
	 * blue stroke, after which the caller's colour and style are put back.
	 */
	public void doDraw(Canvas canvas, Paint paint) {
		canvas.drawRect(rect_, paint);
          
		if (img_ != null)
			canvas.drawBitmap(img_, imgSrcRect_, rect_, paint);
		// draw a small rounded rect to check the alignment
		if (bounds_) { 
			updateRectF();

			savePaint(paint);
			paint.setColor( Color.BLUE ); 
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(roundedRect_, 4.0f, 4.0f, paint);
			restorePaint(paint);
			
		}
	}
	
	/**
	 * The source rect covers the whole bitmap. A null image leaves an empty source rect and skips
	 * drawing.
	 */
	public void setImage(Bitmap image) {
		img_ = image;
		imgSrcRect_ = new Rect();
		if (image != null) {
			imgSrcRect_.right = image.getWidth();
			imgSrcRect_.bottom = image.getHeight();
		}
	}

	/**
	 * Holds only one saved state, so a second save overwrites the first.
	 */
	protected void savePaint(Paint paint) {
		color_ = paint.getColor();
		style_ = paint.getStyle();
	}
	
	protected void restorePaint(Paint paint) {
		paint.setColor(color_);
		paint.setStyle(style_);
	}

}
