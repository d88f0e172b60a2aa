/*
 * Maps the 52 integer card ids to their drawable resource ids and supplies fixed card sizes for
 * portrait and landscape layouts. Ids are plain int constants grouped by suit, so callers pass a
 * number and getImageResource returns the matching face image, or a card back for any other value.
 * CardActivity reads the height values to place the bottom player's row of cards.
 */
package com.zalvanor.blackjack;

/**
 * Only static members are declared here, so cards are passed around as bare ints and nothing
 * limits a caller to the 52 defined values.
 */
public class Card {
    /**
     * Each suit takes 13 consecutive ids, with its 14 constant at offset 0 and rank n at offset n
     * - 1. For example, SPADE9 is 0 + 8 = 8, and HEART5 is 13 + 4 = 17.
     */
    public static final int SPADE14   = 0;
    public static final int SPADE2 	  = 1;
    public static final int SPADE3    = 2;
    public static final int SPADE4 	  = 3;
    public static final int SPADE5 	  = 4;
    public static final int SPADE6 	  = 5;
    public static final int SPADE7 	  = 6;
    public static final int SPADE8 	  = 7;
    public static final int SPADE9 	  = 8;
    public static final int SPADE10   = 9;
    public static final int SPADE11   = 10;
    public static final int SPADE12   = 11;
    public static final int SPADE13   = 12;

    /**
     * Hearts start at base 13, right after the last spade id, 12.
     */
    public static final int HEART14   = 13;
    public static final int HEART2 	  = 14;
    public static final int HEART3 	  = 15;
    public static final int HEART4 	  = 16;
    public static final int HEART5 	  = 17;
    public static final int HEART6 	  = 18;
    public static final int HEART7 	  = 19;
    public static final int HEART8 	  = 20;
    public static final int HEART9 	  = 21;
    public static final int HEART10   = 22;
    public static final int HEART11   = 23;
    public static final int HEART12   = 24;
    public static final int HEART13   = 25;

    /**
     * Clubs start at base 26, so for any card, id / 13 gives the suit position (spade 0, heart 1,
     * club 2, diamond 3) and id % 13 gives the offset within it.
     */
    public static final int CLUB14 	  = 26;
    public static final int CLUB2 	  = 27;
    public static final int CLUB3 	  = 28;
    public static final int CLUB4 	  = 29;
    public static final int CLUB5 	  = 30;
    public static final int CLUB6 	  = 31;
    public static final int CLUB7 	  = 32;
    public static final int CLUB8 	  = 33;
    public static final int CLUB9 	  = 34;
    public static final int CLUB10    = 35;
    public static final int CLUB11    = 36;
    public static final int CLUB12    = 37;
    public static final int CLUB13    = 38;

    /**
     * Diamonds start at base 39 and end at DIAMOND13 = 51, so the defined ids cover exactly 0 to
     * 51.
     */
    public static final int DIAMOND14   = 39;
    public static final int DIAMOND2 	  = 40;
    public static final int DIAMOND3 	  = 41;
    public static final int DIAMOND4 	  = 42;
    public static final int DIAMOND5 	  = 43;
    public static final int DIAMOND6 	  = 44;
    public static final int DIAMOND7 	  = 45;
    public static final int DIAMOND8 	  = 46;
    public static final int DIAMOND9 	  = 47;
    public static final int DIAMOND10   = 48;
    public static final int DIAMOND11   = 49;
    public static final int DIAMOND12   = 50;
    public static final int DIAMOND13   = 51;

    /**
     * These sizes are constants, not measured from the screen; only the two heights are read in
     * CardActivity.
     */
    public static int getWidthPortrait() {
        return 22;
        }
    /**
     * CardActivity sets the human player's row at 100 - 18 = 82 in portrait, so changing this
     * value moves that row.
     */
    public static int getHeightPortrait() {
        return 18;
        }
    public static int getWidthLandscape() {
        // The landscape width is less than half the portrait width, 9 against 22.
        return 9;
        }
    /**
     * In landscape the human player's row goes to 100 - 15 = 85. onConfigurationChanged recomputes
     * this when the device rotates.
     */
    public static int getHeightLandscape() {
        return 15;
        }
    /**
     * Returns an id from the generated R.drawable class, not the card id itself, so the result is
     * only meaningful as an Android image resource.
     */
    public static int getImageResource(int cardId) {
    	int id;
        // The cases work because each constant is a compile-time int. Adding a card needs both a
        // new constant and a new case here, or that card will show the back image.
        switch(cardId) {
        case SPADE14:
        	id = R.drawable.spade14;
        	break;
        case SPADE2:
        	id = R.drawable.spade2;
        	break;
        case SPADE3:
        	id = R.drawable.spade3;
        	break;
        case SPADE4:
        	id = R.drawable.spade4;
        	break;
        case SPADE5:
        	id = R.drawable.spade5;
        	break;
        case SPADE6:
        	id = R.drawable.spade6;
        	break;
        case SPADE7:
        	id = R.drawable.spade7;
        	break;
        case SPADE8:
        	id = R.drawable.spade8;
        	break;
        case SPADE9:
        	id = R.drawable.spade9;
        	break;
        case SPADE10:
        	id = R.drawable.spade10;
        	break;
        case SPADE11:
        	id = R.drawable.spade11;
        	break;
        case SPADE12:
        	id = R.drawable.spade12;
        	break;
        case SPADE13:
        	id = R.drawable.spade13;
        	break;
        case HEART14:
        	id = R.drawable.heart14;
        	break;
        case HEART2:
        	id = R.drawable.heart2;
        	break;
        case HEART3:
        	id = R.drawable.heart3;
        	break;
        case HEART4:
        	id = R.drawable.heart4;
        	break;
        case HEART5:
        	id = R.drawable.heart5;
        	break;
        case HEART6:
        	id = R.drawable.heart6;
        	break;
        case HEART7:
        	id = R.drawable.heart7;
        	break;
        case HEART8:
        	id = R.drawable.heart8;
        	break;
        case HEART9:
        	id = R.drawable.heart9;
        	break;
        case HEART10:
        	id = R.drawable.heart10;
        	break;
        case HEART11:
        	id = R.drawable.heart11;
        	break;
        case HEART12:
        	id = R.drawable.heart12;
        	break;
        case HEART13:
        	id = R.drawable.heart13;
        	break;
        case CLUB14:
        	id = R.drawable.club14;
        	break;
        case CLUB2:
        	id = R.drawable.club2;
        	break;
        case CLUB3:
        	id = R.drawable.club3;
        	break;
        case CLUB4:
        	id = R.drawable.club4;
        	break;
        case CLUB5:
        	id = R.drawable.club5;
        	break;
        case CLUB6:
        	id = R.drawable.club6;
        	break;
        case CLUB7:
        	id = R.drawable.club7;
        	break;
        case CLUB8:
        	id = R.drawable.club8;
        	break;
        case CLUB9:
        	id = R.drawable.club9;
        	break;
        case CLUB10:
        	id = R.drawable.club10;
        	break;
        case CLUB11:
        	id = R.drawable.club11;
        	break;
        case CLUB12:
        	id = R.drawable.club12;
        	break;
        case CLUB13:
        	id = R.drawable.club13;
        	break;
        case DIAMOND14:
        	id = R.drawable.diamond14;
        	break;
        case DIAMOND2:
        	id = R.drawable.diamond2;
        	break;
        case DIAMOND3:
        	id = R.drawable.diamond3;
        	break;
        case DIAMOND4:
        	id = R.drawable.diamond4;
        	break;
        case DIAMOND5:
        	id = R.drawable.diamond5;
        	break;
        case DIAMOND6:
        	id = R.drawable.diamond6;
        	break;
        case DIAMOND7:
        	id = R.drawable.diamond7;
        	break;
        case DIAMOND8:
        	id = R.drawable.diamond8;
        	break;
        case DIAMOND9:
        	id = R.drawable.diamond9;
        	break;
        case DIAMOND10:
        	id = R.drawable.diamond10;
        	break;
        case DIAMOND11:
        	id = R.drawable.diamond11;
        	break;
        case DIAMOND12:
        	id = R.drawable.diamond12;
        	break;
        case DIAMOND13:
        	id = R.drawable.diamond13;
        	break;
        // Any value outside 0 to 51, including negatives, falls through to back1. A bad id
        // therefore shows a card back instead of throwing.
        default:
        	id = R.drawable.back1;
        }

        // Assigning id in every branch, including default, makes sure it is set before it is
        // returned here.
        return id;
    	}
	};
