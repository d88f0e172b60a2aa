/*
 * Counter whose increments take effect only while it is not paused.
 */
package com.zalvanor.baselib;

public class Counter {
	private int count_;
	private boolean isPaused_;
	
	public Counter() {
		super();
		count_ = 0;
		// Starts paused, so increment does nothing until start is called.
		isPaused_ = true;
	}
	
	public void pause() {
		isPaused_ = true;
	}
	
	public void start() {
		isPaused_ = false;
		// start also zeroes the count, unlike resuming.
		count_ = 0;
	}
	
	public void reset() {
		count_ = 0;
	}
	
	public int getCount() {
		return count_;
	}
	
	public void increment() {
		if (isPaused_ == false)
			count_++;
	}

	public boolean isPaused() {
		return isPaused_;
	}

}
