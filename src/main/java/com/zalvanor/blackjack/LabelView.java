/*
 * Label view that paints a dark gray rounded rectangle behind centered text. onDraw paints the
 * background first so the superclass text is drawn over it.
 */
package com.zalvanor.blackjack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;

import com.zalvanor.baselib.BaseTextView;

public class LabelView extends BaseTextView {

	
	public LabelView(Context context) {
		super(context);
		paint_.setColor(Color.DKGRAY);
		setGravity(Gravity.CENTER);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawRoundRect(va_.getRectF(), 4.0f,4.0f, paint_);
		super.onDraw(canvas);
	}
	
	
}
