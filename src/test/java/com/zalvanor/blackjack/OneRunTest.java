/*
 * Plays classic whist, blackjack, bid whist, then classic whist and blackjack again in one run,
 * all from the same Main menu. Each helper starts from a resumed menu and must leave it resumed,
 * because Ui.open reads the next activity the menu started and pauses it. The credits shown on the
 * menu are checked after each lost blackjack hand, so state carried through the whist games shows
 * up in the count.
 */
package com.zalvanor.blackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalvanor.contract.ContractActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The three games played one after another from the same menu. */
@RunWith(RobolectricTestRunner.class)
public class OneRunTest {

	/**
	 * The menu controller shared by both helpers; the test sets it before either helper runs.
	 */
	ActivityController<Main> menu;

	/** A blackjack hand: king and seven against ten and nine. */
	void playBlackjack() {
		Ui.click(menu.get(), "Play");
		BlackJackTest table = new BlackJackTest();
		// Ui.open takes the intent that Play started and pauses the menu; the controller goes into
		// table because BlackJackTest's helpers act on that field.
		table.table = Ui.open(menu, BlackJackActivity.class);
		table.stack(BlackJackTest.K, 7, 10, 9);
		table.click("Deal");
		assertEquals("You: 17", table.label("You"));
		table.stand();
		// Standing on 17 against nineteen loses, and the result is read from the latest toast.
		assertEquals("You Loose!", Ui.toast());
		table.table.get().onBackPressed();
		// Ui.back hands the table's result to the menu and resumes it, ready for the next game.
		Ui.back(table.table, menu);
	}

	/**
	 * A whole classic game and Play again when asked, then two tricks of a game, then back to the
	 * menu.
	 */
	void playClassicWhist(boolean whole) {
		Ui.click(menu.get(), "Classic Whist");
		ActivityController<CardActivity> board = Ui.open(menu, CardActivity.class);
		assertEquals(13, WhistTest.hand(board.get(), 0).length);
		if (whole) {
			WhistTest.playOut(board.get());
			ActivityController<GameOverActivity> over = Ui.open(board, GameOverActivity.class);
			// The pattern accepts either outcome, so the check holds whichever way the seeded deal
			// plays out.
			assertTrue(Ui.text(over.get(), R.id.textMsg).matches("You have (WON|LOST) the game.Score \\d+ VS \\d+\\."));
			Ui.click(over.get(), "Play");
			Ui.back(over, board);
		}
		// waitForUser first lets the computer seats play up to the user's turn, then the user
		// plays one card.
		for (int trick = 0; trick < 2; trick++) {
			WhistTest.waitForUser(board.get());
			WhistTest.playUserCard(board.get());
		}
		WhistTest.waitForUser(board.get());
		board.get().onBackPressed();
		// The menu is resumed directly here rather than through Ui.back.
		menu.resume();
	}

	@Test
	public void whistBlackjackBidWhistWhistAndBlackjackAgainEachWork() {
		Ui.coldStart();
		// Credits start at 100; each lost blackjack hand takes 5, so 95 after the first and 90
		// after the second.
		menu = MainTest.launchWithCredits(100);
		playClassicWhist(false);
		playBlackjack();
		assertEquals("Credits: 95", Ui.text(menu.get(), R.id.scoreText));

		Ui.click(menu.get(), "Bid Whist");
		ActivityController<ContractActivity> contract = Ui.open(menu, ContractActivity.class);
		// The bid controls appear only after the computer seats have bid; the loop idles two
		// seconds at a time, with no cap, until they show.
		while (contract.get().findViewById(R.id.yourbid).getVisibility() != View.VISIBLE) {
			Ui.idle(2000);
		}
		Ui.click(contract.get(), "Pass");
		Ui.click(contract.get(), "Confirm");
		// Ten seconds let the bidding finish and the contract screen start the board.
		Ui.idle(10000);
		ActivityController<CardActivity> board = Ui.open(contract, CardActivity.class);
		// Bid whist puts 12 cards in the user's hand, against 13 in classic whist.
		assertEquals(12, WhistTest.hand(board.get(), 0).length);
		WhistTest.playOut(board.get());
		ActivityController<GameOverActivity> over = Ui.open(board, GameOverActivity.class);
		assertTrue(Ui.text(over.get(), R.id.scoreMsg).startsWith("Us: "));
		Ui.click(over.get(), "Exit");
		menu.resume();

		// This time a whole game is played, then two tricks of the next one.
		playClassicWhist(true);
		playBlackjack();
		assertEquals("Credits: 90", Ui.text(menu.get(), R.id.scoreText));
	}
}
