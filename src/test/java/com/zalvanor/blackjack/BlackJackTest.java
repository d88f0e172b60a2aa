/*
 * Drives the blackjack table from the menu and checks balances, totals, buttons and toasts for
 * fixed hands. A test saves credits, launches the menu and opens the table; stack() then writes a
 * chosen deck order to the saved deck and makes the blackjack game restore from it, so the next
 * Deal is known. Cards are numbered as card() gives them, and player cards take view ids from 0
 * while the dealer's start at 26.
 */
package com.zalvanor.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvanor.baselib.ViewAreaManager;
import com.zalvanor.cards.common.CardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The blackjack table, reached from the menu as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class BlackJackTest {

	static final int A = 1, K = 13;

	ActivityController<Main> menu;
	ActivityController<BlackJackActivity> table;

	@Before
	public void setUp() {
		Ui.coldStart();
	}

	/** Saved credits, then Main, then Play. */
	void sitDown(long credits, String button) {
		// The credits are saved before the menu launches, so the menu starts with them.
		RuntimeEnvironment.getApplication().getSharedPreferences("Main", 0).edit()
				.putLong("credits", credits).commit();
		menu = Ui.launch();
		Ui.click(menu.get(), button);
		table = Ui.open(menu, BlackJackActivity.class);
	}

	/** A card of spades (0), hearts, clubs or diamonds: ace 1 up to king 13. */
	static int card(int rank, int suit) {
		// Example: card(K, 0) = 12 and card(7, 1) = 13 + 7 - 1 = 19.
		return suit * 13 + rank - 1;
	}

	/**
	 * Lays the deck out so the next deal gives the player p1 and p2, the dealer d1 (face down)
	 * and d2, then the rest in order to hits and the dealer's draws.
	 */
	void stack(int... ranks) {
		StringBuilder cards = new StringBuilder();
		boolean[] used = new boolean[52];
		for (int i = 0; i < ranks.length; i++) {
			// Suits cycle with the position, so equal ranks such as two aces become different
			// cards: ace of spades 0, ace of hearts 13.
			int c = card(ranks[i], i % 4);
			used[c] = true;
			cards.append(c).append(",");
		}
		for (int c = 0; c < 52; c++) {
			if (!used[c]) {
				cards.append(c).append(",");
			}
		}
		SharedPreferences deck = RuntimeEnvironment.getApplication().getSharedPreferences("deck", 0);
		deck.edit().putString("cards", cards.toString()).commit();
		BlackJackGame game = (BlackJackGame) CardGame.getInstance(1);
		game.deck_.restoreFrom(deck);
		game.reset();
	}

	String label(String prefix) {
		return Ui.find(table.get().findViewById(R.id.GameLayout), prefix, TextView.class).getText().toString();
	}

	CardView cardView(int id) {
		return ((RelativeLayout) table.get().findViewById(R.id.GameLayout)).findViewById(id);
	}

	boolean enabled(int id) {
		return table.get().findViewById(id).isEnabled();
	}

	void click(String text) {
		Ui.click(table.get(), text);
	}

	/** Stand, then let the dealer play out the hand. */
	void stand() {
		click("Stand");
		Ui.idle(15000);
	}

	@Test
	public void playMakesTheCreditsTheBalanceAndTheBetStepsByFiveWithinIt() {
		sitDown(12, "Play");
		assertEquals("Balance: 12", label("Balance"));
		assertEquals("5", Ui.text(table.get(), R.id.bets));
		click("+");
		assertEquals("10", Ui.text(table.get(), R.id.bets));
		click("+");
		// 15 would pass the balance of 12, so the bet stays at 10; the minus steps then go 10, 5,
		// 0 and stop at 0.
		assertEquals("10", Ui.text(table.get(), R.id.bets));
		click("-");
		click("-");
		click("-");
		assertEquals("0", Ui.text(table.get(), R.id.bets));
	}

	@Test
	public void dealGivesTwoCardsEachWithTheDealersFirstFaceDownAndChargesTheBet() {
		sitDown(100, "Play");
		stack(K, 7, 9, 5);
		click("Deal");
		assertEquals(card(K, 0), cardView(0).getCardNo());
		assertEquals(card(7, 1), cardView(1).getCardNo());
		assertFalse(cardView(0).isFaceDown());
		assertEquals(View.INVISIBLE, cardView(2).getVisibility());
		assertTrue(cardView(26).isFaceDown());
		assertFalse(cardView(27).isFaceDown());
		assertEquals("You: 17", label("You"));
		// The player shows K + 7 = 17; the dealer's 9 is face down, so only the 5 counts; the 5
		// bet leaves 95.
		assertEquals("Dealer: 5", label("Dealer"));
		assertEquals("Balance: 95", label("Balance"));
		assertFalse(enabled(R.id.deal_btn));
		assertFalse(enabled(R.id.bet_plus_btn));
		assertTrue(enabled(R.id.hit_btn) && enabled(R.id.stand_btn) && enabled(R.id.double_btn));
	}

	@Test
	public void hitPastTwentyOneIsBustAndEndsTheHand() {
		sitDown(100, "Play");
		stack(A, 6, 9, 5, 9, 8);
		click("Deal");
		assertEquals("You: 7/17", label("You"));
		click("Hit");
		// The ace falls back to 1 rather than bust: 1 + 6 + 9.
		assertEquals("You: 16", label("You"));
		assertTrue(enabled(R.id.hit_btn));
		click("Hit");
		// The second hit's 8 makes 16 + 8 = 24; the bet stays lost, so the balance is still 95.
		assertEquals("You have gone Bust!", Ui.toast());
		assertEquals("Balance: 95", label("Balance"));
		assertTrue(enabled(R.id.deal_btn));
		assertFalse(enabled(R.id.hit_btn) || enabled(R.id.stand_btn));
	}

	@Test
	public void doubleChargesTheBetAgainForOneMoreCard() {
		sitDown(100, "Play");
		stack(5, 6, 10, 7, K);
		click("Deal");
		click("Double");
		// Doubling takes another 5: 100 - 5 - 5 = 90 with 10 on the table; the king makes 5 + 6 +
		// 10 = 21.
		assertEquals("Balance: 90", label("Balance"));
		assertEquals("10", Ui.text(table.get(), R.id.bets));
		assertFalse(enabled(R.id.double_btn));
		click("Hit");
		assertFalse(enabled(R.id.hit_btn));
		stand();
		assertEquals("You WIN!", Ui.toast());
		// The dealer stands on 10 + 7 = 17; the win returns twice the 10 bet, 90 + 20 = 110, and
		// the bet falls back to 5.
		assertEquals("Balance: 110", label("Balance"));
		assertEquals("5", Ui.text(table.get(), R.id.bets));
	}

	@Test
	public void aFirstRunDealsOnCreditAndAWinPaysIntoTheMenusCredits() {
		menu = Ui.launch();
		Ui.click(menu.get(), "Play");
		table = Ui.open(menu, BlackJackActivity.class);
		stack(K, 9, 7, 9, 8);
		click("Deal");
		// With no saved credits the balance starts at 0 and goes to -5, too little to double.
		assertEquals("Balance: -5", label("Balance"));
		assertFalse(enabled(R.id.double_btn));
		stand();
		assertEquals("You WIN!", Ui.toast());
		assertEquals("Balance: 5", label("Balance"));
		table.get().onBackPressed();
		Ui.back(table, menu);
		assertEquals("Credits: 5", Ui.text(menu.get(), R.id.scoreText));
	}

	@Test
	public void standTurnsTheDealersCardAndSettlesEachOutcome() {
		sitDown(100, "Play");
		// player's two cards, the dealer's two, the dealer's draws; the toast; the balance after
		Object[][] hands = {
			{ new int[] { K, 9, 7, 9, 8 }, "You WIN!", 105 },
			{ new int[] { K, 8, 10, 8 }, "Its a Tie/Push!", 105 },
			{ new int[] { 10, 7, 10, 9 }, "You Loose!", 100 },
			{ new int[] { A, K, 9, 8 }, "You got a BLACKJACK!", 108 },
			{ new int[] { A, K, K, A }, "Its a Tie/Push!", 108 },
			{ new int[] { 10, 9, 9, A }, "You Loose!", 103 },
		};
		// Each row's balance starts from the last: win 100 - 5 + 10 = 105, tie 105, loss 105 - 5 =
		// 100, blackjack 100 - 5 + 13 = 108, then a tie between two blackjacks and a 19 losing to
		// 9 + ace = 20, 108 - 5 = 103.
		for (Object[] hand : hands) {
			stack((int[]) hand[0]);
			click("Deal");
			stand();
			assertFalse(cardView(26).isFaceDown());
			assertEquals(hand[1], Ui.toast());
			assertEquals("Balance: " + hand[2], label("Balance"));
			assertTrue(enabled(R.id.deal_btn));
		}
	}

	@Test
	public void standEndsTheTurnSoTheHandSettlesOnce() {
		sitDown(100, "Play");
		stack(K, 9, 7, 9, 8);
		click("Deal");
		click("Stand");
		// Stand disables all three buttons at once, so no second Stand, Hit or Double can come in
		// while the dealer plays.
		assertFalse(enabled(R.id.stand_btn) || enabled(R.id.hit_btn) || enabled(R.id.double_btn));
		Ui.idle(15000);
		assertEquals("Balance: 105", label("Balance"));
		assertTrue(enabled(R.id.deal_btn) && enabled(R.id.bet_plus_btn));
	}

	@Test
	public void onlyOneOfTwoAcesCountsEleven() {
		sitDown(100, "Play");
		stack(A, A, 10, 7, 4, 5);
		click("Deal");
		// Only one ace may count 11: 1 + 1 = 2 or 1 + 11 = 12, and after the 4 and 5, 11 or 21; 21
		// beats the dealer's 17.
		assertEquals("You: 2/12", label("You"));
		click("Hit");
		click("Hit");
		assertEquals("You: 11/21", label("You"));
		stand();
		assertEquals("You WIN!", Ui.toast());
	}

	@Test
	public void dealerDrawsToSeventeenAndStandsOnASoftSeventeen() {
		sitDown(100, "Play");
		stack(10, 8, 2, 3, 4, 2, 5, 9);
		click("Deal");
		stand();
		// 2 + 3 + 4 + 2 + 5 = 16 draws once more: 25.
		assertEquals("Dealer: 25", label("Dealer"));
		assertEquals(View.VISIBLE, cardView(31).getVisibility());
		stack(10, 8, A, 6, 5);
		click("Deal");
		stand();
		// Ace and 6 make a soft 17, on which the dealer stands, so third card view 28 stays hidden
		// and 18 wins.
		assertEquals("Dealer: 17", label("Dealer"));
		assertEquals(View.INVISIBLE, cardView(28).getVisibility());
		assertEquals("You WIN!", Ui.toast());
	}

	@Test
	public void leavingTheTableBringsTheBalanceBackAsSavedCredits() {
		sitDown(100, "Play");
		stack(K, 9, 7, 9, 8);
		click("Deal");
		stand();
		table.get().onBackPressed();
		Ui.back(table, menu);
		// Back hands the balance of 105 to the menu, and a fresh menu launch reads the same saved
		// credits.
		assertEquals("Credits: 105", Ui.text(menu.get(), R.id.scoreText));
		menu.pause().stop().destroy();
		assertEquals("Credits: 105", Ui.text(Ui.launch().get(), R.id.scoreText));
	}

	@Test
	public void challengeFiftyPlaysFiftyDealsFromTwoHundredAndKeepsTheCredits() {
		sitDown(40, "Challenge 50");
		assertEquals("Balance: 200", label("Balance"));
		assertEquals("Game: 0", label("Game"));
		for (int deal = 1; deal < 50; deal++) {
			click("Deal");
			assertEquals("Game: " + deal, label("Game"));
			stand();
		}
		// On the last deal a hit that keeps the hand alive leaves it to be played out.
		stack(2, 3, 10, 7, 2);
		click("Deal");
		click("Hit");
		// 2 + 3 + 2 = 7 after the hit is still in play, so the table must stay open until the hand
		// settles on Stand.
		assertFalse(table.get().isFinishing());
		stand();
		assertTrue(table.get().isFinishing());
		String balance = label("Balance").substring("Balance: ".length());
		Ui.back(table, menu);
		assertEquals("Credits: 40", Ui.text(menu.get(), R.id.scoreText));
		Ui.click(menu.get(), "Leaderboard");
		String board = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The leaderboard must hold fWi: $ with the final challenge balance, and no R74 entry.
		assertTrue(board, board.contains("fWi: $" + balance));
		assertFalse(board, board.contains("R74"));
	}

	@Test
	public void theTablesBannerAsksForAnAd() {
		sitDown(100, "Play");
		assertEquals("Ad", Ui.text(table.get(), R.id.adView));
	}

	@Test
	public void turningTheScreenLaysTheTableOutAgainAndKeepsTheHand() {
		sitDown(100, "Play");
		stack(K, 7, 10, 9);
		click("Deal");
		RuntimeEnvironment.setQualifiers("+land");
		table.configurationChange();
		assertFalse(ViewAreaManager.isPortrait());
		// In landscape the first card's top margin is the pixel height of 50 percent less the
		// card's landscape height percent.
		assertEquals(ViewAreaManager.getPxHeight(50 - Card.getHeightLandscape()), cardView(0).getLayoutParams().topMargin);
		assertEquals(card(K, 0), cardView(0).getCardNo());
		assertEquals("You: 17", label("You"));
		stand();
		// The hand survives the turn: 17 still loses to the dealer's 10 + 9 = 19.
		assertEquals("You Loose!", Ui.toast());
		assertEquals("Balance: 95", label("Balance"));
	}
}
