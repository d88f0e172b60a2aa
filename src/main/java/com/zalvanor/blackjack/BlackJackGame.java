/*
 * Holds the game state for blackjack: a draw cursor into deck_, the current bet, and two balances,
 * one for free play and one for challenge mode. getNextCard hands out deck_ cards in order and
 * reshuffles when the cursor reaches NUM_CARDS, while getPoint and getPointMax turn a card into
 * its value. The challengeMode_ flag decides which balance getBalance and setBalance use, and
 * whether game counting reaches challenger_. Any setBalance call made before startChallenge goes
 * to balance_, because startChallenge resets challengeBalance_ to 200.
 */
package com.zalvanor.blackjack;

import com.zalvanor.baselib.Challenger;
import com.zalvanor.cards.common.Deck;

public class BlackJackGame extends CardGame {

    private long balance_ = 200;
    
    private long challengeBalance_ = 200;
    
    private int bets_ = 5;
    
    /**
     * Index of the next deck_ position to hand out. It is 0 after reset and goes back to 0, with a
     * reshuffle, once it reaches NUM_CARDS.
     */
    private int cardNo_;
    
    // Help implement challenge mode
    private Challenger challenger_ = new Challenger();
    
    // Mode of play
    private boolean challengeMode_ = false;
    
    protected BlackJackGame(boolean announceAsync) {
        super(announceAsync);
    }

    public int getNextCard() {
        
        int card;
        // Once every position has been drawn, the deck is reshuffled and the next card comes from
        // position 0 of the new order.
        if(cardNo_ >= NUM_CARDS) {
            shuffleCards();
            cardNo_ = 0;
        }
        card = deck_.getCardAt(cardNo_);
        cardNo_ ++;
        return card;
    }
    
    public void reset() {
        cardNo_ = 0;
    }

    public int getPoint(int card) {
        
        // The downtown order ranks A, 2 .. K as 1 .. 13, whatever direction whist last set.
        int point = Deck.getRank(card, false);
        
        // Jack, queen and king rank 11 to 13 and all count 10, so a queen (12) scores 10.
        if(point > 10) {
            point = 10;
        }
        return point;
    }
    
    public int getPointMax(int card) {
        // An ace counts 11 here; getScoreMax lets only one ace of a hand count 11.
        if(getPoint(card) == 1) {
            return 11;
        }
        return getPoint(card);
    }

    public long getBalance() { 
        // Reads only the balance of the current mode; the other balance stays unchanged until the
        // mode flips.
        return challengeMode_ ? challengeBalance_ : balance_;
    }
    
    public int getBets() {
        return bets_;
    }
    
    public void setBets(int bets) {
        bets_ = bets;
    }

    public void setBalance(long balance) {
        if(challengeMode_) {
            challengeBalance_ = balance;
        } else {
            balance_ = balance;
        }
    }

    
    public void startChallenge(int dealCount) {
        challengeMode_ = true;
        // Every challenge starts from 200 credits, whatever the free-play balance is.
        challengeBalance_ = 200;
        challenger_.setChallengeGameCount(dealCount);
        challenger_.startChallenge();
    }
    
    public void incrementGameCount() {
        if(challengeMode_) {
            challenger_.incrementGameCount();
        }
    }
    
    public int getGameCount() {
        // Outside challenge mode the count reads 0 and isChallengeOver is always false.
        return challengeMode_ ? challenger_.getGameCount() : 0;
    }
    
    public boolean isChallengeOver() {
        return (challengeMode_ ? challenger_.isChallengeOver() : false);
    }

    public void setChallengeMode(boolean challenge) {
        challengeMode_ = challenge;
    }
    
    public boolean isChallengeMode() {
        return challengeMode_;
    }

}
