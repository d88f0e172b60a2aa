package com.zalvanor.blackjack;

import android.content.Context;

/**
 * Dealer view is used to display dealer's cards. 
 * Score is also displayed before revealing faceUp card
 */

public class BlackJackDealer extends BlackJackPlayer {

    public BlackJackDealer(Context context, int pId) {
        super(context, pId);
    }

    @Override
    public void dealCards(int numCards) {
        super.dealCards(numCards);
    }

    @Override
    protected String getLabel() {
        return "Dealer: ";
    }
    
    @Override
    public void refreshScore() {
        int score = getScoreMax();
        int actualScore = getScore();
        
        // When the soft total is 21 or less and differs from the hard total, the dealer shows only
        // the soft one. Ace plus 6 shows 17.
        if(score > 21 || score == actualScore) {
            scoreView_.setText(getLabel() + getScore());
        }
        else {
            scoreView_.setText(getLabel() + getScoreMax());
        }
    }


}
