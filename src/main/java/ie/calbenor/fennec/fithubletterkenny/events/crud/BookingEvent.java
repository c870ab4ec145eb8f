/*
 * Carries the Booking that was just saved or deleted to bus subscribers; getBooking returns that
 * same object.
 */
package ie.calbenor.fennec.fithubletterkenny.events.crud;

import ie.calbenor.fennec.fithubletterkenny.models.Booking;

/**
 * Posted on the bus when a stored booking changes.
 */
public class BookingEvent {

    private Booking booking;

    public BookingEvent(Booking booking) {
        this.booking = booking;
    }

    public Booking getBooking() {
        return booking;
    }
}
