/*
 * Supplies the application Core and the objects derived from it to the screens named in injects.
 * The module is built with the Core instance, and every provider reads from it. The current Branch
 * and User come from database DAOs, using ids stored in Core's preferences under "branch" and
 * "user". SharedPreferences, LayoutInflater and InputMethodManager come from Core's context
 * services.
 */
package ie.calbenor.fennec.fithubletterkenny.injectors;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import dagger.Provides;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.conversations.ChatActivity;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.User;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList;
import ie.calbenor.fennec.fithubletterkenny.views.namespace.NamespaceView;
import ie.calbenor.fennec.fithubletterkenny.views.profile.ProfileView;
import ie.calbenor.fennec.fithubletterkenny.views.profile.fragments.Notifications;
import ie.calbenor.fennec.fithubletterkenny.views.splash.SelectBranchDialog;

import javax.inject.Singleton;

/**
 * This class provides some basic class injections that are required through the application.
 */
@dagger.Module(

        injects = {
                //Init
                NamespaceView.class,
                SelectBranchDialog.class,

                //Login
                AuthenticationView.class,

                //Dashboard
                DashBoardView.class,

                //Profile
                ProfileView.class,
                Notifications.class,

                //Events
                EventList.class,

                //Chat
                ChatActivity.class,

                //Adapter
                EventDates.ClassDatesAdapter.class,



        },
        library = true
)
public class BasicModule {

    // The single Core all providers depend on; set once in the constructor and never replaced.
    private final Core core;
    public BasicModule(Core core){
        this.core = core;
    }

    // The @Singleton mark is shown in the binding's singleton flag.
    @Provides
    @Singleton
    Core provideCore(){
        return core;
    }

    @Provides
    SharedPreferences provideSharedPreferences() {
        // The file name must match wherever else these preferences are read.
        return core.getSharedPreferences("GLOFOX", Context.MODE_PRIVATE);
    }

    @Provides
    Branch provideCurrentBranch() {
        // With no stored id, the lookup runs with the empty string as the id.
        return core.getDao(Branch.class).queryForId(core.preferences.getString("branch", ""));
    }

    @Provides
    User providesCurrentUser() {
        // Follows the same lookup pattern as the branch, using the "user" preference key and the
        // User DAO.
        return core.getDao(User.class).queryForId(core.preferences.getString("user", ""));
    }

    @Provides
    LayoutInflater providesInflater() {
        // Casts the generic system service to its concrete type; the service name and the cast
        // target must correspond.
        return (LayoutInflater) core.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Provides
    InputMethodManager provideInputMethodManager() {
        // Looked up from the application-level Core context, not from an activity.
        return (InputMethodManager) core.getSystemService(Context.INPUT_METHOD_SERVICE);
    }



}
