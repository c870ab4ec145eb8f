package ie.calbenor.fennec.fithubletterkenny.events.ui;

/**
 * This event requests the menu to be shown.
 */
public class MenuEvent {
}
