/*
 * Checks the whist rules directly on CardGame, Deck and Trick, with no board on screen: rank order
 * uptown and downtown and after cards are played, trick winners with and without trump, and the
 * card a computer seat chooses. deal writes a saved game into shared preferences and loads it
 * through CardGame.restore, so each play case starts from a chosen hand, trump and partial trick.
 * setUp resets the static state, and every test then works on that one static game.
 */
package com.zalvanor.blackjack;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.zalvanor.cards.common.Deck;
import com.zalvanor.cards.common.Trick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules whist play rests on: ranks, tricks and the computer seats' choice of card. */
@RunWith(RobolectricTestRunner.class)
public class WhistRulesTest {

	/**
	 * Rank numbers handed to card; the suit numbers below follow the order spades, hearts, clubs,
	 * diamonds.
	 */
	static final int A = 1, Q = 12, K = 13;
	static final int S = 0, H = 1, C = 2, D = 3;

	/**
	 * The classic-whist game that deal restores into and that plays each case.
	 */
	CardGame game;

	@Before
	public void setUp() {
		Ui.coldStart();
		CardGame.setGameType(CardGame.CLASSIC_WHIST);
		// coldStart has cleared the static instance, so each test takes its game from this call.
		game = CardGame.getInstance(CardGame.CLASSIC_WHIST);
	}

	static int card(int rank, int suit) {
		return BlackJackTest.card(rank, suit);
	}

	/**
	 * A late stage of a game, as CardGame.restore reads it: the seat to play holds three cards,
	 * the other seats the rest; the trump and the trick so far as card, seat pairs.
	 */
	void deal(int seat, int[] hand, int trump, int... trick) {
		// Every seat is laid out with hand.length cards, which is 3 in each play case.
		Deck.DEALT_CARDS = hand.length;
		// Marks the chosen cards so the filler loop never hands them out a second time.
		boolean[] placed = new boolean[52];
		for (int c : hand) {
			placed[c] = true;
		}
		StringBuilder cards = new StringBuilder();
		StringBuilder states = new StringBuilder();
		// For seat 1 with three cards, positions 3 to 5 get the hand (i from 0 to 2), and every
		// other position gets the lowest card number not yet used.
		for (int pos = 0, c = 0; pos < 52; pos++) {
			int i = pos - seat * hand.length;
			if (i >= 0 && i < hand.length) {
				cards.append(hand[i]).append(",");
			} else {
				// c only moves forward, so each filler card is written once; 52 positions minus
				// the hand use up exactly the 52 minus hand.length numbers left.
				while (placed[c]) {
					c++;
				}
				cards.append(c++).append(",");
			}
			// Every card is saved as dealt, whichever seat holds it.
			states.append(Deck.DEALT).append(",");
		}
		StringBuilder trickCards = new StringBuilder();
		StringBuilder players = new StringBuilder();
		// Always four trick slots: an empty slot gets card -1 and seat 0. For the trick {9 of
		// hearts, seat 0}, slot 0 holds that card and seat, and slots 1 to 3 hold -1 and 0.
		for (int i = 0; i < 4; i++) {
			trickCards.append(2 * i < trick.length ? trick[2 * i] : -1).append(",");
			players.append(2 * i < trick.length ? trick[2 * i + 1] : 0).append(",");
		}
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("game", 0);
		// numcards counts the card, seat pairs; commit writes before restore reads the same
		// preferences.
		prefs.edit().clear().putString("cards", cards.toString()).putString("states", states.toString())
				.putString("trickcards", trickCards.toString()).putString("cardplayers", players.toString())
				.putInt("numcards", trick.length / 2).putInt("curplayer", seat).putInt("trumpsuit", trump)
				.commit();
		game.restore(prefs);
		// Ranks stand as they were before the trick; its cards are then played.
		game.deck_.calculateRank();
		// Marking the trick's cards after calculateRank keeps them out of the hand ranks, which
		// stay as they were before the trick.
		for (int i = 0; i < trick.length; i += 2) {
			Deck.markCardPlayed(trick[i]);
		}
	}

	@Test
	public void ranksRunUptownAndDowntownAndCloseUpOverPlayedCards() {
		Deck deck = new Deck();
		assertEquals(1, Deck.getRank(card(A, S), true));
		assertEquals(2, Deck.getRank(card(K, S), true));
		assertEquals(13, Deck.getRank(card(2, S), true));
		assertEquals(1, Deck.getRank(card(A, S), false));
		assertEquals(2, Deck.getRank(card(2, S), false));
		assertEquals(13, Deck.getRank(card(K, S), false));
		Deck.markCardPlayed(card(A, S));
		deck.calculateRank();
		assertEquals(1, Deck.getRank(card(K, S), true));
		assertEquals(1, Deck.getRank(card(2, S), false));
		assertEquals(1, Deck.getRank(card(A, H), true));
	}

	@Test
	public void aTrickGoesToTheBestCardOfTheLeadSuitUnlessTrumped() {
		Deck.setUptown(true);
		// The Deck is built after the direction is set, and Trick compares cards by the ranks it
		// holds.
		new Deck();
		Trick trick = new Trick();
		trick.playCard(card(10, H), 1);
		trick.playCard(card(K, H), 2);
		trick.playCard(card(A, S), 3);
		trick.playCard(card(2, H), 0);
		assertEquals(H, trick.getLeadSuit());
		// With no trump (-1), seat 2's king of hearts wins, and seat 3's off-suit ace counts for
		// nothing; with spades trump, that ace wins for seat 3.
		assertEquals(2, trick.getWinner(-1));
		assertEquals(3, trick.getWinner(S));
		trick = new Trick();
		trick.playCard(card(5, C), 0);
		trick.playCard(card(3, S), 1);
		trick.playCard(card(4, S), 2);
		trick.playCard(card(A, D), 3);
		// Clubs are led with spades trump: the four of spades (seat 2) beats the three of spades,
		// and the ace of diamonds neither follows nor trumps.
		assertEquals(2, trick.getWinner(S));
		Deck.setUptown(false);
		trick = new Trick();
		trick.playCard(card(10, H), 1);
		trick.playCard(card(K, H), 2);
		trick.playCard(card(2, H), 0);
		// Downtown, the two of hearts ranks best, so seat 0 wins; a trick of three cards still has
		// a winner.
		assertEquals(0, trick.getWinner(-1));
	}

	@Test
	public void computerSeatsLeadFollowRuffOrThrowTheirLowestCard() {
		Deck.setUptown(true);
		int[] none = {};
		// seat, hand, trump, trick so far (card, seat), the card the seat plays
		Object[][] plays = {
			{ 1, new int[] { card(K, H), card(3, C), card(5, D) }, D, none, card(3, C) },
			{ 1, new int[] { card(K, H), card(3, C), card(A, S) }, D, none, card(A, S) },
			{ 1, new int[] { card(10, H), card(Q, H), card(2, H) }, D, new int[] { card(9, H), 0 }, card(10, H) },
			{ 1, new int[] { card(K, H), card(4, H), card(2, C) }, D, new int[] { card(A, H), 0 }, card(4, H) },
			{ 2, new int[] { card(A, H), card(5, H), card(2, C) }, D, new int[] { card(K, H), 0, card(3, H), 1 },
					card(5, H) },
			{ 1, new int[] { card(3, D), card(Q, D), card(2, C) }, D, new int[] { card(9, H), 0 }, card(3, D) },
			{ 2, new int[] { card(3, D), card(7, D), card(Q, D) }, D, new int[] { card(9, H), 0, card(5, D), 1 },
					card(7, D) },
			{ 1, new int[] { card(2, C), card(8, S), card(4, C) }, D, new int[] { card(9, H), 0 }, card(2, C) },
		};
		// In order, the cases show a seat leading its lowest card, or a top ace; following with
		// the lowest card that beats the trick; playing low when it cannot beat an ace; not
		// overtaking its partner's king; ruffing with its lowest trump when void; overruffing with
		// the lowest trump that beats the trump already played; and, when void in both the lead
		// suit and trump, throwing its lowest card.
		for (Object[] play : plays) {
			int seat = (Integer) play[0];
			deal(seat, (int[]) play[1], (Integer) play[2], (int[]) play[3]);
			assertEquals(((int[]) play[3]).length / 2, game.getCurrentTrick().getCardCount());
			// play returns the card the seat played, and the trick grows by exactly that one card.
			assertEquals(((Integer) play[4]).intValue(), game.play(seat));
			assertEquals(((int[]) play[3]).length / 2 + 1, game.getCurrentTrick().getCardCount());
		}
	}
}
