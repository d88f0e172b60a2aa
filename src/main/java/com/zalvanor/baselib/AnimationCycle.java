/*
 * Per-frame contract that AnimationThread calls: update, lock a canvas, draw if non-null, unlock.
 */
package com.zalvanor.baselib;

import android.graphics.Canvas;

public interface AnimationCycle {
	void doUpdate();
	Canvas lockSurface();
	void doDraw(Canvas canvas);
	void unlockSurface(Canvas canvas);
}
