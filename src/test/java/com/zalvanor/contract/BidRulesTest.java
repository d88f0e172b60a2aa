/*
 * Checks the parts of bid whist that need no activity: WhistBid's text and ordering, the bid
 * AIPlayer makes from a six-card hand, and WhistContractManager's running score over several
 * hands. Each test builds its own objects; only the Deck direction and a new Deck set up shared
 * state first.
 */
package com.zalvanor.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvanor.cards.ai.AIPlayer;
import com.zalvanor.cards.common.Deck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules bid whist rests on: bids, a computer's bid from its hand, and contract scoring. */
@RunWith(RobolectricTestRunner.class)
public class BidRulesTest {

	/**
	 * Trump -1 shows as NT, and -2 shows as high or low, following uptown.
	 */
	static WhistBid bid(int books, int trump, boolean uptown) {
		WhistBid bid = new WhistBid();
		bid.setBidQuantity(books);
		bid.setTrump(trump);
		bid.setUpTown(uptown);
		return bid;
	}

	@Test
	public void aBidBeatsAnotherWithMoreBooksOrWithEqualBooksInNoTrump() {
		WhistBid fourHigh = bid(4, -2, true);
		WhistBid fourLow = bid(4, -2, false);
		WhistBid fourNoTrump = bid(4, -1, true);
		assertEquals("4 high", fourHigh.getBidStr());
		assertEquals("4 low", fourLow.getBidStr());
		assertEquals("4 NT", fourNoTrump.getBidStr());
		assertTrue(fourNoTrump.isHigherBidThan(fourHigh));
		assertFalse(fourHigh.isHigherBidThan(fourNoTrump));
		// Equal books in high and low tie, so neither bid beats the other; five books beat four
		// no-trump.
		assertFalse(fourHigh.isHigherBidThan(fourLow));
		assertTrue(bid(5, -2, false).isHigherBidThan(fourNoTrump));
	}

	@Test
	public void aComputerCountsItsTopCardsAndHalfItsSecondAndThirdInEachDirection() {
		Deck.setUptown(false);
		new Deck();
		AIPlayer west = new AIPlayer(1);
		// ace, king, queen of spades, ace and king of hearts, two of clubs
		for (int card : new int[] { 0, 12, 11, 13, 25, 27 }) {
			west.addCard(card);
		}
		// Uptown: the two aces are top cards, and the king and queen of spades and king of hearts
		// count 3 / 2 = 1 by integer division, making 3. Downtown: the two aces again, and the two
		// of clubs counts 1 / 2 = 0, making 2.
		assertEquals(2 + 3 / 2, west.getBid(true));
		assertEquals(2 + 1 / 2, west.getBid(false));
	}

	@Test
	public void aContractScoresTheBooksOverSixOrLosesItsBidDoubledInNoTrumpUntilSeven() {
		WhistContractManager contract = new WhistContractManager();
		contract.setTeamNSBid(10);
		// A bid of 10 that takes 11 books scores the 5 books over six; clear keeps the totals.
		contract.updateScore(11, 2);
		assertEquals("Us: 5   Them: 0", contract.getScore());
		contract.clear();
		assertEquals("Us: 5   Them: 0", contract.getScore());
		contract.setTeamEWBid(9);
		// The other side bid 9 and took 8, so it loses 9 - 6 = 3.
		contract.updateScore(5, 8);
		assertEquals("Us: 5   Them: -3", contract.getScore());
		contract.setTeamEWBid(0);
		contract.setTeamNSBid(7);
		contract.setIsNoTrumpBid(true);
		// No trump, 7 bid and made, scores (7 - 6) * 2 = 2, taking Us to 7 and ending the game.
		contract.updateScore(7, 6);
		assertEquals("Us: 7   Them: -3   Game Over! You WON!", contract.getScore());
		contract.clear();
		assertEquals("Us: 0   Them: 0", contract.getScore());
		contract.setTeamNSBid(13);
		// After clear, the 13 bid is not no-trump; taking only 12 loses 13 - 6 = 7, which ends the
		// game at -7.
		contract.updateScore(12, 1);
		assertEquals("Us: -7   Them: 0   Game Over! They WON!", contract.getScore());
	}
}
