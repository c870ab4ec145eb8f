package ie.calbenor.fennec.fithubletterkenny.events.ui;

/**
 * This Event is fired when the app wants to go to the previous screen.
 */
public class BackEvent {


}
