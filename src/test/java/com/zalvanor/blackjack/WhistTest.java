/*
 * Drives classic whist on the board activity, started from the menu, through static helpers that
 * OneRunTest also uses. The helpers find cards by view id (seat * 13 plus index for hands, 1000
 * plus seat for trick cards) and let the main looper run while the computer seats play. They read
 * the game through CardGame.getInstance(0), and they count any activity the board has started as
 * the game-over screen. The tests cover a whole game and a replay, refused taps, leaving and
 * recreating the board mid-game, and turning the screen.
 */
package com.zalvanor.blackjack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.cards.common.CardView;
import com.zalvanor.cards.common.Deck;
import com.zalvanor.cards.common.Trick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Classic whist on the board, started from the menu. */
@RunWith(RobolectricTestRunner.class)
public class WhistTest {

	ActivityController<Main> menu;
	/**
	 * The board started from the menu, which stays paused under it.
	 */
	ActivityController<CardActivity> board;

	@Before
	public void setUp() {
		Ui.coldStart();
		menu = Ui.launch();
		Ui.click(menu.get(), "Classic Whist");
		board = Ui.open(menu, CardActivity.class);
	}

	static CardView cardView(Activity board, int id) {
		return ((RelativeLayout) board.findViewById(R.id.GameLayout)).findViewById(id);
	}

	/** The cards a seat shows, in order. */
	static int[] hand(Activity board, int seat) {
		// A hand never holds more than 13 cards; played or missing views are skipped, and copyOf
		// trims the array to the cards still shown.
		int[] cards = new int[13];
		int n = 0;
		for (int i = 0; i < 13; i++) {
			CardView cv = cardView(board, seat * 13 + i);
			if (cv != null && cv.getVisibility() == View.VISIBLE) {
				cards[n++] = cv.getCardNo();
			}
		}
		return Arrays.copyOf(cards, n);
	}

	static boolean shows(Activity board, String text) {
		TextView view = Ui.find(board.findViewById(R.id.GameLayout), text, TextView.class);
		return view != null && text.contentEquals(view.getText());
	}

	static boolean over(Activity board) {
		// Peeking leaves the intent in place, so Ui.open can still take it afterwards.
		return shadowOf(board).peekNextStartedActivity() != null;
	}

	/** The user is to play and holds a card to play. */
	static boolean usersTurn(Activity board) {
		Trick trick = CardGame.getInstance(0).getCurrentTrick();
		// A trick with four cards is waiting to be collected, so the user cannot play into it even
		// when seat 0 is current.
		return CardGame.getInstance(0).getCurrentPlayer() == 0 && trick != null && trick.getCardCount() < 4
				&& !over(board);
	}

	/** Waits for the computer seats until the user is to play, or the game-over screen starts. */
	static void waitForUser(Activity board) {
		// At most 60 steps of 500 ms (thirty seconds of main-thread time); after that it returns
		// anyway, and callers test usersTurn again.
		for (int i = 0; i < 60 && !usersTurn(board) && !over(board); i++) {
			Ui.idle(500);
		}
	}

	/** The user plays a card of the lead suit when they have one: select it, then tap it again. */
	static void playUserCard(Activity board) {
		int lead = CardGame.getInstance(0).getCurrentTrick().getLeadSuit();
		CardView pick = null;
		for (int i = 0; i < 13; i++) {
			CardView cv = cardView(board, i);
			// pick starts as the first visible card and is then replaced by each visible lead-suit
			// card. It ends on the last lead-suit card, or on the first card when the user holds
			// none of that suit.
			if (cv.getVisibility() == View.VISIBLE && (pick == null || Deck.getSuit(cv.getCardNo()) == lead)) {
				pick = cv;
			}
		}
		pick.performClick();
		assertEquals(CardView.SELECTED, pick.getState());
		pick.performClick();
		// After the second tap, 600 ms let the card leave the hand, which then hides its view.
		Ui.idle(600);
		assertEquals(View.INVISIBLE, pick.getVisibility());
	}

	/** Plays the user's turns until the board starts the game-over screen. */
	static void playOut(Activity board) {
		// 13 tricks plus one spare round; the loop stops as soon as the game-over screen is
		// started.
		for (int trick = 0; trick < 14 && !over(board); trick++) {
			waitForUser(board);
			if (usersTurn(board)) {
				playUserCard(board);
			}
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aWholeGameFromTheMenuToTheResultAndAgain() {
		CardGame game = CardGame.getInstance(0);
		for (int seat = 0; seat < 4; seat++) {
			assertEquals(13, hand(board.get(), seat).length);
		}
		assertTrue(shows(board.get(), "Trump"));
		// The trump's icon, drawn in the middle of the trump panel.
		View trump = Ui.find(board.get().findViewById(R.id.GameLayout), "Trump", TextView.class);
		// The icon is the view just before the Trump label in the same parent.
		trump = ((ViewGroup) trump.getParent()).getChildAt(((ViewGroup) trump.getParent()).indexOfChild(trump) - 1);
		Bitmap drawn = Bitmap.createBitmap(trump.getWidth(), trump.getHeight(), Bitmap.Config.ARGB_8888);
		trump.draw(new Canvas(drawn));
		int[] icons = { R.drawable.spade_trump, R.drawable.heart_trump, R.drawable.club_trump, R.drawable.diamond_trump };
		Bitmap icon = BitmapFactory.decodeResource(board.get().getResources(), icons[game.getTrumpSuit()]);
		// NATIVE graphics mode gives real pixels. The pixel at the centre, a third of the way
		// down, must match the icon's top-left pixel, with the icon picked by the trump suit's
		// number.
		assertEquals(icon.getPixel(0, 0), drawn.getPixel(trump.getWidth() / 2, trump.getHeight() / 3));
		int tricks = 0;
		while (!over(board.get())) {
			waitForUser(board.get());
			int[] scores = { game.getScore(0), game.getScore(1), game.getScore(2), game.getScore(3) };
			if (usersTurn(board.get())) {
				// Cards played so far are the 13 dealt minus those still shown.
				int played = 13 - hand(board.get(), 0).length;
				playUserCard(board.get());
				assertEquals(played + 1, 13 - hand(board.get(), 0).length);
			}
			// Ids 26 to 38 are the hand across from the user; each of its played cards sits with a
			// top margin of 0.
			for (int i = 26; i < 39; i++) {
				if (cardView(board.get(), i).getState() == CardView.PLAYED) {
					assertEquals(0, cardView(board.get(), i).getLayoutParams().topMargin);
				}
			}
			tricks = game.getScore(0) + game.getScore(1) + game.getScore(2) + game.getScore(3);
			// The total of tricks won never falls between turns and never passes 13.
			assertTrue(tricks <= 13 && tricks >= scores[0] + scores[1] + scores[2] + scores[3]);
			assertTrue(shows(board.get(), "You/S:" + game.getScore(0)));
		}
		assertEquals(13, tricks);
		// Seats 0 and 2 score together; with 7 tricks, for example, the message reads WON and
		// Score 7 VS 6.
		int us = game.getScore(0) + game.getScore(2);
		ActivityController<GameOverActivity> over = Ui.open(board, GameOverActivity.class);
		assertEquals("You have " + (us > 13 - us ? "WON" : "LOST") + " the game.Score " + us + " VS "
				+ (13 - us) + ".", Ui.text(over.get(), R.id.textMsg));
		// Classic whist hides the contract score line that bid whist fills in.
		assertEquals(View.INVISIBLE, over.get().findViewById(R.id.scoreMsg).getVisibility());
		Ui.click(over.get(), "Play");
		Ui.back(over, board);
		for (int seat = 0; seat < 4; seat++) {
			assertEquals(13, hand(board.get(), seat).length);
			// Play again deals fresh hands on the same game object and sets every score back to 0.
			assertEquals(0, (int) game.getScore(seat));
		}
		playOut(board.get());
		over = Ui.open(board, GameOverActivity.class);
		Ui.click(over.get(), "Exit");
		assertTrue(over.get().isFinishing());
		Ui.back(over, board);
		// Exit finishes the game-over screen, and once the board receives its result, the board
		// finishes too.
		assertTrue(board.get().isFinishing());
	}

	@Test
	public void aFullTrickWaitingToBeCollectedTakesNoCard() {
		CardGame game = CardGame.getInstance(0);
		// Plays in 100 ms steps until every card is out and seat 0 is current, which leaves the
		// last full trick waiting to be collected.
		while (!(game.isAllCardsPlayed() && game.getCurrentPlayer() == 0)) {
			assertFalse(over(board.get()));
			if (usersTurn(board.get())) {
				playUserCard(board.get());
			}
			Ui.idle(100);
		}
		assertFalse(shows(board.get(), "Play your card"));
		CardView cv = cardView(board.get(), firstVisible(board.get()));
		cv.performClick();
		cv.performClick();
		Ui.idle(600);
		// The tapped card stays in the hand, and the board says it is not the user's turn.
		assertEquals(View.VISIBLE, cv.getVisibility());
		assertTrue(shows(board.get(), "Not your turn"));
		playOut(board.get());
		assertNotNull(shadowOf(board.get()).peekNextStartedActivity());
	}

	@Test
	public void theUserMustFollowTheLeadSuitAndWaitForTheirTurn() {
		CardGame game = CardGame.getInstance(0);
		boolean offSuitRefused = false;
		boolean outOfTurnRefused = false;
		boolean theirsRefused = false;
		// There is no cap; each pass plays one user card until all three refusals have been seen.
		while (!(offSuitRefused && outOfTurnRefused && theirsRefused)) {
			waitForUser(board.get());
			assertNull(shadowOf(board.get()).peekNextStartedActivity());
			int lead = game.getCurrentTrick().getLeadSuit();
			// A card of the seat across that would follow suit: the user may not play it.
			for (int i = 26; i < 39 && !theirsRefused; i++) {
				CardView cv = cardView(board.get(), i);
				// The card belongs to the seat across, so it is refused even when its suit would
				// be allowed.
				if (cv.getVisibility() == View.VISIBLE && (Deck.getSuit(cv.getCardNo()) == lead || !CardGame.hasSuit(0, lead))) {
					cv.performClick();
					cv.performClick();
					assertEquals(CardView.NORMAL, cv.getState());
					theirsRefused = true;
				}
			}
			// lead is below 0 when the user leads, so this check runs only when a suit was led and
			// the user holds a card of it.
			for (int i = 0; i < 13 && lead >= 0 && CardGame.hasSuit(0, lead); i++) {
				CardView cv = cardView(board.get(), i);
				if (cv.getVisibility() == View.VISIBLE && Deck.getSuit(cv.getCardNo()) != lead) {
					cv.performClick();
					assertEquals(CardView.NORMAL, cv.getState());
					assertTrue(shows(board.get(), "Not the lead suit"));
					offSuitRefused = true;
					break;
				}
			}
			playUserCard(board.get());
			if (game.getCurrentPlayer() != 0) {
				// Once the play passes to a computer seat, a tap on the user's hand is refused;
				// with the hand empty, view 0 is tapped instead.
				CardView cv = cardView(board.get(), hand(board.get(), 0).length > 0 ? firstVisible(board.get()) : 0);
				cv.performClick();
				assertEquals(CardView.NORMAL, cv.getState());
				assertTrue(shows(board.get(), "Not your turn"));
				outOfTurnRefused = true;
			}
		}
	}

	static int firstVisible(Activity board) {
		for (int i = 0; i < 13; i++) {
			if (cardView(board, i).getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		// -1 when no card is shown; callers use it only while cards remain.
		return -1;
	}

	@Test
	public void leavingMidGameSavesItAndTheRecreatedBoardRestoresIt() {
		CardGame game = CardGame.getInstance(0);
		for (int i = 0; i < 3; i++) {
			waitForUser(board.get());
			playUserCard(board.get());
		}
		waitForUser(board.get());
		int[][] hands = new int[4][];
		for (int seat = 0; seat < 4; seat++) {
			hands[seat] = hand(board.get(), seat);
		}
		Trick trick = game.getCurrentTrick();
		int[] played = { trick.getCardPlayedBy(0), trick.getCardPlayedBy(1), trick.getCardPlayedBy(2),
				trick.getCardPlayedBy(3) };
		int[] scores = { game.getScore(0), game.getScore(1), game.getScore(2), game.getScore(3) };
		int trump = game.getTrumpSuit();

		// Stop and restart keep the same activity, so the hand must come back unchanged.
		board.pause().stop().restart().resume();
		Ui.idle(100);
		assertArrayEquals(hands[0], hand(board.get(), 0));
		// recreate builds a new activity, which must show the same hands, scores, trick and trump
		// as before.
		board.recreate();
		Ui.idle(100);

		for (int seat = 0; seat < 4; seat++) {
			assertArrayEquals(hands[seat], hand(board.get(), seat));
			assertEquals(scores[seat], (int) game.getScore(seat));
			assertEquals(played[seat], game.getCurrentTrick().getCardPlayedBy(seat));
			if (played[seat] >= 0) {
				// Trick cards already played reappear as views with id 1000 plus the seat.
				assertNotNull(cardView(board.get(), 1000 + seat));
			}
		}
		assertEquals(trump, game.getTrumpSuit());
		assertTrue(usersTurn(board.get()));
		playOut(board.get());
		assertNotNull(shadowOf(board.get()).peekNextStartedActivity());
	}

	@Test
	public void turningTheScreenLaysTheBoardOutAgain() {
		waitForUser(board.get());
		playUserCard(board.get());
		CardView card = cardView(board.get(), firstVisible(board.get()));
		int[] hand = hand(board.get(), 0);
		RuntimeEnvironment.setQualifiers("+land");
		board.configurationChange();
		assertTrue(!ViewAreaManager.isPortrait());
		assertEquals(ViewAreaManager.getPxHeight(100 - Card.getHeightLandscape()),
				card.getLayoutParams().topMargin);
		assertArrayEquals(hand, hand(board.get(), 0));
		playOut(board.get());
		assertNotNull(shadowOf(board.get()).peekNextStartedActivity());
	}
}
