package com.valrotec.easywater.Events;

/**
 * Carries no data; bus listeners react to the type alone.
 */
public class HideAdsEvent {
	//Event to say the ads should be hidden
}
