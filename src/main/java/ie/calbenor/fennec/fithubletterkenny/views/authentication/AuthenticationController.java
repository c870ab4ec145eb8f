/*
 * Turns login, registration and password-recovery click events from the authentication fragments
 * into calls on the shared sync helper, and reports each outcome back on the shared event bus.
 * Each handler starts one sync call and gives it a callback that posts either a success event or
 * an error event. Error events carry only the failure's message text.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.models.User;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Login;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Recover;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Register;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class AuthenticationController {
    Core core;

    @Inject
    public AuthenticationController(Core core) {
        this.core = core;

        // Registering here is what lets the @Subscribe handlers below receive events; without it,
        // fragment clicks would reach no handler. Nothing in this class unregisters it.
        core.bus.register(this);
    }

    @Subscribe
    public void onLogin(Login.LoginClickEvent event) {

        // The callback receives the logged-in User but drops it, so LoginSuccessEvent carries no
        // data and listeners must get the user some other way.
        core.syncHelper.loginUser(event.method, event.credential, event.password, new SyncCallback<User>() {
            @Override
            public void onFinishSync(User item) {
                core.bus.post(new LoginSuccessEvent());
            }

            @Override
            public void onError(RetrofitError error) {
                // Only getMessage() is forwarded, so listeners see no status code or response
                // body, and the message may be null.
                core.bus.post(new LoginErrorEvent(error.getMessage()));

            }
        });

    }

    @Subscribe
    public void onRegister(Register.RegistrationEvent event) {
        // Unlike login, the created User is passed along in the success event.
        core.syncHelper.registerUser(event.method, event.firstName, event.lastName, event.credential, event.password, new SyncCallback<User>() {
            @Override
            public void onFinishSync(User item) {
                core.bus.post(new RegistrationSuccessEvent(item));
            }

            @Override
            public void onError(RetrofitError error) {
                core.bus.post(new RegistrationErrorEvent(error.getMessage()));
            }
        });
    }

    @Subscribe
    public void onRecover(Recover.RecoverClickEvent event) {
        // The server's message string is relayed unchanged to listeners of RecoverSuccessEvent.
        core.syncHelper.recoverPassword(event.credential, new SyncCallback<String>() {
            @Override
            public void onFinishSync(String message) {
                core.bus.post(new RecoverSuccessEvent(message));
            }

            @Override
            public void onError(RetrofitError error) {
                core.bus.post(new RecoverErrorEvent(error.getMessage()));
            }
        });
    }

    public static class LoginSuccessEvent {

    }

    public static class LoginErrorEvent {
        public String message;

        public LoginErrorEvent(String message) {

            this.message = message;
        }
    }

    public static class RegistrationSuccessEvent {
        public User user;

        public RegistrationSuccessEvent(User user) {

            this.user = user;
        }
    }

    public static class RegistrationErrorEvent {
        public String message;

        public RegistrationErrorEvent(String message) {

            this.message = message;
        }
    }

    public static class RecoverSuccessEvent {
        public String message;

        public RecoverSuccessEvent(String message) {

            this.message = message;
        }
    }

    public static class RecoverErrorEvent {
        public String message;

        public RecoverErrorEvent(String message) {

            this.message = message;
        }
    }
}
