/*
 * Owns an optional AnimationThread and forwards start, stop and view registration to it.
 */
package com.zalvanor.baselib;

public class Game {

	AnimationThread animThread_;
	
	public Game(boolean needThread) {
		if (needThread)
			animThread_ = new AnimationThread();
		else
			animThread_ = null;
	}
	
	public void startThread() {
		if (animThread_ != null) {
			animThread_.setRunning(true);
			// A Thread can be started only once, so a second call would throw.
			animThread_.start();
		}
	}
	
	public void stopThread() {
		if (animThread_ != null) {
			animThread_.setRunning(false);
			// Dropping the thread makes later startThread and addAnimatedView calls no-ops.
			animThread_ = null;
		}
	}

	public void addAnimatedView(AnimationCycle animView) {
		if (animThread_ != null) {
			animThread_.addAnimatedView(animView);
		}
		
	}
}
