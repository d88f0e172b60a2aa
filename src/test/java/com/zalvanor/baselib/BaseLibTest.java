/*
 * Checks the shared layout and helper code under Robolectric: percents become pixels for the
 * current orientation, areas are placed from offsets, alignment and other areas, views measure
 * within their parent's limits, counters count, shuffles and rect helpers behave, and the frame
 * loop runs and stops. ViewAreaManager keeps static screen state, so each layout test sets the
 * screen and orientation itself before building areas.
 */
package com.zalvanor.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.zalvanor.cards.common.TrumpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The library parts under the games: placement, sizes, counting, shuffling and the frame loop. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibTest {

	@Test
	public void theScreenTurnsWithItsOrientationAndPercentsBecomePixels() {
		ViewAreaManager.setScreenDimension(0, 0, 1080, 1920);
		ViewAreaManager.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		assertFalse(ViewAreaManager.isPortrait());
		assertEquals(1920, ViewAreaManager.getScreenWidth());
		assertEquals(1080, ViewAreaManager.getScreenHeight());
		// Landscape swaps the sides, so 7 percent is taken of 1920 (134.4) for width and of 1080
		// (75.6) for height, the results rounded to the nearest pixel.
		assertEquals(134, ViewAreaManager.getPxWidth(7));
		assertEquals(76, ViewAreaManager.getPxHeight(7));
		// The expected sizes are the bounds passed in: 18, the third argument, for 3, and 12, the
		// second, for 0.
		assertEquals(18, ViewAreaManager.getTextSize(3, 12, 18));
		assertEquals(12, ViewAreaManager.getTextSize(0, 12, 18));
		ViewAreaManager.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		assertTrue(ViewAreaManager.isPortrait());
		assertEquals(1080, ViewAreaManager.getScreenWidth());
		assertEquals(76, ViewAreaManager.getPxWidth(7));
	}

	@Test
	public void anAreaIsPlacedByOffsetsAlignmentAndTheAreaItIsAttachedTo() {
		ViewAreaManager.setScreenDimension(0, 0, 1000, 2000);
		ViewAreaManager.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		ViewArea sheet = new ViewArea();
		sheet.setSize(40, 20);
		sheet.attachCenterHorizontal();
		sheet.setOffsetY(5);
		sheet.applySettings();
		// 40 percent of 1000 and 20 percent of 2000 give 400 by 400; centred across 1000 it starts
		// at x 300, and the 5 percent offset of 2000 puts its top at 100.
		assertEquals(new Rect(300, 100, 700, 500), rect(sheet));

		ViewArea corner = new ViewArea();
		corner.setSize(10, 5);
		corner.attachInside(sheet);
		corner.attachRightMost();
		corner.attachToBottom();
		corner.applySettings();
		// Inside the sheet, 100 by 100 placed right-most and at the bottom: 700 - 100 = 600 and
		// 500 - 100 = 400.
		assertEquals(new Rect(600, 400, 700, 500), rect(corner));
		assertTrue(corner.isPointInside(600, 499));
		assertFalse(corner.isPointInside(700, 450));

		ViewArea middle = new ViewArea();
		middle.setSize(10, 5);
		middle.attachInside(sheet);
		middle.attachCenterVertical();
		middle.applySettings();
		// Centred vertically in 100 to 500 gives 300 - 50 = 250 for the top, while x stays at the
		// sheet's left edge, 300.
		assertEquals(new Rect(300, 250, 400, 350), rect(middle));

		ViewArea next = new ViewArea();
		next.setSize(10, 5);
		next.attachAfter(middle);
		next.attachBelow(corner);
		next.applySettings();
		// After puts the left edge at middle's right, 400, and below puts the top at corner's
		// bottom, 500.
		assertEquals(new Rect(400, 500, 500, 600), rect(next));

		ViewArea under = new ViewArea();
		under.setSize(10, 5);
		under.attachCenterHorizontal();
		under.attachBelow(corner);
		under.applySettings();
		// Horizontal centring here uses the whole 1000-wide screen, (1000 - 100) / 2 = 450, since
		// this area is not attached inside the sheet.
		assertEquals(new Rect(450, 500, 550, 600), rect(under));
	}

	private static Rect rect(ViewArea va) {
		return new Rect(va.getX(), va.getY(), va.getX() + va.getWidth(), va.getY() + va.getHeight());
	}

	@Test
	public void viewsMeasureToTheirAreaWithinWhatTheParentAllows() {
		ViewAreaManager.setScreenDimension(0, 0, 1000, 2000);
		ViewAreaManager.setOrientation(Configuration.ORIENTATION_PORTRAIT);
		BaseTextView text = new BaseTextView(RuntimeEnvironment.getApplication());
		text.setSize(30, 5);
		text.applySettings();
		TrumpView trump = new TrumpView(RuntimeEnvironment.getApplication());
		// The text view's area is 300 by 100 and TrumpView is expected at 150 by 160; an
		// unspecified width keeps that size, AT_MOST 250 caps the height, and EXACTLY replaces
		// both.
		for (View view : new View[] { text, trump }) {
			int width = view == text ? 300 : 150;
			int height = view == text ? 100 : 160;
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.AT_MOST));
			assertEquals(width, view.getMeasuredWidth());
			assertEquals(Math.min(height, 250), view.getMeasuredHeight());
			view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
			assertEquals(50, view.getMeasuredWidth());
			assertEquals(60, view.getMeasuredHeight());
		}
	}

	@Test
	public void aCounterCountsOnlyWhileStartedAndAChallengeEndsAtItsCount() {
		Counter counter = new Counter();
		counter.increment();
		assertEquals(0, counter.getCount());
		counter.start();
		counter.increment();
		counter.increment();
		counter.pause();
		counter.increment();
		assertEquals(2, counter.getCount());
		// Starting again resets the count to zero instead of resuming from 2.
		counter.start();
		assertEquals(0, counter.getCount());

		Challenger challenger = new Challenger();
		assertTrue(challenger.isChallengeOver());
		challenger.setChallengeGameCount(2);
		challenger.startChallenge();
		challenger.incrementGameCount();
		assertFalse(challenger.isChallengeOver());
		challenger.incrementGameCount();
		assertTrue(challenger.isChallengeOver());
	}

	@Test
	public void aShuffleKeepsTheCardsAndRectsGrowOrShrinkOnEverySide() {
		ArrayList<Integer> cards = new ArrayList<Integer>();
		for (int i = 0; i < 52; i++) {
			cards.add(i);
		}
		List<Integer> sorted = new ArrayList<Integer>(cards);
		BaseUtil.shuffle(cards);
		// A shuffle that left 52 cards in order has odds of 1 in 52 factorial, so this check
		// almost never fails by chance.
		assertNotEquals(sorted, cards);
		Collections.sort(cards);
		assertEquals(sorted, cards);

		Rect r = new Rect(10, 20, 30, 40);
		BaseUtil.modifyRect(r, 5);
		// modifyRect moves every side 5 outward.
		assertEquals(new Rect(5, 15, 35, 45), r);
		BaseUtil.insetRect(r, -5, 2);
		// insetRect with -5 moves left and right in by 5, and with 2 moves top and bottom out by
		// 2.
		assertEquals(new Rect(10, 13, 30, 47), r);

		Bitmap a = Bitmap.createBitmap(10, 8, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
		Bitmap joined = BaseUtil.combineImages(a, b, a);
		// Widths add, 10 + 20 + 10; the height, 8, is a's, not b's 12.
		assertEquals(40, joined.getWidth());
		assertEquals(8, joined.getHeight());
	}

	@Test
	public void aGamesThreadRunsEachFrameUntilStopped() throws Exception {
		// Arrays hold the counts since anonymous classes can change array elements but not
		// captured locals.
		final int[] counts = new int[3];
		final Canvas canvas = new Canvas();
		AnimationCycle drawn = new AnimationCycle() {
			public void doUpdate() { counts[0]++; }
			public Canvas lockSurface() { return canvas; }
			public void doDraw(Canvas c) { counts[1]++; }
			public void unlockSurface(Canvas c) { counts[2]++; }
		};
		final int[] skipped = new int[2];
		// lockSurface returns null here: updates must still run, but neither doDraw nor
		// unlockSurface may be called.
		AnimationCycle locked = new AnimationCycle() {
			public void doUpdate() { skipped[0]++; }
			public Canvas lockSurface() { return null; }
			public void doDraw(Canvas c) { skipped[1]++; }
			public void unlockSurface(Canvas c) { skipped[1]++; }
		};
		Game game = new Game(true);
		game.addAnimatedView(drawn);
		game.addAnimatedView(locked);
		AnimationThread thread = game.animThread_;
		game.startThread();
		for (int i = 0; i < 500 && skipped[0] < 3; i++) {
			Thread.sleep(10);
		}
		game.stopThread();
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertTrue(counts[0] >= 3 && counts[1] >= 3 && counts[2] >= 3);
		assertTrue(skipped[0] >= 3);
		assertEquals(0, skipped[1]);

		Game still = new Game(false);
		still.addAnimatedView(drawn);
		still.startThread();
		assertEquals(null, still.animThread_);
	}
}
