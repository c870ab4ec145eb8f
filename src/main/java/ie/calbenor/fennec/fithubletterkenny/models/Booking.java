/*
 * Stores the member's bookings keyed by the backend's id and posts a BookingEvent after every
 * single save or delete, so views can refresh. deleteAll clears the whole table in one call and
 * posts nothing.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.events.crud.BookingEvent;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;

/**
 * The signed-in member's place, or place on the waiting list, in a class.
 */
@DatabaseTable
public class Booking implements IModel {

    /**
     * Taken from Core.instance when the class loads, so Core.onCreate must have run first.
     */
    private static RuntimeExceptionDao<Booking, String> dao = Core.instance.getDao(Booking.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    /**
     * Gson parses it from the constant's name (BOOKED, WAITING or CANCELED), and ORMLite stores it
     * as that name.
     */
    @Expose
    @DatabaseField
    public Status status;

    @Expose
    @SerializedName("event_id")
    @DatabaseField(columnName = "event_id")
    public String eventId;

    /**
     * The number of guests, as text.
     */
    @Expose
    @DatabaseField
    public String guestBookings;

    @Override
    public void save() {
        dao.createOrUpdate(this);
        // Posted after the write, so subscribers that read the table already see the new row.
        Core.instance.bus.post(new BookingEvent(this));
    }

    @Override
    public void delete() {
        dao.delete(this);
        // Posted with the deleted object, so subscribers can still read its id.
        Core.instance.bus.post(new BookingEvent(this));
    }

    public static void deleteAll() {
        // No BookingEvent is posted here.
        dao.delete(dao.queryForAll());
    }

    public enum Status {
        BOOKED,
        WAITING,
        CANCELED
    }
}
