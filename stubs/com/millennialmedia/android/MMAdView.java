/*
 * Stand-in for the ad service's banner view: getAd shows a plain placeholder instead of fetching
 * an ad.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MMAdView extends TextView {

	private MMRequest request_;

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMMRequest(MMRequest request) {
		request_ = request;
	}

	/** Shows the placeholder once a request has been set. */
	public void getAd() {
		if (request_ != null) {
			setBackgroundColor(Color.LTGRAY);
			setTextColor(Color.BLACK);
			setGravity(Gravity.CENTER);
			setText("Ad");
		}
	}
}
