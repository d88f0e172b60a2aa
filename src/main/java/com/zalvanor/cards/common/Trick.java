/*
 * Records up to NUM_PLAYERS cards played into one trick, in play order, and decides the winner.
 * Slot 0 holds the lead card, and -1 marks an empty card slot. playCard also tells Deck that the
 * card is played. save and restore round-trip the trick through SharedPreferences as
 * comma-separated strings.
 */
package com.zalvanor.cards.common;

import android.content.SharedPreferences;

import com.zalvanor.blackjack.CardGame;

import java.util.StringTokenizer;

// Holds all current cards played in this round (4 cards only for now)
// and which player played each of them.
// Game is responsible for updating the trick.
public class Trick {
	private int[] cards_;
	private int[] cardPlayers_;
	private int numCards_;
	
	public Trick() {
		cards_ = new int[CardGame.NUM_PLAYERS];
		cardPlayers_ = new int[CardGame.NUM_PLAYERS];
		numCards_ = 0;
		for (int i=0; i<CardGame.NUM_PLAYERS; i++)
			cards_[i] = -1;
	}
	
	// Record this card.
	public void playCard(int cardNo, int pn) {
		// Appends at numCards_; callers must play at most NUM_PLAYERS cards per trick, as nothing
		// here resets the count.
		cards_[numCards_] = cardNo;
		cardPlayers_[numCards_] = pn;
		numCards_++;
		Deck.markCardPlayed(cardNo);
	}
	
	public int getCardCount() {
		return numCards_;
	}

	/**
	 * Lower rank values beat higher ones. Off-suit cards that are not trump never win, and an
	 * empty slot leaves the winner unchanged.
	 */
	private int getCurrentWinner(int cardPlayed, int trumpSuit, int currentWinner) {
		if (cards_[cardPlayed] != -1) {
			int winnerSuit = Deck.getSuit(cards_[currentWinner]);
			if (Deck.getSuit(cards_[cardPlayed]) == getLeadSuit()) {
				// A lead suit card only beats a lower lead suit card.
				if (winnerSuit == getLeadSuit()
						&& Deck.getRank(cards_[cardPlayed]) < Deck.getRank(cards_[currentWinner])) {
					currentWinner = cardPlayed;
				}
			}
			else if (Deck.getSuit(cards_[cardPlayed]) == trumpSuit) {
				// If the current winner has played trump, then only a higher card wins.
				if (winnerSuit == trumpSuit) {
					if (Deck.getRank(cards_[cardPlayed]) < Deck.getRank(cards_[currentWinner])) {
						currentWinner = cardPlayed;
					}
				}
				else {
					currentWinner = cardPlayed;
				}
			}
		}
		return currentWinner;
	}
	
	/**
	 * Starts with the lead card as winner and compares slots 1 to 3 in turn. Example with hearts
	 * led and spades trump: heart rank 5, then heart rank 2 (wins), then spade rank 9 (a trump
	 * beats a non-trump winner), then spade rank 4 (4 < 9, wins), so slot 3's seat is returned.
	 */
	public int getWinner(int trumpSuit) {
		int winner = 0;
		winner = getCurrentWinner(1, trumpSuit, winner);
		winner = getCurrentWinner(2, trumpSuit, winner);
		winner = getCurrentWinner(3, trumpSuit, winner);
		return cardPlayers_[winner];
	}
	
	/**
	 * Returns the card in the first slot played by that seat, or -1 if the seat has not played.
	 */
	public int getCardPlayedBy(int player) {
		int retCard = -1;
		for (int i=0; i<CardGame.NUM_PLAYERS; i++) {
			if (cardPlayers_[i] == player) {
				retCard = cards_[i];
				break;
			}
		}
		return retCard;
	}
	
	public int getLeadSuit() {
		return (cards_[0] != -1) ? Deck.getSuit(cards_[0]) : -1;
	}
	
	public int getLeadPlayer() {
		return (cards_[0] != -1) ? cardPlayers_[0] : -1;
	}

	/**
	 * Returns the seat that played i cards after the lead, or -1 if that slot is empty.
	 */
	public int getNthPlayerAfter(int i) {
		return (cards_[i] != -1) ? cardPlayers_[i] : -1;
	}

	/**
	 * With cards 12 and 40 played, "trickcards" becomes "12,40,-1,-1,". The seats and the count
	 * are written under their own keys, each with its own commit.
	 */
	public void save(SharedPreferences prefs) {
		StringBuilder sbuf = new StringBuilder();
		for (int i=0; i<cards_.length; i++) {
			sbuf.append(cards_[i]);
			sbuf.append(",");
		}
		prefs.edit().putString("trickcards", sbuf.toString()).commit();

		sbuf.delete(0, sbuf.length());
		for (int i=0; i<cardPlayers_.length; i++) {
			sbuf.append(cardPlayers_[i]);
			sbuf.append(",");
		}
		prefs.edit().putString("cardplayers", sbuf.toString()).commit();

		prefs.edit().putInt("numcards", numCards_).commit();
	}

	public void restore(SharedPreferences prefs) {
		// A missing key yields an empty string, so no tokens are read and the arrays keep their
		// current values; a token that is not a number throws NumberFormatException.
		String sbuf = prefs.getString("trickcards", "");
		StringTokenizer st = new StringTokenizer(sbuf, ",");
		for (int i=0; i<cards_.length; i++) {
			if (st.hasMoreTokens()) {
				cards_[i] = Integer.parseInt(st.nextToken());
			}
		}
		
		sbuf = prefs.getString("cardplayers", "");
		st = new StringTokenizer(sbuf, ",");
		for (int i=0; i<cardPlayers_.length; i++) {
			if (st.hasMoreTokens()) {
				cardPlayers_[i] = Integer.parseInt(st.nextToken());
			}
		}
		numCards_ = prefs.getInt("numcards", 0);
	}
}
