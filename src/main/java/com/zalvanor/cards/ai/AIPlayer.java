/*
 * Keeps one computer player's hand as four suit lists (indices 0 to 3), each sorted by ascending
 * rank number, and after every add or remove records each list's first and last card in maxCard_
 * and minCard_. Lead, follow and bid choices read those lists and arrays alongside Deck's
 * played-card queries. The score counter persists in SharedPreferences under a key that includes
 * playerId_.
 */
package com.zalvanor.cards.ai;

import android.content.SharedPreferences;

import com.zalvanor.blackjack.CardGame;
import com.zalvanor.cards.common.Deck;
import com.zalvanor.contract.WhistBid;

import java.util.ArrayList;

public class AIPlayer {
	int playerId_;
	private ArrayList<Integer> spades_;
	private ArrayList<Integer> hearts_;
	private ArrayList<Integer> clubs_;
	private ArrayList<Integer> diamonds_;
	/**
	 * Per-suit card numbers: maxCard_ holds the list's first card (lowest rank number) and
	 * minCard_ its last, or -1 when the suit is empty; both stay at Java's default 0 until init
	 * runs.
	 */
	private int[] minCard_;
	private int[] maxCard_;
	private Integer score_;
	private WhistBid	  bid_;
	
	public AIPlayer(int playerId ) {
		playerId_ = playerId;
		spades_ = new ArrayList<Integer>();
		hearts_ = new ArrayList<Integer>();
		clubs_	= new ArrayList<Integer>();
		diamonds_ = new ArrayList<Integer>();
		minCard_ = new int[CardGame.NUM_SUITS];
		maxCard_ = new int[CardGame.NUM_SUITS];
		score_ = 0;
		bid_ = new WhistBid();
	}
	
	public void init() {
		spades_.clear();
		hearts_.clear();
		clubs_.clear();
		diamonds_.clear();
		for(int i = 0; i < CardGame.NUM_SUITS; ++i) {
			minCard_[i] = -1;
			maxCard_[i] = -1;
		}
	}
	
	public void addCard(int cardNo) {
		int suit = Deck.getSuit(cardNo);
		ArrayList<Integer> intList = null;
		int rank = Deck.getRank(cardNo);
		switch(suit){
		case 0:
			intList = spades_;
			break;
		case 1:
			intList = hearts_;
			break;
		case 2:
			intList = clubs_;
			break;
		case 3:
			intList = diamonds_;
			break;
		}
		
		if (intList != null) {
			// keep the suit list ordered by rank
			int i;
			// Stops at the first card with a larger rank number, so equal ranks land after
			// existing ones; e.g. ranks [2,7,9] plus a 5 gives i=1 and the list [2,5,7,9].
			for(i = 0; i < intList.size(); ++i) {
				int tempRank = Deck.getRank(intList.get(i));	
				if(rank < tempRank) {
					break;
				}
			}
			
			if(i < intList.size()) {
				intList.add(i, cardNo);
			} else {
				intList.add(cardNo);
			}
		}
		
		calculateMinMaxCards(intList, suit);
	}
	
	public void removeCard(int cardNo) {
		ArrayList<Integer> intList = null;
		int suit = Deck.getSuit(cardNo);
		switch(suit){
		case 0:
			intList = spades_;
			break;
		case 1:
			intList = hearts_;
			break;
		case 2:
			intList = clubs_;
			break;
		case 3:
			intList = diamonds_;
			break;
		}
		
		if (intList != null) {
			for(int i = 0; i < intList.size(); ++i) {
				if(intList.get(i) ==  cardNo) {
					intList.remove(i);
					break;
				}
			}
		}
	
		calculateMinMaxCards(intList, suit);
	}
	
	public int getCardAt(int cardPos) {
		int cardNo = -1;
		// Treats the four lists as one sequence in spade, heart, club, diamond order; with 3
		// spades and 2 hearts, position 4 becomes hearts index 1, and a position past all cards
		// returns -1.
		if(cardPos < spades_.size()){
			cardNo = spades_.get(cardPos);
		} else {
			cardPos -= spades_.size();
			if (cardPos < hearts_.size()) {
				cardNo = hearts_.get(cardPos);
			} else {
				cardPos -= hearts_.size();
				if (cardPos < clubs_.size()) {
					cardNo = clubs_.get(cardPos);
				} else {
					cardPos -= clubs_.size();
					if (cardPos < diamonds_.size()) {
						cardNo = diamonds_.get(cardPos);
					}
				}
			}
		}
		
		return cardNo;
	}
	
	public void calculateMinMaxCards(ArrayList<Integer> cards, int suit) {
		if(cards.size() == 0) {
			minCard_[suit] = -1;
			maxCard_[suit] = -1;
		}
		
		if(cards.size() == 1) {
			minCard_[suit] = cards.get(0);
			maxCard_[suit] = cards.get(0);
		}
		
		if(cards.size() > 1) {
			minCard_[suit] = cards.get(cards.size()-1);
			maxCard_[suit] = cards.get(0);
		}
	}
	
	private int getCardOfRank(int rank, int excludeSuit) {
		int card = -1;
		for(int i = 0; i < CardGame.NUM_SUITS; ++i) {
			// Only each suit's maxCard_ is checked, so a rank-1 card is found only when it heads
			// its list; suits are scanned from index 0 and the first match wins.
			if((maxCard_[i] != -1) && (Deck.getRank(maxCard_[i]) == rank) && !Deck.isCardPlayed(maxCard_[i]) && (Deck.getSuit(maxCard_[i]) != excludeSuit)) {
				card = maxCard_[i];
				break;
			}
		}
		
		return card;
	}
	
	public int getCardToLead(int excludeSuit) {
		int card = getCardOfRank(1, excludeSuit);
		if(card == -1){
			// Falls back to Deck's choice for this player when no unplayed rank-1 card is held
			// outside excludeSuit.
			card = Deck.getLowestRankedCardExclude(playerId_, excludeSuit);
		}
		return card;
	}
	
	public int getHigherRankedCard(int winnerCard, int suit) {
		int card = -1;
		ArrayList<Integer> intList = null;
		switch(suit){
		case 0:
			intList = spades_;
			break;
		case 1:
			intList = hearts_;
			break;
		case 2:
			intList = clubs_;
			break;
		case 3:
			intList = diamonds_;
			break;
		}
		
		if (intList != null) {
			// Because the list is ascending, the loop ends on the last card whose rank number is
			// below the winner's; e.g. ranks [1,4,7,10] against winner rank 8 return the rank-7
			// card, and -1 results if the first card already reaches rank 8.
			for(int i=0; (i < intList.size()) && (Deck.getRank(intList.get(i)) < Deck.getRank(winnerCard)); ++i){
				card = intList.get(i);
			}
		}
		
		return card;
	}
	
	public void printSortedCards() {
		String cards = new String();
		// Builds one comma-separated entry per slot 0 to 12, as card-rank-suit, or -1* for an
		// empty slot.
		for(int i=0; i < 13; ++i) {
			if(cards.length() != 0){
				cards +=",";
			}
			
			int cardNo = getCardAt(i);
			cards += cardNo;
			if(cardNo != -1) {
				cards += "-" +Deck.getRank(cardNo);
				cards += "-" + Deck.getSuit(cardNo);
			} else {
				cards += "*";
			}
		}
	}
	
	public void updateScore() {
		++score_;	
	}
	
	public void resetScore() {
		score_ = 0;
	}
	
	public Integer getScore() {
		return score_;
	}
	
	public void saveScore(SharedPreferences prefs) {
		// The playerId_ suffix keeps each player's score under its own key; commit writes
		// synchronously.
		prefs.edit().putInt("score"+playerId_, score_).commit();
	}
	
	public void restoreScore(SharedPreferences prefs) {
		score_ = prefs.getInt("score"+playerId_, 0);
	}
	
	public int getBid(boolean isUptown) {
		int nTricks = 0;
		int nThree = 0;
		int rank;
		
		// Each card of rank 1 under the isUptown ranking counts a full trick and each other card
		// ranked up to 3 a half trick, rounded down; e.g. two rank-1 and three rank 2-3 cards bid
		// 2 + 3/2 = 3.
		for(int i = 0; i < spades_.size(); ++i) {
			rank = Deck.getRank(spades_.get(i), isUptown);
			if(rank == 1) {
				++nTricks;
			} else if(rank <= 3) {
				++nThree;
			}
		}
		
		for(int i = 0; i < hearts_.size(); ++i) {
			rank = Deck.getRank(hearts_.get(i), isUptown);
			if(rank == 1) {
				++nTricks;
			} else if(rank <= 3) {
				++nThree;
			}
		}
		
		for(int i = 0; i < clubs_.size(); ++i) {
			rank = Deck.getRank(clubs_.get(i), isUptown);
			
			if(rank == 1) {
				++nTricks;
			} else if(rank <= 3) {
				++nThree;
			}
		}
		
		for(int i = 0; i < diamonds_.size(); ++i) {
			rank = Deck.getRank(diamonds_.get(i), isUptown);
			
			if(rank == 1) {
				++nTricks;
			} else if(rank <= 3) {
				++nThree;
			}
		}
		
		return nTricks+(nThree/2);
	}
	
	public WhistBid getBid() {
		return bid_;
	}
	
	public int getStrongestSuit() {
		int max = spades_.size();
		int suit = 0;
		// Strict comparisons keep the earlier suit on ties; e.g. spades 4, hearts 4, clubs 5
		// returns 2.
		if (max < hearts_.size()) {
			max = hearts_.size();
			suit = 1;
		}
		
		if(max < clubs_.size()) {
			max = clubs_.size();
			suit = 2;
		}
		
		if(max < diamonds_.size()) {
			max = diamonds_.size();
			suit = 3;
		}
		
		return suit;
	}
		
	
}
