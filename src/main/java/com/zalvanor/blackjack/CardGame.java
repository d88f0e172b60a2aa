/*
 * Holds the state of one whist hand in a single shared instance: the deck, four AI-managed hands,
 * the current trick, the trump suit and whose turn it is. A hand starts with startPlay (shuffle,
 * then deal and sort each hand), then each trick is opened with createTrick and filled through
 * play for players 1 to 3 and playCard for player 0. getTrickWinner moves the turn to the winner,
 * and isOver compares the count of tricks created with Deck.DEALT_CARDS. Bids are kept on each AI
 * player's bid object, and the whole state can be written to and read back from SharedPreferences.
 */
package com.zalvanor.blackjack;

import android.content.SharedPreferences;

import com.zalvanor.baselib.Game;
import com.zalvanor.cards.ai.AIPlayer;
import com.zalvanor.cards.common.Deck;
import com.zalvanor.cards.common.Trick;
import com.zalvanor.contract.WhistBid;
import com.zalvanor.contract.WhistContractManager;

public class CardGame extends Game {

	public static final int CLASSIC_WHIST = 0;
	public static final int BID_WHIST = 1;

	/**
	 * These counts are static and not final, so every instance shares them.
	 */
	public static int NUM_PLAYERS = 4;
	public static int NUM_SUITS = 4;
	public static int NUM_CARDS = 52;

	public static int SPADE = 0;
	public static int HEART = 1;
	public static int CLUB = 2;
	public static int DIAMOND = 3;

	protected Deck deck_ = new Deck();
	private int dealer_ = 0;
	private int numTricksPlayed_ = 0;
	/**
	 * curPlayer_ starts at dealer_ (0); the constructor then steps it back one seat.
	 */
	private int curPlayer_ = dealer_;
	private Trick curTrick_;
	private AIPlayer[] aiPlayers_;
	private int trumpSuit_;
	private int stage_;

	// For whist contract bid
	private WhistContractManager contractMgr_;
	private static CardGame instance_;
	/**
	 * The game type is static, so it is shared by every instance and outlives a rebuilt instance.
	 */
	private static int gameType_ = CLASSIC_WHIST;

	/**
	 * CLASSIC_WHIST builds a CardGame; any other value builds a BlackJackGame, which whist can use
	 * too. A later call returns the existing instance, unless it asks for a BlackJackGame and the
	 * instance is a plain CardGame.
	 */
	public static CardGame getInstance(int instType) {

		// A BlackJackGame is also a CardGame, so a CLASSIC_WHIST request reuses it; only a
		// non-classic request against a plain CardGame rebuilds. Example:
		// getInstance(CLASSIC_WHIST) makes a CardGame, then getInstance(BID_WHIST) replaces it
		// with a BlackJackGame.
		if (instance_ == null || (instType != CLASSIC_WHIST && !(instance_ instanceof BlackJackGame))) {
			if (instType == CLASSIC_WHIST)
				instance_ = new CardGame(false);
			else
				instance_ = new BlackJackGame(false);
		}
		return instance_;
	}

	protected CardGame(boolean needThread) {
		super(needThread);
		// 0 becomes 3, so the first getNextPlayer call returns player 0.
		curPlayer_ = getPreviousPlayer();
		curTrick_ = null;
		aiPlayers_ = new AIPlayer[NUM_PLAYERS];
		for (int i = 0; i < NUM_PLAYERS; i++) {
			aiPlayers_[i] = new AIPlayer(i);
		}
		// -1 stands for no trump and is passed as is to Trick.getWinner and the AI lead choice.
		trumpSuit_ = -1;
		stage_ = 0;
		contractMgr_ = new WhistContractManager();

	}

	/**
	 * Deck.DEALT_CARDS is static, so this must run before startPlay; with four players, 13 cards
	 * each uses all 52 and 12 each uses 48.
	 */
	public static void setGameType(int gmType) {
		gameType_ = gmType;
		if (gmType == CLASSIC_WHIST) {
			Deck.DEALT_CARDS = 13;
			Deck.setUptown(true);
		} else
			Deck.DEALT_CARDS = 12;
	}

	public static int getGameType() {
		return gameType_;
	}

	public int getCurrentPlayer() {
		return curPlayer_;
	}

	public int getNextPlayer() {
		// Wraps from the last seat to the first: 3 becomes 0.
		curPlayer_ = ++curPlayer_ % NUM_PLAYERS;
		return curPlayer_;
	}

	public int getPreviousPlayer() {
		// Adding NUM_PLAYERS keeps the result non-negative: 0 gives (4 - 1) % 4 = 3.
		curPlayer_ = (NUM_PLAYERS + --curPlayer_) % NUM_PLAYERS;
		return curPlayer_;
	}

	public void shuffleCards() {
		deck_.shuffleCards();
		numTricksPlayed_ = 0;
	}

	public void dealCards(int dealer, int numCards) {
		dealer_ = dealer;
		deck_.dealCards(numCards);

		deck_.sortCardsForPlayer(aiPlayers_[0], 0);
		deck_.sortCardsForPlayer(aiPlayers_[1], 1);
		deck_.sortCardsForPlayer(aiPlayers_[2], 2);
		deck_.sortCardsForPlayer(aiPlayers_[3], 3);

	}

	public void startPlay() {
		shuffleCards();
		dealCards(0, Deck.DEALT_CARDS);
	}

	public int getTrickWinner() {
		// The winner becomes the current player and so leads the next trick.
		curPlayer_ = curTrick_.getWinner(trumpSuit_);
		return curPlayer_;
	}

	public boolean isAllCardsPlayed() {
		return curTrick_ != null && curTrick_.getCardCount() == NUM_PLAYERS;
	}

	public boolean isOver() {
		// numTricksPlayed_ counts tricks created, so this is true as soon as the last trick of the
		// hand has been created.
		return numTricksPlayed_ == Deck.DEALT_CARDS;
	}

	public void createTrick() {
		curTrick_ = new Trick();
		numTricksPlayed_++;
	}

	public boolean isPlayerPartnerOf(int winner) {
		// Partners sit two seats apart (0 with 2, 1 with 3); the test uses curPlayer_, not the
		// player passed to play.
		return (curPlayer_ + 2) % NUM_PLAYERS == winner;
	}

	public int play(int player) {
		int cardToPlay = -1;
		// Player 0 is skipped and gets -1; that seat plays through playCard.
		if (player != 0) {
			// A lead suit of -1 means no card is on the trick yet, so this player leads; a
			// trump-aware lead is tried first, then any lead.
			if (curTrick_.getLeadSuit() == -1) {
				cardToPlay = aiPlayers_[player].getCardToLead(trumpSuit_);
				if (cardToPlay == -1) {
					cardToPlay = aiPlayers_[player].getCardToLead(-1);
				}

			} else {

				int winner = curTrick_.getWinner(trumpSuit_);
				int winnerCard = curTrick_.getCardPlayedBy(winner);
				int winnerSuit = Deck.getSuit(winnerCard);

				// The partner is winning, so the cheapest card is thrown: lowest of the lead suit,
				// else lowest non-trump, else lowest of anything.
				if (isPlayerPartnerOf(winner)) {
					cardToPlay = Deck.getLowestRankedCard(player,
							curTrick_.getLeadSuit());
					if (cardToPlay == -1) {
						cardToPlay = Deck.getLowestRankedCardExclude(player,
								trumpSuit_);
					}
					if (cardToPlay == -1) {
						cardToPlay = Deck.getLowestRankedCardExclude(player, -1);
					}
				} else {

					// An opponent is winning: try to beat a lead-suit winner, else follow low; if
					// void, overtrump a trump winner or else trump low, then fall back to the
					// lowest non-trump and finally any card.
					if (winnerSuit == curTrick_.getLeadSuit()) {
						cardToPlay = aiPlayers_[player].getHigherRankedCard(
								winnerCard, curTrick_.getLeadSuit());
					}
					if (cardToPlay == -1) {
						cardToPlay = Deck.getLowestRankedCard(player,
								curTrick_.getLeadSuit());
					}
					if (cardToPlay == -1) {
						if (winnerSuit == trumpSuit_) {
							cardToPlay = aiPlayers_[player].getHigherRankedCard(
									winnerCard, trumpSuit_);
						} else {
							cardToPlay = Deck.getLowestRankedCard(player,
									trumpSuit_);

						}
					}

					if (cardToPlay == -1) {
						cardToPlay = Deck.getLowestRankedCardExclude(player,
								trumpSuit_);
					}
					if (cardToPlay == -1) {
						cardToPlay = Deck.getLowestRankedCardExclude(player, -1);
					}
				}
			}

			// The card is added to the trick and taken out of the AI hand so it cannot be chosen
			// again.
			curTrick_.playCard(cardToPlay, player);
			aiPlayers_[player].removeCard(cardToPlay);
		}
		return cardToPlay;
	}

	public void playCard(int cardNo) {
		if (curTrick_ != null) {
			curTrick_.playCard(cardNo, 0);
			aiPlayers_[0].removeCard(cardNo);
			getNextPlayer();
		}
	}

	public void printCards(int playerId) {
		deck_.printCards(playerId);
		aiPlayers_[playerId].printSortedCards();
	}

	public int getCardAt(int playerId, int cardNo) {
		// A negative playerId reads the deck from position 48 on: cardNo 0 gives deck card 48.
		return playerId >= 0 ? aiPlayers_[playerId].getCardAt(cardNo) : deck_
				.getCardAt(cardNo + 48);
	}

	public int getTrumpSuit() {
		return trumpSuit_;
	}

	public void setTrumpSuit(int suit) {
		trumpSuit_ = suit;
	}

	public void save(SharedPreferences prefs) {

		for (int i = 0; i < NUM_PLAYERS; i++) {
			aiPlayers_[i].saveScore(prefs);
		}

		deck_.saveTo(prefs);
		if (curTrick_ != null) {
			curTrick_.save(prefs);
		}

		// Each value is committed in its own edit.
		prefs.edit().putInt("curplayer", curPlayer_).commit();
		prefs.edit().putInt("trumpsuit", trumpSuit_).commit();
		prefs.edit().putInt("numtricks", numTricksPlayed_).commit();

	}

	public void restore(SharedPreferences prefs) {
		int i;
		for (i = 0; i < NUM_PLAYERS; i++) {
			aiPlayers_[i].restoreScore(prefs);
		}

		deck_.restoreFrom(prefs);
		for (i = 0; i < NUM_PLAYERS; i++) {
			deck_.sortCardsForPlayer(aiPlayers_[i], i);
		}
		aiPlayers_[0].printSortedCards();
		aiPlayers_[1].printSortedCards();
		aiPlayers_[2].printSortedCards();
		aiPlayers_[3].printSortedCards();

		// Missing keys give player 3, no trump and -1 tricks.
		curPlayer_ = prefs.getInt("curplayer", 3);
		trumpSuit_ = prefs.getInt("trumpsuit", -1);
		numTricksPlayed_ = prefs.getInt("numtricks", -1);
		// A new trick is always built and restored, even when save had no trick to write.
		curTrick_ = new Trick();
		curTrick_.restore(prefs);

	}

	public Trick getCurrentTrick() {
		return curTrick_;
	}

	public static boolean hasSuit(int player, int suit) {

		return Deck.getLowestRankedCard(player, suit) != -1;
	}

	public void updateScore(int playerId) {
		aiPlayers_[playerId].updateScore();
		// Scoring one player also recomputes the deck ranking.
		deck_.calculateRank();
	}

	public void resetScore() {
		for (int i = 0; i < NUM_PLAYERS; i++) {
			aiPlayers_[i].resetScore();
		}
	}

	public Integer getScore(int playerId) {
		return aiPlayers_[playerId].getScore();
	}

	public int getStrongestSuit(int plId) {

		return aiPlayers_[plId].getStrongestSuit();

	}

	public Integer getContract(int playerId) {

		return aiPlayers_[playerId].getBid().getNumBooks();
	}

	public WhistBid calculateBidFor(int playerId) {
		WhistBid bid = aiPlayers_[playerId].getBid();
		int bid1 = aiPlayers_[playerId].getBid(true);
		int bid2 = aiPlayers_[playerId].getBid(false);

		// A tie goes to the downtown bid: with 4 and 4, setUpTown(false) and quantity 4. The
		// player's stored bid object is changed, not a copy.
		if (bid1 > bid2) {
			bid.setBidQuantity(bid1);
			bid.setUpTown(true);
		} else {
			bid.setBidQuantity(bid2);
			bid.setUpTown(false);
		}
		return bid;
	}

	public String getBidFor(int playerId) {
		WhistBid bid = aiPlayers_[playerId].getBid();
		// Same choice as calculateBidFor, but the result is the bid's text.
		int bid1 = aiPlayers_[playerId].getBid(true);
		int bid2 = aiPlayers_[playerId].getBid(false);

		if (bid1 > bid2) {
			bid.setBidQuantity(bid1);
			bid.setUpTown(true);
			return bid.getBidStr();
		} else {
			bid.setBidQuantity(bid2);
			bid.setUpTown(false);
			return bid.getBidStr();
		}

	}

	public void setStage(int state) {
		stage_ = state;
	}

	public int getStage() {
		return stage_;
	}

	public WhistContractManager getWhistContractManager() {
		return contractMgr_;
	}

	public WhistBid getPlayerBid(int playerId) {
		return aiPlayers_[playerId].getBid();
	}

	public void setBidFor(int playerId, int numBooks, boolean isUptown,
			int trumpSuit) {
		// Overwrites the player's bid object in place.
		WhistBid bid = aiPlayers_[playerId].getBid();
		bid.setBidQuantity(numBooks);
		bid.setTrump(trumpSuit);
		bid.setUpTown(isUptown);
	}
}
