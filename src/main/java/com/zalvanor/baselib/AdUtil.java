/*
 * Picks one of a fixed list of bundled HTML asset pages at random and loads it into a WebView, and
 * reports whether the default locale's language is English.
 */
package com.zalvanor.baselib;

import android.webkit.WebView;

import java.util.Locale;

public class AdUtil {

	static private final String inHouseAds[] = {
		"file:///android_asset/bellslot.html",
		"file:///android_asset/touchbowling.html",
		"file:///android_asset/picpuzzle.html",
		"file:///android_asset/bonus-slot.html",
		"file:///android_asset/poker-slot.html",
		"file:///android_asset/roulette.html",
		"file:///android_asset/fruitslot.html",
		"file:///android_asset/vidpoker.html",
		"file:///android_asset/whist.html",
		"file:///android_asset/blackjack.html",
		"file:///android_asset/bridge.html"	};

	static public void loadInHouseAd(WebView webview, int except) {
		if (webview != null) {
			// Draws 0..99 and reduces it modulo 11 to get an index 0..10; if it equals the
			// excluded index, the bowling page loads instead.
			int adIndex = BaseUtil.getRandomNumber(100) % inHouseAds.length;
			if (adIndex == except)
				webview.loadUrl("file:///android_asset/touchbowling.html"); // if the excluded ad is picked, show touch bowling instead
			else
				webview.loadUrl(inHouseAds[adIndex]);
		}
	}
	
	/**
	 * Matches only the bare language code "en", so any English region counts.
	 */
	static public boolean isEnglishLocale() {
		return Locale.getDefault().getLanguage().equals("en");
	}
	
}
