package cardpayment;

import com.squareup.otto.Bus;

import ie.calbenor.fennec.fithubletterkenny.events.ui.CardScannedEvent;

/**
 * Stand-in for the card scanner and card payment service (billing, not rebuilt): it answers
 * unpaid, as a CardScannedEvent that says no card was scanned.
 */
public class CardScanner {

    public void scan(Bus bus) {
        bus.post(new CardScannedEvent(false, "Card payments are not available"));
    }
}
