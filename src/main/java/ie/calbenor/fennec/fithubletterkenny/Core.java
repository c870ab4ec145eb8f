/*
 * Builds the app-wide services when the process starts and hands them out through the static
 * instance: a preferences store, an Otto bus, a Picasso loader, an ORMLite database with one table
 * per model, a Dagger graph and a Retrofit adapter built on first use. The selected branch and the
 * signed-in user are read back from the database using ids kept in the preferences, and the branch
 * decides where AssetLoader looks for images. requestSync and onBranchSelected pass work to
 * SyncHelper and report through bus events. Models reach their tables through getDao, so onCreate
 * must set instance and the database before any model class is first used.
 */
package ie.calbenor.fennec.fithubletterkenny;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.GsonBuilder;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.Picasso;

import dagger.ObjectGraph;

import ie.calbenor.fennec.fithubletterkenny.credits.Credit;
import ie.calbenor.fennec.fithubletterkenny.events.crud.NotificationEvent;
import ie.calbenor.fennec.fithubletterkenny.events.ui.BranchSelectedEvent;
import ie.calbenor.fennec.fithubletterkenny.injectors.BasicModule;
import ie.calbenor.fennec.fithubletterkenny.models.Booking;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.Category;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.models.Event;
import ie.calbenor.fennec.fithubletterkenny.models.EventTrainer;
import ie.calbenor.fennec.fithubletterkenny.models.Facility;
import ie.calbenor.fennec.fithubletterkenny.models.Membership;
import ie.calbenor.fennec.fithubletterkenny.models.MembershipGroup;
import ie.calbenor.fennec.fithubletterkenny.models.PaymentMethod;
import ie.calbenor.fennec.fithubletterkenny.models.Program;
import ie.calbenor.fennec.fithubletterkenny.models.ProgramMembership;
import ie.calbenor.fennec.fithubletterkenny.models.SubscriptionPlan;
import ie.calbenor.fennec.fithubletterkenny.models.User;
import ie.calbenor.fennec.fithubletterkenny.models.UserCategory;
import ie.calbenor.fennec.fithubletterkenny.models.UserPlan;
import ie.calbenor.fennec.fithubletterkenny.models.Word;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncHelper;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

/**
 * The application: database, bus, images, injection, backend, and the selected branch and
 * signed-in user, restored from the preferences.
 */
public class Core extends Application {

    /**
     * Every model table, one per class.
     */
    private static final Class<?>[] MODELS = {Branch.class, Config.class, Color.class, Word.class, User.class,
            UserPlan.class, UserCategory.class, Category.class, Membership.class, MembershipGroup.class,
            SubscriptionPlan.class, PaymentMethod.class, Program.class, ProgramMembership.class, Event.class,
            EventTrainer.class, Facility.class, Booking.class, Credit.class};

    /**
     * Set at the start of onCreate; model classes read it in their static initialisers, so it must
     * be assigned before the first model class loads.
     */
    public static Core instance;
    public static Picasso picasso;

    /**
     * Built with ThreadEnforcer.ANY, so posts are accepted from any thread.
     */
    public Bus bus;
    public SyncHelper syncHelper;
    /**
     * Holds the branch and user ids under "branch" and "user", plus one boolean per fetched day
     * that Event.getAll sets.
     */
    public SharedPreferences preferences;
    /**
     * null when nobody is signed in; requestSync then skips the booking fetch.
     */
    public User user;
    /**
     * null until a branch is restored or picked; Event's backend calls read its id, so they need
     * it set.
     */
    public Branch branch;
    public String awsUrl;
    public String environment;
    public String namespace;
    /**
     * The backend's base URL, from the backend_url setting; read at the first backend call.
     */
    public String backendUrl;

    private OrmLiteSqliteOpenHelper database;
    private ObjectGraph objectGraph;
    /**
     * Built on the first getRestService call and then reused, so later changes to backendUrl do
     * not reach it.
     */
    private RestAdapter restAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first so that model classes loaded by the queries below find the instance.
        instance = this;
        preferences = getSharedPreferences("GLOFOX", MODE_PRIVATE);
        bus = new Bus(ThreadEnforcer.ANY);
        picasso = new Picasso.Builder(this).build();
        // Must exist before the branch and user lookups, since those queries and every model's
        // static DAO go through it.
        database = new Database(this);
        objectGraph = ObjectGraph.create(new BasicModule(this));
        backendUrl = getString(R.string.backend_url);
        awsUrl = getString(R.string.aws_url);
        environment = getString(R.string.environment);
        namespace = getString(R.string.namespace);
        syncHelper = new SyncHelper(this);

        // The preferences hold only ids; when the saved id has no row, the lookup returns null and
        // branch stays unset.
        branch = getDao(Branch.class).queryForId(preferences.getString("branch", ""));
        user = getDao(User.class).queryForId(preferences.getString("user", ""));
        // Without a restored branch, AssetLoader.basePath is not touched here.
        if (branch != null) {
            AssetLoader.basePath = branchPath(branch);
        }
        // Registered last, so a BranchSelectedEvent cannot reach onBranchSelected before
        // syncHelper exists.
        bus.register(this);
    }

    /**
     * Where a branch's images live.
     */
    public String branchPath(Branch branch) {
        // For example, environment "e", namespace "n" and branch id "b1" give awsUrl +
        // "e/n/branches/b1/"; no separator is added between awsUrl and environment, so awsUrl must
        // carry its own.
        return awsUrl + environment + "/" + namespace + "/branches/" + branch.id + "/";
    }

    public <T, ID> RuntimeExceptionDao<T, ID> getDao(Class<T> model) {
        // The returned DAO wraps SQL errors in RuntimeException, so callers handle no checked
        // exceptions.
        return database.getRuntimeExceptionDao(model);
    }

    public <T> T getRestService(Class<T> service) {
        if (restAdapter == null) {
            // Gson reads only @Expose fields, so model fields without it, such as
            // Program.isAllowed, are never filled from responses; dates are parsed as
            // "yyyy-MM-dd", which gives the day at midnight.
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(backendUrl)
                    .setConverter(new GsonConverter(new GsonBuilder()
                            .excludeFieldsWithoutExposeAnnotation()
                            .setDateFormat("yyyy-MM-dd")
                            .create()))
                    .build();
        }
        // Each call makes a new implementation of the interface, and all of them share the one
        // adapter.
        return restAdapter.create(service);
    }

    public void inject(Object object) {
        objectGraph.inject(object);
    }

    /**
     * Syncs the signed-in member's bookings, then tells the views through NotificationEvent.
     */
    public void requestSync() {
        // With nobody signed in, views are still told at once, so they need not tell this case
        // apart from a finished sync.
        if (user == null) {
            bus.post(new NotificationEvent());
            return;
        }
        // Both outcomes post the same NotificationEvent, so views refresh the same way whether or
        // not the fetch worked.
        syncHelper.fetchBookings(new SyncCallback<List<Booking>>() {
            @Override
            public void onFinishSync(List<Booking> data) {
                bus.post(new NotificationEvent());
            }

            @Override
            public void onError(RetrofitError error) {
                bus.post(new NotificationEvent());
            }
        });
    }

    /**
     * A picked branch becomes the selected one, with its settings synced.
     */
    @Subscribe
    public void onBranchSelected(BranchSelectedEvent event) {
        // No completion callback is passed; what happens next is left to SyncHelper.
        syncHelper.selectBranch(event.branch, null);
    }

    /**
     * One table per model, created with the database.
     */
    private static class Database extends OrmLiteSqliteOpenHelper {

        Database(Context context) {
            // Opens the file "glofox.db" at schema version 1 with no cursor factory.
            super(context, "glofox.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
            // Runs only when the database file is first made, so a model added to MODELS later
            // gets no table here on a device that already has the file.
            try {
                for (Class<?> model : MODELS) {
                    TableUtils.createTable(connectionSource, model);
                }
            } catch (java.sql.SQLException e) {
                // Wrapped so that the checked SQLException can leave this override; the failure
                // reaches whoever first opened the database.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
