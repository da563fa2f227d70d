package com.valrotec.easywater.Events;

/**
 * Carries no data; bus listeners react to the type alone.
 */
public class ShowAdsEvent {
	//Event to say the ads should be shown
}
