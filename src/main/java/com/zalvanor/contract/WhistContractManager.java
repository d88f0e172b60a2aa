/*
 * Keeps the two team contracts, their running scores and the game winner across hands. A contract
 * is the winning bid plus 6 books; updateScore adds the books above six when a team makes it or
 * subtracts the contract's excess over six when it fails, doubled for no trump. A team reaching 7
 * ends the game in its favour, and one reaching -7 ends it against that team.
 */
package com.zalvanor.contract;

import com.zalvanor.blackjack.CardGame;

public class WhistContractManager
{
	private int selCount_;
	private int teamNSBid_;
	private int teamEWBid_;
	private int teamNSScore_;
	private int teamEWScore_;
	private int winner_;
	private boolean isNoTrumpBid_;
	
	private static final int MAX_POINTS = 7;
	
	public WhistContractManager()
	{
		selCount_ = 0;
		teamNSBid_ = 0;
		teamEWBid_ = 0;
		teamNSScore_ = 0;
		teamEWScore_ = 0;
		winner_ = -1;
		isNoTrumpBid_ = false;
	}
	
	public void incrementSelCount()
	{
		selCount_++;
	}

	public void decrementSelCount()
	{
		selCount_--;
	}
	
	public int getSelCount()
	{
		return selCount_;
	}
	
	/**
	 * Team scores reset only after a game has ended, so between hands of one game they carry over.
	 */
	public void clear()
	{
		selCount_ = 0;
		teamNSBid_ = 0;
		teamEWBid_ = 0;
		if ( winner_ != -1 )
		{
			teamNSScore_ = 0;
			teamEWScore_ = 0;
		}
		for ( int i=0; i<CardGame.NUM_PLAYERS; i++ )
		{
			// Resets every seat's bid to 0 books with no trump chosen (-2; -1 is a no-trump bid).
			CardGame.getInstance(CardGame.CLASSIC_WHIST).setBidFor( i, 0, true, -2 );
		}
		isNoTrumpBid_ = false;
		winner_ = -1;
	}
	
	public void setTeamNSBid( int bid )
	{
		teamNSBid_ = bid;
	}
	
	public void setTeamEWBid( int bid )
	{
		teamEWBid_ = bid;
	}
	
	public int getTeamNSBid()
	{
		return teamNSBid_;
	}
	
	public int getTeamEWBid()
	{
		return teamEWBid_;
	}
	
	public void updateScore( int scoreNS, int scoreEW )
	{
		int factor = 1;
		if ( isNoTrumpBid_ )
		{
			factor = 2;
		}
		// Only a team with a contract is scored. Example: NS contract 9 in a no-trump hand with
		// scoreNS 10 gives +(10-6)*2 = 8, reaching 7 and making winner_ 0; scoreNS 8 instead loses
		// (9-6)*2 = 6.
		if ( teamNSBid_ > 0 )
		{
			if ( scoreNS >= teamNSBid_ )
			{
				teamNSScore_ += (( scoreNS - 6 )*factor);
			}
			else
			{
				teamNSScore_ -= ((teamNSBid_ - 6)*factor);
			}
			// winner_ 0 means NS won and 1 means EW won, matching the messages in getScore.
			if ( teamNSScore_ >= MAX_POINTS )
			{
				winner_ = 0;
			}
			if ( teamNSScore_ <= -MAX_POINTS )
			{
				winner_ = 1;
			}
		}
		if ( teamEWBid_ > 0 )
		{
			if ( scoreEW >= teamEWBid_ )
			{
				teamEWScore_ += ((scoreEW - 6)*factor);
			}
			else
			{
				teamEWScore_ -= ((teamEWBid_ - 6)*factor);
			}
			if ( teamEWScore_ >= MAX_POINTS )
			{
				winner_ = 1;
			}
			if ( teamEWScore_ <= -MAX_POINTS )
			{
				winner_ = 0;
			}			
		}
	}
	
	public String getScore()
	{
		String message = "Us: "+ teamNSScore_+ "   Them: " + teamEWScore_;
		if ( winner_ != -1 )
		{
			message += "   Game Over!";
		}
		if ( winner_ == 0 )
		{
			message += " You WON!";
		}
		if ( winner_ == 1 )
		{
			message += " They WON!";
		}
		return message;
	}
	
	public void setIsNoTrumpBid( boolean isNoTrumpBid )
	{
		isNoTrumpBid_ = isNoTrumpBid;
	}
}
