package com.zalvanor.baselib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View whose size comes from getViewWidth() and getViewHeight(), in pixels, rather than from
 * its content; measured by the same rules as BaseTextView.
 */
public abstract class BaseView extends View {

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context) {
		super(context);
	}

	/**
	 * EXACTLY takes the parent's size; otherwise the view's own size, capped under AT_MOST.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(getViewWidth(), widthMeasureSpec),
				resolveSize(getViewHeight(), heightMeasureSpec));
	}

	protected abstract int getViewWidth();

	protected abstract int getViewHeight();
}
