package ie.calbenor.fennec.fithubletterkenny.events.ui;

/**
 * This event requests a card to be scanned.
 */
public class ScanCardPetitionEvent {
}
