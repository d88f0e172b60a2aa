/*
 * Tracks one deck in static state that every Deck instance and the static helpers share: cards_ is
 * the deal order as card numbers, where number/13 is the suit and the offset within the suit runs
 * from 2 (0) to ace (12), states_ holds each card number's state, and cardOwner_ holds a player
 * per slot. Hands are fixed runs of DEALT_CARDS positions, player p owning p*12 to p*12+11 by
 * default, and positions 48 to 51 act as a talon. Dealing continues from numDealtCards_, which
 * only the constructor and shuffleCards reset, so a shuffle must come before each deal. Rank
 * queries compare rank numbers, where 1 is best, in the direction last passed to setUptown.
 */
package com.zalvanor.cards.common;

import android.content.SharedPreferences;

import com.zalvanor.baselib.BaseUtil;
import com.zalvanor.blackjack.CardGame;
import com.zalvanor.cards.ai.AIPlayer;

import java.util.ArrayList;
import java.util.StringTokenizer;

/*
  manages the card deck
 */

public class Deck {
  /**
   * Card states, stored in states_ by card number; a new or shuffled deck starts every card at
   * UNKNOWN.
   */
  public  static final int UNKNOWN = 0;
  public  static final int DEALT   = 1;
  public  static final int PLAYED  = 2;
	/**
	 * Static, so constructing any Deck replaces the list the static helpers read.
	 */
	private static ArrayList<Integer>    cards_;
	private static int []                states_;
	/**
	 * Player index per slot, -1 while no player holds it.
	 */
	private static int []                cardOwner_;
	/**
	 * Rank per card number, 1 strongest in its suit; entries for played cards keep whatever value
	 * they last had, since the rank passes skip them.
	 */
	private static int []                upTownRankArray_;
  private static int []                downTownRankArray_;
  private static boolean               isUpTown_ = false;
  /**
   * Hand size and also the stride between hands in cards_; the hand queries and
   * getLastCardOfPlayer start at playerId*DEALT_CARDS.
   */
  public  static int                   DEALT_CARDS = 12;
  
  /**
   * Next deal position; instance state, unlike the shared arrays.
   */
  private int                          numDealtCards_;
	
	public Deck() {
		cards_ = new ArrayList<Integer>();
		
		states_       = new int[CardGame.NUM_CARDS];
		cardOwner_    = new int[CardGame.NUM_CARDS];
		
		// Starts in sorted order with card i at position i and no owner, so the ranks computed
		// below see no played cards.
		for(int i=0; i<CardGame.NUM_CARDS; i++) {
			cards_.add(i);
			states_[i] = UNKNOWN;
			cardOwner_[i] = -1;
		}

		upTownRankArray_ = new int[CardGame.NUM_CARDS];
		downTownRankArray_ = new int[CardGame.NUM_CARDS];
		
		calculateRank();
		
		numDealtCards_ = 0;
	}
	
  /**
   * Run this again after cards are marked played, because played cards are skipped and the
   * remaining cards get renumbered. Both directions are ranked: a bid weighs a hand in each.
   */
  public void calculateRank() {
    calculateRankUpTown();
    calculateRankDownTown();
  }
  
	 //shuffle the cards
	public void shuffleCards() {
		// Clear every state before ranking so cards played last round are ranked again.
		for(int i=0; i<CardGame.NUM_CARDS; i++) {
			states_[i] = UNKNOWN;
			cardOwner_[i] = -1;
		}
		
		numDealtCards_ = 0;
		
		BaseUtil.shuffle(cards_);
		calculateRank();
	}
	
	/**
	 * Gives each player numCardsToDeal consecutive positions: with 12, player 0 takes 0–11 and
	 * player 1 takes 12–23; dealing stops at NUM_CARDS, so an oversized request leaves later
	 * players short instead of failing.
	 */
	public void dealCards(int numCardsToDeal) {
		for(int it=0; it<CardGame.NUM_PLAYERS; it++) {
        for(int j=0; j<numCardsToDeal; j++) {
          if(numDealtCards_ < CardGame.NUM_CARDS) {
            cardOwner_[numDealtCards_] = it;
	        states_[cards_.get(numDealtCards_)] = DEALT;
	        numDealtCards_++;
          }
       }
	}
	
    calculateRank();
	}
	
	//discard a card
	public static void discardCard(int playerId, int trumpSuit, boolean isUptown) {
		//get lowest ranked card in hand
		int cardNo = getLowestRankedCardExclude(playerId, trumpSuit);
		//get lowest ranked card in talon
		int discardCard = cardNo;
		for(int i=0; i<4; i++) {
			int otherCard = cards_.get(i + 48);
			if(isCardPlayed(otherCard))
				continue;
			// Of the chosen hand card and the unplayed talon cards of its suit, the lowest ranked
			// (the largest rank value) is marked played.
			if(getSuit(otherCard) == getSuit(cardNo)) {
				if(getRank(otherCard) > getRank(discardCard)) {
					discardCard = otherCard;
				}
			}
		}
		
		markCardPlayed(discardCard);
	}
	
	/**
	 * Refills a hand from the talon: each played card in the player's twelve positions is swapped
	 * with the next unplayed talon card from position 48, which is marked dealt; once the talon
	 * runs out, the rest stay played. indexOf returns i here, since each card number appears once
	 * in cards_.
	 */
	public static void swapCard(int playerId) {
		int cardNo2 = 48;
		for(int i=playerId * 12 + 0; i<playerId * 12 + 12; i++) {
			int cardNo1 = cards_.get(i);
			if(isCardPlayed(cardNo1)) {
				while(cardNo2 < CardGame.NUM_CARDS && isCardPlayed(cards_.get(cardNo2))) {
					cardNo2++;
				}
			
				if(cardNo2 < CardGame.NUM_CARDS) {
					cardOwner_[cardNo2] = cardOwner_[i];
					states_[cards_.get(cardNo2)] = DEALT;
					BaseUtil.swap(cards_, cards_.indexOf(cardNo1), cardNo2);
					cardNo2++;
				}
			}
		}
	}
	
	/**
	 * Uptown order per suit is 2, then ace down to 3, and skipped played cards keep ranks
	 * consecutive. Example: with the ace of suit 1 (card 25) played, card 13 gets 1, the king (24)
	 * gets 2 and the 3 (14) gets 12.
	 */
	public void calculateRankUpTown() {
		for(int i=0; i<CardGame.NUM_SUITS; i++) {
			int rank = 1;
			int j = i * 13;
			if(states_[j + 0] != PLAYED) //2
				upTownRankArray_[j + 0] = rank++;
			if(states_[j + 12] != PLAYED) //A
				upTownRankArray_[j + 12] = rank++;
			if(states_[j + 11] != PLAYED) //K
				upTownRankArray_[j + 11] = rank++;
			if(states_[j + 10] != PLAYED) //Q
				upTownRankArray_[j + 10] = rank++;
			if(states_[j + 9] != PLAYED) //j
				upTownRankArray_[j + 9] = rank++;
			if(states_[j + 8] != PLAYED) //10
				upTownRankArray_[j + 8] = rank++;
			if(states_[j + 7] != PLAYED) //9
				upTownRankArray_[j + 7] = rank++;
			if(states_[j + 6] != PLAYED) //8
				upTownRankArray_[j + 6] = rank++;
			if(states_[j + 5] != PLAYED) //7
				upTownRankArray_[j + 5] = rank++;
			if(states_[j + 4] != PLAYED) //6
				upTownRankArray_[j + 4] = rank++;
			if(states_[j + 3] != PLAYED) //5
				upTownRankArray_[j + 3] = rank++;
			if(states_[j + 2] != PLAYED) //4
				upTownRankArray_[j + 2] = rank++;
			if(states_[j + 1] != PLAYED) //3
				upTownRankArray_[j + 1] = rank++;
		}
	}
	
  /**
   * Downtown runs 2 up to ace with the same skipping, so an unplayed 2 is rank 1 in both
   * directions.
   */
  public void calculateRankDownTown() {
    for(int i=0; i<CardGame.NUM_SUITS; i++) {
      int rank = 1;
      int j = i * 13;
      if(states_[j + 0] != PLAYED) //2
        downTownRankArray_[j + 0] = rank++;
      if(states_[j + 1] != PLAYED) //3
        downTownRankArray_[j + 1] = rank++;
      if(states_[j + 2] != PLAYED) //4
        downTownRankArray_[j + 2] = rank++;
      if(states_[j + 3] != PLAYED) //5
        downTownRankArray_[j + 3] = rank++;
      if(states_[j + 4] != PLAYED) //6
        downTownRankArray_[j + 4] = rank++;
      if(states_[j + 5] != PLAYED) //7
        downTownRankArray_[j + 5] = rank++;
      if(states_[j + 6] != PLAYED) //8
        downTownRankArray_[j + 6] = rank++;
      if(states_[j + 7] != PLAYED) //9
        downTownRankArray_[j + 7] = rank++;
      if(states_[j + 8] != PLAYED) //10
        downTownRankArray_[j + 8] = rank++;
      if(states_[j + 9] != PLAYED) //J
        downTownRankArray_[j + 9] = rank++;
      if(states_[j + 10] != PLAYED) //Q
        downTownRankArray_[j + 10] = rank++;
      if(states_[j + 11] != PLAYED) //K
        downTownRankArray_[j + 11] = rank++;
      if(states_[j + 12] != PLAYED) //A
        downTownRankArray_[j + 12] = rank++;
      }
  }
	
	/**
	 * Resets the AI hand, then adds the player's dealt cards in deal order.
	 */
	public void sortCardsForPlayer(AIPlayer player, int playerId) {
		
		player.init();
		for(int i=playerId * DEALT_CARDS; i<playerId * DEALT_CARDS + DEALT_CARDS; i++) {
			if(states_[cards_.get(i)] == DEALT) {
				if(states_[cards_.get(i)] != PLAYED) {
					player.addCard(cards_.get(i));
				}
			}
		}
	}
	
	/**
	 * Card at the last position of the hand, whatever its state.
	 */
	public static int getLastCardOfPlayer(int playerId) {
		return cards_.get(playerId * DEALT_CARDS + DEALT_CARDS - 1);
	}
	
	public static int getSuit(int cardNo) {
		return cardNo / 13;
	}
	
	public static int getRank(int cardNo) {
		// Direction comes from setUptown; until it is called this is downtown.
		return (isUpTown_ ? upTownRankArray_[cardNo] : downTownRankArray_[cardNo]);
	}

  public static int getRank(int cardNo, boolean isUpTown) {
    return (isUpTown ? upTownRankArray_[cardNo] : downTownRankArray_[cardNo]);
  }

	public static boolean isCardPlayed(int cardNo) {
		return (states_[cardNo] == PLAYED);
	}
	
	public static boolean isCardDealt(int cardNo) {
		return (states_[cardNo] ==  DEALT);
	}
	
	public static void markCardPlayed(int cardNo) {
		states_[cardNo] = PLAYED;
	}
	
	public static void markCardDealt(int cardNo, int player) {
		states_[cardNo] = DEALT;
		cardOwner_[cardNo] = player;
	}
	
	/**
	 * Best card is the smallest rank number; returns -1 when the player holds no dealt card of the
	 * suit.
	 */
	public static int getHighestRankedCard(int playerId, int suit) {
		int highestCard = -1;
		for(int i=playerId * DEALT_CARDS; i<playerId * DEALT_CARDS + DEALT_CARDS; i++) {
			int cardNo = cards_.get(i);
			if(getSuit(cardNo) == suit && states_[cardNo] == DEALT) {
				if(highestCard == -1) {
					highestCard = cardNo;
				}
				else {
					if(getRank(cardNo) < getRank(highestCard)) {
						highestCard = cardNo;
					}
				}
			}
		}
		return highestCard;
	}
	
	/**
	 * Weakest card is the largest rank number; -1 when none is held.
	 */
	public static int getLowestRankedCard(int playerId, int suit) {
		int lowestCard = -1;
		for(int i=playerId * DEALT_CARDS; i<playerId * DEALT_CARDS + DEALT_CARDS; i++) {
			int cardNo = cards_.get(i);
			if(getSuit(cardNo) == suit && states_[cardNo] == DEALT) {
				if(lowestCard == -1) {
					lowestCard = cardNo;
				}
				else {
					if(getRank(cardNo) > getRank(lowestCard)) {
						lowestCard = cardNo;
					}
				}
			}
		}
		return lowestCard;
	}

	/**
	 * Same weakest-card search over every suit but exSuit; discardCard passes the trump suit so
	 * trumps are kept.
	 */
	public static int getLowestRankedCardExclude(int playerId, int exSuit) {
		int lowestCard = -1;
		for(int i=playerId * DEALT_CARDS; i<playerId * DEALT_CARDS + DEALT_CARDS; i++) {
			int cardNo = cards_.get(i);
			if(getSuit(cardNo) != exSuit && states_[cardNo] == DEALT) {
				if(lowestCard == -1) {
					lowestCard = cardNo;
				}
				else {
					if(getRank(cardNo) > getRank(lowestCard)) {
						lowestCard = cardNo;
					}
				}
			}
		}
		return lowestCard;
	}

	/**
	 * Writes three comma-terminated lists: card numbers by position, states by card number and
	 * owners by slot; commit writes synchronously.
	 */
	public void saveTo(SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		StringBuilder str = new StringBuilder();
		
		for(int i=0; i<cards_.size(); i++) {
			str.append(cards_.get(i)).append(",");
		}
		editor.putString("cards", str.toString());
		str.delete(0, str.length());
		
		for(int i=0; i<states_.length; i++) {
			str.append(states_[i]).append(",");
		}
		editor.putString("states", str.toString());
		str.delete(0, str.length());
		
		for(int i=0; i<cardOwner_.length; i++) {
			str.append(cardOwner_[i]).append(",");
		}
		editor.putString("owners", str.toString());
		editor.commit();
	}
	
	/**
	 * Reads the lists saveTo writes; StringTokenizer drops the trailing comma, a short list leaves
	 * later entries unchanged and a non-numeric token throws NumberFormatException. With no saved
	 * cards it deals from the current order and the cards loop reads nothing.
	 */
	public void restoreFrom(SharedPreferences prefs) {
		String savedString = prefs.getString("cards", "");
		if(savedString.length() == 0)
		  dealCards(DEALT_CARDS);
		
		StringTokenizer st = new StringTokenizer(savedString, ",");

		for(int i=0; i<cards_.size(); i++) {
			if(st.hasMoreTokens())
				cards_.set(i, Integer.parseInt(st.nextToken()));
		}
		
		savedString = prefs.getString("states", "");
		st = new StringTokenizer(savedString, ",");
		for(int i=0; i<cards_.size(); i++) {
			if(st.hasMoreTokens())
				states_[i] = Integer.parseInt(st.nextToken());
		}

		savedString = prefs.getString("owners", "");
		st = new StringTokenizer(savedString, ",");
		for(int i=0; i<cards_.size(); i++) {
			if(st.hasMoreTokens())
				cardOwner_[i] = Integer.parseInt(st.nextToken());
		}		
	}

	public int getCardAt(int pos) {
		return cards_.get(pos);
	}
	
	public static void setUptown(boolean isUptown) {
		isUpTown_ = isUptown;
	}
	
	/**
	 * Builds card-rank-suit entries for slots the player owns, e.g. 5-6-0 for card 5 downtown with
	 * nothing played.
	 */
	public void printCards(int playerId) {
		String cards = new String();
		for(int i=0; i<CardGame.NUM_CARDS; i++) {
			if (cardOwner_[i] == playerId) {
				if (cards.length() != 0) cards += ",";
				cards += cards_.get(i);
				cards += "-" + getRank(cards_.get(i));
				cards += "-" + getSuit(cards_.get(i));
			}
		}
	}
}
