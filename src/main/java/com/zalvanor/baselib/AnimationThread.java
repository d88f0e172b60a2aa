/*
 * Background loop that, while running, updates and redraws every registered AnimationCycle in list
 * order.
 */
package com.zalvanor.baselib;

import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;

public class AnimationThread extends Thread {
	/**
	 * Volatile so that setRunning(false) from another thread ends the loop.
	 */
	private volatile boolean isRunning_;
	private ArrayList<AnimationCycle> animObjectList_;
	
	public AnimationThread() {
		isRunning_ = false;
		animObjectList_ = new ArrayList<AnimationCycle>();
	}
	
	@Override
	public void run() {
		// Loops with no sleep; frame pacing rests on lockSurface.
		while(isRunning_) {
			Log.d("", "Thread is running");
	        Canvas canvas = null;
			for(AnimationCycle animObj : animObjectList_) {

				animObj.doUpdate();
				canvas = animObj.lockSurface();
				// Drawing and unlocking are skipped when no canvas is available.
				if (canvas != null) {
					animObj.doDraw(canvas);
					animObj.unlockSurface(canvas);
				}
			}
		}
	}

	public void setRunning(boolean isRunning) {
		isRunning_ = isRunning;
	}
	
	public void addAnimatedView(AnimationCycle animObj) {
		animObjectList_.add(animObj);
	}
}
