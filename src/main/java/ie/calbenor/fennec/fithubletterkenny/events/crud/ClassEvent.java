/*
 * Carries the Event whose places changed to bus subscribers; getEvent returns that same object.
 */
package ie.calbenor.fennec.fithubletterkenny.events.crud;

import ie.calbenor.fennec.fithubletterkenny.models.Event;

/**
 * Posted on the bus when a stored class changes.
 */
public class ClassEvent {

    private Event event;

    public ClassEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
