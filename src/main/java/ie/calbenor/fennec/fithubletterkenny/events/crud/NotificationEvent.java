package ie.calbenor.fennec.fithubletterkenny.events.crud;

/**
 * Posted on the bus when this model changes.
 */
public class NotificationEvent {
}
