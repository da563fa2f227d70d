package com.valrotec.easywater.Events;

/**
 * Carries no data; bus listeners react to the type alone.
 */
public class InterstitialAdEvent {
	//Event to show the interstitial ad
}
