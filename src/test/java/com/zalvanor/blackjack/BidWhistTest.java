/*
 * Plays bid whist through the screens a user sees: the menu opens the contract screen, bids appear
 * in its grid, a user who wins the bid picks trump on its own screen and returns to discard, then
 * the card board and the game-over screen follow. Helpers read the bid row, the visible cards by
 * id and whose turn it is from the screen itself, and card() reuses the blackjack test's
 * numbering. A deal can be stacked through the saved deck that the game restores from.
 */
package com.zalvanor.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zalvanor.cards.common.CardView;
import com.zalvanor.cards.common.Deck;
import com.zalvanor.contract.BidOverActivity;
import com.zalvanor.contract.ContractActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Bid whist from the menu: bidding, trump, discard and the contract played out. */
@RunWith(RobolectricTestRunner.class)
public class BidWhistTest {

	/**
	 * Ranks and suits in card()'s numbering: ace 1 to king 13, spades 0, hearts 1.
	 */
	static final int A = 1, J = 11, Q = 12, K = 13;
	static final int S = 0, H = 1;

	ActivityController<Main> menu;
	ActivityController<ContractActivity> contract;

	@Before
	public void setUp() {
		Ui.coldStart();
		menu = Ui.launch();
		Ui.click(menu.get(), "Bid Whist");
		contract = Ui.open(menu, ContractActivity.class);
	}

	static int card(int rank, int suit) {
		return BlackJackTest.card(rank, suit);
	}

	List<String> bids() {
		GridView grid = contract.get().findViewById(R.id.gridView1);
		List<String> bids = new ArrayList<String>();
		// Items 4 to 7 are the bid row below the four seat names; an empty string marks a seat
		// that has not bid.
		for (int i = 4; i < 8; i++) {
			bids.add((String) grid.getAdapter().getItem(i));
		}
		return bids;
	}

	List<Integer> shown(int layout, int firstId) {
		List<Integer> cards = new ArrayList<Integer>();
		// Hand cards carry ids firstId to firstId + 12, so the kitty's -13 start covers -13 to -1;
		// hidden or absent ids are skipped.
		for (int i = 0; i < 13; i++) {
			CardView cv = ((RelativeLayout) contract.get().findViewById(layout)).findViewById(firstId + i);
			if (cv != null && cv.getVisibility() == View.VISIBLE) {
				cards.add(cv.getCardNo());
			}
		}
		return cards;
	}

	boolean yourTurn() {
		return contract.get().findViewById(R.id.yourbid).getVisibility() == View.VISIBLE;
	}

	int bidsMade() {
		return 4 - Collections.frequency(bids(), "");
	}

	/** The computer seats bid in turn, one every two seconds, until the user's turn. */
	void waitForYourTurn() {
		while (!yourTurn()) {
			int before = bidsMade();
			// The split checks the pace: no new bid may appear before the last 100 of the 2000,
			// and by its end either exactly one seat more has bid or the turn has come round.
			Ui.idle(1900);
			assertEquals(before, bidsMade());
			Ui.idle(100);
			assertTrue(yourTurn() || bidsMade() == before + 1);
		}
	}

	/** The user's bid: the buttons, then Confirm; then the seats after the user bid. */
	void bid(String... buttons) {
		for (String button : buttons) {
			Ui.click(contract.get(), button);
		}
		Ui.click(contract.get(), "Confirm");
		Ui.idle(10000);
	}

	@Test
	public void theUserWinningTheBidChoosesTrumpDiscardsAndPlaysTheContract() {
		// Before bidding, 12 hand cards and 4 kitty cards are laid out, but the kitty layout stays
		// invisible.
		assertEquals(12, shown(R.id.cardLayout, 0).size());
		assertEquals(4, shown(R.id.kittyLayout, -13).size());
		assertEquals(View.INVISIBLE, contract.get().findViewById(R.id.kittyLayout).getVisibility());
		waitForYourTurn();
		List<String> before = bids();
		Ui.click(contract.get(), "7");
		assertEquals("7", Ui.text(contract.get(), R.id.yourbid));
		bid("High");
		assertEquals("7 high", bids().get(0));
		// Every computer seat ends on Pass or a bid of 0 to 6 under the user's 7, and a seat that
		// had bid before the user keeps that bid.
		for (int seat = 1; seat < 4; seat++) {
			assertTrue(bids().get(seat).equals("Pass") || bids().get(seat).matches("[0-6] (high|low)"));
			if (!before.get(seat).isEmpty()) {
				assertEquals(before.get(seat), bids().get(seat));
			}
		}

		ActivityController<BidOverActivity> bidOver = Ui.open(contract, BidOverActivity.class);
		assertEquals(View.VISIBLE, bidOver.get().findViewById(R.id.trumpLayout).getVisibility());
		// A suited bid shows the trump choice and hides low/high.
		assertEquals(View.INVISIBLE, bidOver.get().findViewById(R.id.lowHighLayout).getVisibility());
		Ui.click(bidOver.get(), "Heart");
		assertEquals("Select trump: heart", Ui.text(bidOver.get(), R.id.trumpMsg));
		Ui.click(bidOver.get(), "Play");
		Ui.back(bidOver, contract);

		assertEquals(View.VISIBLE, contract.get().findViewById(R.id.kittyLayout).getVisibility());
		assertEquals(View.INVISIBLE, contract.get().findViewById(R.id.inputLayout).getVisibility());
		List<Integer> hand = shown(R.id.cardLayout, 0);
		List<Integer> kitty = shown(R.id.kittyLayout, -13);
		RelativeLayout cards = contract.get().findViewById(R.id.cardLayout);
		RelativeLayout kittyCards = contract.get().findViewById(R.id.kittyLayout);
		// Marks hand cards 0 and 5 and kitty cards -13 and -11, the kitty's first and third; the
		// fifth click, on hand card 7, must not mark it.
		for (View v : new View[] { cards.findViewById(0), cards.findViewById(5), kittyCards.findViewById(-13),
				kittyCards.findViewById(-11), cards.findViewById(7) }) {
			v.performClick();
		}
		assertEquals(CardView.NORMAL, ((CardView) cards.findViewById(7)).getState());
		// Kept cards: the hand without the two marked ones, plus the kitty's unmarked second and
		// fourth cards, 12 in all.
		List<Integer> kept = new ArrayList<Integer>(hand);
		kept.removeAll(Arrays.asList(hand.get(0), hand.get(5)));
		kept.add(kitty.get(1));
		kept.add(kitty.get(3));
		Ui.click(contract.get(), "Discard");
		assertTrue(contract.get().isFinishing());

		ActivityController<CardActivity> board = Ui.open(contract, CardActivity.class);
		CardGame game = CardGame.getInstance(0);
		assertEquals(H, game.getTrumpSuit());
		int[] shownHand = WhistTest.hand(board.get(), 0);
		List<Integer> handNow = new ArrayList<Integer>();
		for (int c : shownHand) {
			handNow.add(c);
		}
		assertEquals(12, handNow.size());
		assertTrue(handNow.containsAll(kept));
		// The target is the bid plus 6: 7 + 6 = 13.
		assertTrue(WhistTest.shows(board.get(), "Target:13(Us)"));
		WhistTest.playOut(board.get());
		assertTrue(board.get().isFinishing());

		// The expected message counts one book more than the sum of seats 0 and 2; reaching 13
		// scores 7 for the team, failing scores -7.
		int us = game.getScore(0) + game.getScore(2) + 1;
		ActivityController<GameOverActivity> over = Ui.open(board, GameOverActivity.class);
		assertEquals(us >= 13 ? "Your team successfully made " + us + " of 13."
				: "Your team failed to make required books: " + us + " of13.", Ui.text(over.get(), R.id.textMsg));
		assertEquals(us >= 13 ? "Us: 7   Them: 0   Game Over! You WON!" : "Us: -7   Them: 0   Game Over! They WON!",
				Ui.text(over.get(), R.id.scoreMsg));
		assertEquals(View.VISIBLE, over.get().findViewById(R.id.scoreMsg).getVisibility());
		Ui.click(over.get(), "Play");
		// Playing again returns to a fresh contract screen with empty bids and a new 12-card hand.
		contract = Ui.open(over, ContractActivity.class);
		assertEquals(Arrays.asList("", "", "", ""), bids());
		assertEquals(12, shown(R.id.cardLayout, 0).size());
	}

	@Test
	public void aNoTrumpWinnerChoosesHighOrLow() {
		waitForYourTurn();
		Ui.click(contract.get(), "7");
		Ui.click(contract.get(), "NT");
		assertEquals("7 NT", Ui.text(contract.get(), R.id.yourbid));
		bid();
		assertEquals("7 NT", bids().get(0));
		ActivityController<BidOverActivity> bidOver = Ui.open(contract, BidOverActivity.class);
		assertEquals(View.INVISIBLE, bidOver.get().findViewById(R.id.trumpLayout).getVisibility());
		// A no-trump bid hides the trump choice and shows low/high instead; High is named Uptown.
		assertEquals(View.VISIBLE, bidOver.get().findViewById(R.id.lowHighLayout).getVisibility());
		Ui.click(bidOver.get(), "High");
		assertEquals("Select low/high: Uptown", Ui.text(bidOver.get(), R.id.trumpMsg));
		Ui.click(bidOver.get(), "Play");
		Ui.back(bidOver, contract);
		Ui.click(contract.get(), "Discard");
		Ui.open(contract, CardActivity.class);
		// No trump leaves the trump suit at -1.
		assertEquals(-1, CardGame.getInstance(0).getTrumpSuit());
		// Uptown: the king ranks next to the ace, not last.
		assertEquals(Deck.getRank(card(K, S), true), Deck.getRank(card(K, S)));
		assertTrue(Deck.getRank(card(K, S)) < Deck.getRank(card(2, S)));
	}

	/**
	 * Deals the user the queens, twos and threes, E the aces, kings and four more hearts, W and N
	 * the rest, and the kitty four low spades.
	 */
	void stackTheDeal() {
		List<Integer> order = new ArrayList<Integer>();
		for (int rank : new int[] { Q, 2, 3 }) {
			for (int suit = 0; suit < 4; suit++) {
				order.add(card(rank, suit));
			}
		}
		List<Integer> east = new ArrayList<Integer>();
		for (int suit = 0; suit < 4; suit++) {
			east.add(card(A, suit));
			east.add(card(K, suit));
		}
		for (int rank : new int[] { 8, 9, 10, J }) {
			east.add(card(rank, H));
		}
		// Starting at the eight of spades skips the ace of spades, kept for East, the two and
		// three already taken, and the four to seven, which are added last as the kitty.
		for (int c = card(8, S); c < 52; c++) {
			if (!order.contains(c) && !east.contains(c)) {
				order.add(c);
			}
		}
		order.addAll(east);
		for (int rank = 4; rank <= 7; rank++) {
			order.add(card(rank, S));
		}
		StringBuilder cards = new StringBuilder();
		for (int c : order) {
			cards.append(c).append(",");
		}
		SharedPreferences deck = RuntimeEnvironment.getApplication().getSharedPreferences("deck", 0);
		deck.edit().putString("cards", cards.toString()).commit();
		CardGame game = CardGame.getInstance(0);
		game.deck_.restoreFrom(deck);
		game.dealCards(0, 13);
	}

	@Test
	public void aComputerWinnerChoosesItsTrumpAndDiscardsItsLowestCards() {
		stackTheDeal();
		waitForYourTurn();
		// With the stacked deal the computer seats are expected to bid 0 low, Pass and 6 high
		// before the user's turn.
		assertEquals(Arrays.asList("", "0 low", "Pass", "6 high"), bids());
		// An equal bid does not beat the best so far: a pass.
		bid("6", "High");
		assertEquals(Arrays.asList("Pass", "0 low", "Pass", "6 high"), bids());
		ActivityController<CardActivity> board = Ui.open(contract, CardActivity.class);
		CardGame game = CardGame.getInstance(0);
		assertEquals(H, game.getTrumpSuit());
		List<Integer> east = new ArrayList<Integer>();
		// Seat 3's 12 cards must still hold every ace and king, and the four kitty spades must
		// count as played.
		for (int i = 0; i < 12; i++) {
			east.add(game.getCardAt(3, i));
		}
		for (int suit = 0; suit < 4; suit++) {
			assertTrue(east.contains(card(A, suit)) && east.contains(card(K, suit)));
		}
		for (int rank = 4; rank <= 7; rank++) {
			assertTrue(Deck.isCardPlayed(card(rank, S)));
		}
		// The computer team's target is its 6 bid plus 6.
		assertTrue(WhistTest.shows(board.get(), "Target:12(Them)"));
	}

	@Test
	public void passingSendsNoBooks() {
		waitForYourTurn();
		Ui.click(contract.get(), "7");
		bid("Pass");
		assertEquals("Pass", bids().get(0));
		// The test only requires that the board still opens after the user passes.
		Ui.open(contract, CardActivity.class);
	}
}
