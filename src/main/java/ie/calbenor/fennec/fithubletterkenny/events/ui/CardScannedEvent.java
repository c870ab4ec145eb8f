package ie.calbenor.fennec.fithubletterkenny.events.ui;

/**
 * This event carries the result of a card scan and a message describing it.
 */
public class CardScannedEvent {

    public boolean scanned;
    public String message;
    /**
     * scanned holds the outcome, and message is the text for either outcome.
     */
    public CardScannedEvent(boolean scanned, String message){
        this.scanned = scanned;
        this.message = message;
    }
}
