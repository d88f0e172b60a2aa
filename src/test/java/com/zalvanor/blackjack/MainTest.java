/*
 * Launches the menu with chosen saved credits and checks the credits text, the ad page the web
 * view loads, where its links go, and what Submit, Back, Exit and Restore do to the leaderboard
 * and the credits; each test begins from Ui.coldStart().
 */
package com.zalvanor.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu: credits, the in-house ad and the leaderboard's buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() {
		Ui.coldStart();
	}

	@Test
	public void startShowsNoCreditsAndAnInHouseAd() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(Main.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name);
		// Twenty launches, each of which must load a local asset page other than blackjack.html.
		for (int i = 0; i < 20; i++) {
			Main main = Ui.launch().get();
			assertEquals("Credits: 0", Ui.text(main, R.id.scoreText));
			String url = shadowOf((WebView) main.findViewById(R.id.qui_adview)).getLastLoadedUrl();
			assertTrue(url, url.matches("file:///android_asset/[a-z-]+\\.html"));
			assertNotEquals("file:///android_asset/blackjack.html", url);
		}
	}

	@Test
	public void adLinkOpensInAnotherApp() {
		Main main = Ui.launch().get();
		WebView ad = main.findViewById(R.id.qui_adview);
		// Returning true means the web view does not load the link itself; the menu starts a view
		// intent for it instead.
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "market://search?q=whist"));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://search?q=whist", view.getDataString());
	}

	static ActivityController<Main> launchWithCredits(long credits) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Main", 0).edit()
				.putLong("credits", credits).commit();
		return Ui.launch();
	}

	static String leaderboard(Main main) {
		Ui.click(main, "Leaderboard");
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void submitExitAndBackSendTheCreditsToTheLeaderboard() {
		Main main = launchWithCredits(70).get();
		assertEquals("No scores yet", leaderboard(main));
		Ui.click(main, "Submit");
		assertEquals("R74: $70\n", leaderboard(main));
		main = launchWithCredits(90).get();
		// The back key is consumed without finishing the menu, yet the 90 credits still reach the
		// board, replacing 70.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.isFinishing());
		assertEquals("R74: $90\n", leaderboard(main));
		main = launchWithCredits(110).get();
		Ui.click(main, "Exit");
		// Exit finishes the menu and sends 110 as well.
		assertTrue(main.isFinishing());
		assertEquals("R74: $110\n", leaderboard(main));
	}

	@Test
	public void restoreRaisesTheCreditsToTheBestSubmittedScoreAndSavesThem() {
		Main main = launchWithCredits(70).get();
		Ui.click(main, "Submit");
		main = launchWithCredits(30).get();
		Ui.click(main, "Restore");
		assertEquals("Credit restore SUCCESSFUL!, your credit score is: 70", Ui.toast());
		// Restore lifts 30 to the 70 submitted earlier, and a new launch shows 70, so the raised
		// value was saved.
		assertEquals("Credits: 70", Ui.text(main, R.id.scoreText));
		assertEquals("Credits: 70", Ui.text(Ui.launch().get(), R.id.scoreText));
		// A restore never lowers the credits.
		main = launchWithCredits(90).get();
		Ui.click(main, "Restore");
		// With 90 above the best 70 submitted, the credits stay 90.
		assertEquals("Credits: 90", Ui.text(main, R.id.scoreText));
	}

	@Test
	public void restoreFailsWithNothingSubmitted() {
		Main main = Ui.launch().get();
		Ui.click(main, "Restore");
		// With nothing submitted the restore fails and the credits stay 0.
		assertTrue(Ui.toast().startsWith("Credit restore FAILED"));
		assertEquals("Credits: 0", Ui.text(main, R.id.scoreText));
	}
}
