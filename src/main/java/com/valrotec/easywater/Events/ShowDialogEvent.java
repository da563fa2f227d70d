package com.valrotec.easywater.Events;

/**
 * Carries no data; bus listeners react to the type alone.
 */
public class ShowDialogEvent {
	//Event to show the dialog
}
