/*
 * ViewArea that also tracks a pressed toggle and a hidden flag.
 */
package com.zalvanor.baselib;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ButtonArea extends ViewArea {

	private boolean pressed_;
	private boolean hidden_;
	
	public ButtonArea() {
		super();
		pressed_ = false;
		hidden_ = false;
	}

	@Override
	public void doDraw(Canvas canvas, Paint paint) {
		// Draws exactly as ViewArea does, ignoring both flags; callers consult isPressed and
		// isHidden themselves.
		super.doDraw(canvas, paint);
	}
	
	public void toggle() {
		pressed_ = !pressed_;
	}

	public boolean isPressed() {
		return pressed_;
	}
	
	public void setHidden(boolean hide) {
		hidden_ = hide;
	}
	
	public boolean isHidden() {
		return hidden_;
	}
	
}
