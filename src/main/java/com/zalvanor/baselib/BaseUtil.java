/*
 * Shared static helpers: a single Random for draws and shuffles, a static ID counter, horizontal
 * bitmap joining, rectangle resizing and logging.
 */
package com.zalvanor.baselib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

public class BaseUtil {
	final static Random random_ = new Random();
	/**
	 * getNextID hands out this value then increments it; setViewRectID restarts the sequence.
	 */
	private static int viewRectID_ = 0;

	public static int getNextID() {
		return viewRectID_++;
	}
	public static int getRandomNumber(int limit) {
		// limit must be positive, since Random.nextInt rejects zero or negative bounds; result is
		// 0..limit-1.
		return random_.nextInt(limit);
	}

	public static void setViewRectID(int id) {
		viewRectID_ = id;
	}
	
	/**
	 * Output height comes from b1 only; bitmaps are laid left to right, e.g. widths 10, 20, 30
	 * give a 60-wide image with b3 at x=30.
	 */
	public static Bitmap combineImages(Bitmap b1, Bitmap b2, Bitmap b3) {
		int height, width;
		height = b1.getHeight();
		width  = b1.getWidth()+b2.getWidth(); // nothing to do with height
		if (b3 != null)
			width += b3.getWidth(); // nothing to do with height
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(newBitmap);

		comboImage.drawBitmap(b1, 0f, 0f, null);
		comboImage.drawBitmap(b2, b1.getWidth(), 0f, null);
		if (b3 != null)
			comboImage.drawBitmap(b3, b1.getWidth()+b2.getWidth(), 0f, null);
		return newBitmap;
	}

	/**
	 * Moves every edge outward by delta, so a 10x10 rect with delta 2 becomes 14x14; negative
	 * delta shrinks it.
	 */
	public static void modifyRect(Rect r, int delta) {
		r.left -= delta;
		r.right += delta;
		r.top -= delta;
		r.bottom += delta;
	}

	public static void insetRect(Rect r, int deltax, int deltay) {
		r.left -= deltax;
		r.right += deltax;
		r.top -= deltay;
		r.bottom += deltay;
	}

	public static void LogRect(Rect r) {
		Log.i("RECT:", r.left+","+r.top+","+r.right+","+r.bottom);
	}
	
	public static void swap(ArrayList<Integer> intList, int a, int b) {
		int t = intList.get(a);
		intList.set(a, intList.get(b));
		intList.set(b, t);
	}
	
	/**
	 * Performs size random swaps of two random positions; a == b is a no-op, and an empty list
	 * does nothing.
	 */
	public static void shuffle(ArrayList<Integer> array) {
		int a,b, arraySize=array.size();
		for (int i = 0; i < arraySize; i++) {
			a = random_.nextInt(arraySize);
			b = random_.nextInt(arraySize);
			swap(array, a, b);
			
		}
	}
	
}
