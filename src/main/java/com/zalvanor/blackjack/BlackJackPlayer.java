/*
 * Shows one blackjack hand and scores it. dealCards fills the pooled CardViews in cardList_ with
 * cards drawn from the shared BlackJackGame, advances numCardsDealt_ and hides the unused slots.
 * clearCards resets the pool and numCardsDealt_ before a new deal. getScore adds up the visible
 * face-up cards with aces as 1, and getScoreMax adds 10 when one of them is an ace, so face-down
 * cards never count. refreshScore shows both totals only when they differ and the higher one is 21
 * or less.
 */
package com.zalvanor.blackjack;

import android.content.Context;
import android.view.View;

import com.zalvanor.cards.common.CardView;
import com.zalvanor.cards.common.Deck;
import com.zalvanor.cards.common.PlayerView;

/**
 * Player View is used to display player's cards / score. 
 */

public class BlackJackPlayer extends PlayerView {

    /**
     * Number of slots filled since the last clearCards, and also the slot the next dealt card goes
     * into, so deals must stay within cardList_.size().
     */
    protected int numCardsDealt_ = 0;

    public BlackJackPlayer(Context context, int pId) {
        super(context, pId);
    }

    @Override
    public void dealCards(int numCards) {

        int card, cardLoop;
        CardView cv;
        BlackJackGame bjGame = (BlackJackGame) gameRef_;
        
        cardLoop = 0;
        while(cardLoop < numCards) {

            cv = cardList_.get(numCardsDealt_);
            card = bjGame.getNextCard();

            // Each drawn card is recorded against playerId_ in Deck before it is shown face up.
            Deck.markCardDealt(card, playerId_);

            cv.assignCard(card, false);
            cv.setVisibility(View.VISIBLE); 
            cv.invalidate();
            
            cardLoop ++;
            numCardsDealt_ ++;
        }

        // Slots after the dealt cards are hidden, so after a two-card deal only slots 0 and 1 stay
        // visible.
        for(cardLoop = numCardsDealt_; cardLoop < cardList_.size();cardLoop ++) {
            
            // hide the rest
            cv = cardList_.get(cardLoop);
            cv.setVisibility(View.INVISIBLE); 
            cv.invalidate();
        }
        
        calculateSpreadAndMargin(false);
    }
    
    @Override
    protected String getLabel() {
        return "You: ";
    }

    @Override
    public void refreshScore() {
        
        int score = getScoreMax();
        int actualScore = getScore();
        
        // One total is shown when no ace raises the hand or the raised total would bust. For
        // example, A 6 shows 7/17, while A 6 K shows 17.
        if(score > 21 || score == actualScore) {
            scoreView_.setText(getLabel() + getScore());
        }
        else {
            scoreView_.setText(getLabel() + getScore() + "/" + getScoreMax());
        }
    }
    
    public int getScore() {

        int score = 0;

        BlackJackGame bjGame = (BlackJackGame) gameRef_;

        CardView cv;
        for(int i = 0; i < cardList_.size(); i ++) {

            cv = cardList_.get(i);
            // Hidden and face-down slots are skipped, so the dealer's hole card adds nothing until
            // it is turned up.
            if(cv.getVisibility() == View.VISIBLE && cv.isFaceDown() == false) {
                score += bjGame.getPoint(cv.getCardNo());
            }
        }

        return score;
    }

    public int getScoreMax() {

        int score = 0;
        boolean ace = false;

        BlackJackGame bjGame = (BlackJackGame) gameRef_;

        CardView cv;
        for(int i = 0; i < cardList_.size(); i ++) {

            cv = cardList_.get(i);
            if(cv.getVisibility() == View.VISIBLE && cv.isFaceDown() == false) {
                score += bjGame.getPoint(cv.getCardNo());
                ace |= bjGame.getPointMax(cv.getCardNo()) == 11;
            }
        }

        // Only one ace counts 11: a second would make 22. A A 5 is 7/17.
        return ace ? score + 10 : score;
    }

    /**
     * Change/Reveal the image face card that is display facedown or vice versa
     * 
     * @param cardIndex
     * @param facedown
     */
    public void setFaceDown(int cardIndex, boolean facedown) {

        CardView cv = cardList_.get(cardIndex);
        // Keeps the same card number and changes only its face flag.
        cv.assignCard(cv.getCardNo(), facedown);
        cv.invalidate();
        
    }
    
    /**
     * Clears all the cards and gets ready for next deal
     */
    public void clearCards() {

        for(int i = 0; i < cardList_.size(); i ++) {
            CardView cv = cardList_.get(i);
            cv.assignCard(-1, false);
            cv.setVisibility(View.INVISIBLE);
        }
        
        // Slots 0 and 1 are made visible again, so an empty hand still shows two card places
        // before the deal.
        CardView cv = cardList_.get(0);
        cv.setVisibility(View.VISIBLE);
        cv = cardList_.get(1);
        cv.setVisibility(View.VISIBLE);
        
        numCardsDealt_ = 0;
        calculateSpreadAndMargin(false);
    }
    
    /**
     * Returns true if this player has dealt BlackJack in the current game
     */
    public boolean isDealtBlackJack() {
     
        // Only 21 in two cards counts, such as A K; reaching 21 by hitting does not. Since
        // face-down cards are skipped, the dealer reaches 21 here only after its hole card is
        // turned up.
        return (numCardsDealt_==2 && getScoreMax() == 21);
    }

}
