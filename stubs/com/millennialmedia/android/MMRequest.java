/*
 * Stand-in for the ad service's request settings; the stand-in ad view needs none.
 */
package com.millennialmedia.android;

public class MMRequest {
}
