/*
 * Holds one seat's bid: a book count, a trump code (-2 none chosen, -1 no trump, otherwise a suit)
 * and a high/low direction, printed as "3 NT", "3 high" or "3 low".
 */
package com.zalvanor.contract;

public class WhistBid
{
	private int bidQuant_;
	private int trump_;
	private boolean isUpTown_;
	
	public WhistBid()
	{
		bidQuant_ = 0;
		trump_ = -2;
		isUpTown_ = true;
	}
	
	public void setBidQuantity(int bid)
	{
		bidQuant_ = bid;
	}
	
	public int getNumBooks()
	{
		return bidQuant_;
	}
	
	public void setTrump( int trump )
	{
		trump_ = trump;
	}
	
	public void setUpTown( boolean isUpTown )
	{
		isUpTown_ = isUpTown;
	}
	
	public int getTrump()
	{
		return trump_;
	}
	
	public String getBidStr()
	{
		return (trump_==-1)?bidQuant_+" NT":(isUpTown_)?bidQuant_+" high":bidQuant_+" low";
	}
	
	public boolean isHigherBidThan( WhistBid bid )
	{                          
		// More books win; on equal books only a no-trump bid wins, so two equal NT bids each beat
		// the other.
		return ( ( bidQuant_ > bid.bidQuant_ ) || ( ( bidQuant_ == bid.bidQuant_ ) && isNoTrump() ) );
	}

	public boolean isNoTrump()
	{
		return (trump_==-1)?true:false;
	}
	
	public boolean getIsUptown()
	{
		return isUpTown_;
	}
}
