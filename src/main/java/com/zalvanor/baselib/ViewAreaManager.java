/*
 * Holds static screen size and orientation, and converts percentages of screen width or height
 * into pixels for ViewArea layout.
 */
package com.zalvanor.baselib;

import android.content.res.Configuration;

public class ViewAreaManager {
	private static int screenX_;
	private static int screenY_;
	private static int screenWidth_;
	private static int screenHeight_;
	private static int orientation_;
	
	/**
	 * Position codes read by ViewArea.applySettings to place an area at an edge, after another
	 * area, or centered.
	 */
	final static int POS_UNKNOWN = -1;
	final static int POS_TOP     = 0;
	final static int POS_BOTTOM  = 1;
	final static int POS_BELOW   = 2;  // attach after this view on y-axis
	final static int POS_FIRST   = 3;  // attach it at first position
	final static int POS_AFTER   = 4;  // attach it after this view
	final static int POS_RIGHTMOST = 5; // attach it at the right edge
	final static int POS_CENTERX   = 6; // center it on the x-axis
	final static int POS_CENTERY   = 7; // center it on the y-axis

	public static void setScreenDimension(int x, int y, int width, int height) {
		screenX_ = x;
		screenY_ = y;
		screenWidth_ = width;
		screenHeight_ = height;
	}

	public static void setOrientation(int orientation) {
		orientation_ = orientation;
		// Swaps stored width and height so width is the shorter side in portrait and the longer
		// otherwise; call setScreenDimension first, or the dimensions are left unswapped.
		if (orientation ==  Configuration.ORIENTATION_PORTRAIT) {
			if (screenWidth_ > screenHeight_) {
				int temp = screenWidth_;
				screenWidth_ = screenHeight_;
				screenHeight_ = temp;				
			}
		} else {
			if (screenWidth_ < screenHeight_) {
				int temp = screenWidth_;
				screenWidth_ = screenHeight_;
				screenHeight_ = temp;				
			}
		}
	}
	public static boolean isPortrait() {
		return orientation_ == Configuration.ORIENTATION_PORTRAIT;
	}

	public static int getPxWidth(int pcwidth) {
		// Rounds to nearest pixel: width 1080 with 33 gives 356.4+0.5, truncated to 356.
		return (int) ((screenWidth_*pcwidth)/100.0+0.5);
	}

	public static int getPxHeight(int pcheight) {
		return (int) ((screenHeight_*pcheight)/100.0+0.5);
	}

	public static int getTextSize(int pcheight, int minSize, int maxSize) {
		// Same rounding as getPxHeight, then clamped: height 1920 with 3 gives 58, and a maxSize
		// of 40 makes it 40.
		int size =  (int) ((screenHeight_*pcheight)/100.0+0.5);
		if (size > maxSize)
			size = maxSize;
		else if (size < minSize)
			size = minSize;
		return size;
	}

	public static int getScreenWidth() {
		return screenWidth_;
	}
	
	public static int getScreenHeight() {
		return screenHeight_;
	}

}
