/*
 * Feeds a grid from one list of strings, the seat names first and the bids after them, turning
 * each item into a grid_item text view.
 */
package com.zalvanor.contract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvanor.blackjack.CardGame;
import com.zalvanor.blackjack.R;

import java.util.ArrayList;

/**
 * The bidding grid: a row of seat names over a row of their bids, one grid_item each.
 */
public class BidAdapter extends BaseAdapter
{
	private Context context_;
	private ArrayList<String> labels_;

	public BidAdapter( Context context, ArrayList<String> labels )
	{
		context_ = context;
		labels_ = labels;
	}

	/**
	 * Shows text under the seat's name.
	 */
	public void updateBid( int seat, String text )
	{
		// The bid row begins at index NUM_PLAYERS, past the names; the stored list is the caller's
		// own, so the caller sees the change too.
		labels_.set( CardGame.NUM_PLAYERS + seat, text );
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return labels_.size();
	}

	public Object getItem( int position )
	{
		return labels_.get( position );
	}

	public long getItemId( int position )
	{
		return position;
	}

	public View getView( int position, View convertView, ViewGroup parent )
	{
		TextView tv = (TextView)convertView;
		if ( tv == null )
		{
			// A recycled view is reused as is; grid_item's root must be a TextView for the casts
			// to hold.
			tv = (TextView)LayoutInflater.from( context_ ).inflate( R.layout.grid_item, parent, false );
		}
		tv.setText( labels_.get( position ) );
		return tv;
	}
}
