/*
 * Adds the whist discard step to PlayerView: selected cards in this view are marked played in
 * Deck, and assignCards passes the seat's swap to Deck.swapCard.
 */
package com.zalvanor.contract;

import android.content.Context;

import com.zalvanor.cards.common.CardView;
import com.zalvanor.cards.common.Deck;
import com.zalvanor.cards.common.PlayerView;

import java.util.Iterator;

public class WhistPlayerView extends PlayerView
{
	public WhistPlayerView(Context context, int plId) 
	{
		super(context, plId);
	}
	
	public void discardSelectedCards()
	{
	    Iterator<CardView> i = cardList_.iterator();
	    while ( i.hasNext() )
	    {
	    	CardView cv = i.next();
	        if ( cv.getState() == CardView.SELECTED )
	        {
	        	Deck.markCardPlayed(cv.getCardNo());
	        }
        }
	}
	
	public void assignCards( int playerId )
	{
		Deck.swapCard(playerId);
	}
}
