/*
 * Holds three per-suit arrays sized by CardGame.NUM_SUITS, which the constructor fills with a
 * minimum of 1, a maximum of 13 and a count of 13 for every suit.
 */
package com.zalvanor.cards.ai;

import com.zalvanor.blackjack.CardGame;
import com.zalvanor.cards.common.Trick;

public class AIBoard {
	private int[] minCards_;
	private int[] maxCards_;
	private int[] numCards_;
	public AIBoard() {
		minCards_ = new int[CardGame.NUM_SUITS];
		maxCards_ = new int[CardGame.NUM_SUITS];
		numCards_ = new int[CardGame.NUM_SUITS];
		for(int i =0; i < CardGame.NUM_SUITS; ++i) {
			minCards_[i] = 1;
			maxCards_[i] = 13;
			numCards_[i] = 13;
		}
	}
	
	public void update(Trick trick) {
		
	}
	
	
}
