/*
 * Holds one scheduled class and moves it between the backend, the local table and the bus. getAll
 * serves a day from the table, or on first request from the backend, saving each class and then
 * marking the day in the preferences; loadById always asks the backend. save writes the program
 * and facility rows first, rewrites the class's EventTrainer links when trainers came with it, and
 * posts a ClassEvent when the places of an already stored class change. isFuture, maxGuestsAllowed
 * and getPic derive display values from the stored fields.
 */
package ie.calbenor.fennec.fithubletterkenny.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.adapters.BackendAdapter;
import ie.calbenor.fennec.fithubletterkenny.events.crud.ClassEvent;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IModel;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One class held on a day: a program at a time, with its trainers and facility.
 */
@DatabaseTable
public class Event implements IModel {

    /**
     * Taken from Core.instance when the class loads, so Core.onCreate must have run first.
     */
    private static RuntimeExceptionDao<Event, String> dao = Core.instance.getDao(Event.class);

    @Expose
    @DatabaseField(id = true)
    public String id;

    /**
     * The day, at midnight.
     */
    @Expose
    @DatabaseField
    public Date date;

    /**
     * "HH:mm".
     */
    @Expose
    @DatabaseField
    public String timeStart;

    @Expose
    @DatabaseField
    public String timeFinish;

    /**
     * Only the program's id is kept in this row; foreignAutoRefresh loads the rest of the program
     * when the class is read.
     */
    @Expose
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Program program;

    @Expose
    @DatabaseField
    public String level;

    /**
     * Places in the class; together with totalBookings it bounds maxGuestsAllowed.
     */
    @Expose
    @DatabaseField
    public int size;

    @Expose
    @DatabaseField
    public int totalBookings;

    /**
     * Compared in save together with size and totalBookings to decide whether to post a
     * ClassEvent.
     */
    @Expose
    @DatabaseField
    public int total_waitings;

    /**
     * Guests a member may bring to this class.
     */
    @Expose
    @DatabaseField
    public int allowedGuests;

    /**
     * Like program, stored as an id and filled in when the class is read.
     */
    @Expose
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignColumnName = "id")
    public Facility facility;

    /**
     * As sent by the backend; stored as EventTrainer rows.
     */
    @Expose
    public List<User> trainers;

    /**
     * Writes the program, facility and trainers with the class. A stored class whose places
     * changed posts a ClassEvent.
     */
    @Override
    public void save() {
        // Read before anything is written, so the check at the end compares against the values
        // stored before this save.
        Event old = dao.queryForId(id);
        // Program and facility are written before the class so its foreign columns point at stored
        // rows; Program.save also works out isAllowed for the signed-in member.
        if (program != null) {
            program.save();
        }
        if (facility != null) {
            facility.save();
        }
        dao.createOrUpdate(this);
        // trainers is not a database column, so a class read back from the table has none, and
        // skipping this block leaves its stored links untouched.
        if (trainers != null) {
            RuntimeExceptionDao<EventTrainer, Long> eventTrainers = Core.instance.getDao(EventTrainer.class);
            // The old links are cleared first, so saving the same class twice does not double its
            // trainers.
            eventTrainers.delete(eventTrainers.queryForEq("event_id", id));
            for (User trainer : trainers) {
                trainer.saveMember();
                EventTrainer eventTrainer = new EventTrainer();
                eventTrainer.event = this;
                eventTrainer.trainer = trainer;
                eventTrainers.create(eventTrainer);
            }
        }
        // A class not stored before posts nothing; for example, a stored class with totalBookings
        // 9 saved again with 10 posts one ClassEvent.
        if (old != null && (old.size != size || old.totalBookings != totalBookings || old.total_waitings != total_waitings)) {
            Core.instance.bus.post(new ClassEvent(this));
        }
    }

    @Override
    public void delete() {
        dao.delete(this);
    }

    /**
     * Whether the class starts after now.
     */
    public boolean isFuture() {
        // Starts from date, the day at midnight, and sets the hour and minute from timeStart; for
        // example, "18:30" gives 18:30 on that day, compared with now. A timeStart without a colon
        // or with non-numbers throws.
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        String[] time = timeStart.split(":");
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        return start.getTime().after(new Date());
    }

    public String getPic() {
        // Needs program to be set; the image path sits under the selected branch's base path, for
        // example basePath + "programs/p1.png".
        return AssetLoader.basePath + "programs/" + program.id + ".png";
    }

    /**
     * The guests allowed, as far as the places left after the member's own allow.
     */
    public int maxGuestsAllowed() {
        // One place is kept for the member; for example, size 10, totalBookings 7 and
        // allowedGuests 5 give min(5, 2) = 2, and a full class gives 10 - 10 - 1 = -1, raised to
        // 0.
        return Math.max(0, Math.min(allowedGuests, size - totalBookings - 1));
    }

    public static void deleteAll(Date date) {
        // Matches date exactly, so only classes stored with that same Date value are removed.
        dao.delete(dao.queryForEq("date", date));
    }

    /**
     * The day's classes: from the database once the day's "yyyy-MM-dd" preference is true, else
     * from the backend, stored before the preference is set and the callback answered.
     */
    public static void getAll(final Date date, final SyncCallback<List<Event>> cb) {
        // The formatted day is both the preference key and the date sent to the backend; date
        // should be the day at midnight, since the database query below compares the exact value.
        final String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // A true flag means the day was fetched and stored before, so the backend is not asked;
        // classes read this way carry no trainers list.
        if (Core.instance.preferences.getBoolean(day, false)) {
            cb.onFinishSync(dao.queryForEq("date", date));
            return;
        }
        // Needs Core.instance.branch to be set.
        Core.instance.getRestService(BackendAdapter.class).getEvents(Core.instance.branch.id, day, new Callback<List<Event>>() {
            @Override
            public void success(List<Event> events, Response response) {
                for (Event event : events) {
                    // Every class is stored before the flag is set, so if a save throws, the day
                    // stays unmarked and the next call fetches again.
                    event.save();
                }
                Core.instance.preferences.edit().putBoolean(day, true).apply();
                // The callback gets the backend's objects, with their trainers.
                cb.onFinishSync(events);
            }

            @Override
            public void failure(RetrofitError error) {
                // The flag stays unset, so the next getAll for this day asks the backend again.
                cb.onError(error);
            }
        });
    }

    public static void loadById(String id, final SyncCallback<Event> cb) {
        // Asks the backend every time and sets no day flag; the fetched class is stored before the
        // callback sees it.
        Core.instance.getRestService(BackendAdapter.class).getEvent(Core.instance.branch.id, id, new Callback<Event>() {
            @Override
            public void success(Event event, Response response) {
                event.save();
                cb.onFinishSync(event);
            }

            @Override
            public void failure(RetrofitError error) {
                cb.onError(error);
            }
        });
    }
}
