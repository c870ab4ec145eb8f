/*
 * Activity that shows one authentication form at a time in its content area and reacts to bus
 * events from the forms and from AuthenticationController. Login comes first; the branch config
 * tells it whether to ask for a phone number or an email. Register and Recover are pushed on the
 * back stack over it. A successful login or registration sets RESULT_OK and closes the activity.
 * Errors show the backend's message in a toast, and a recovery success shows its message and
 * returns to login.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Login;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Recover;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Register;
import ie.calbenor.fennec.fithubletterkenny.views.splash.SelectBranchDialog;

import javax.inject.Inject;

/**
 * Hosts the login, registration and recover forms and answers what they post; a sign-in finishes
 * it with RESULT_OK.
 */
public class AuthenticationView extends FragmentActivity {

    /**
     * Recreated on each onCreate; onActivityResult forwards every result to it.
     */
    public static CallbackManager callbackManager;

    @Inject
    Core core;
    @Inject
    Login login;
    @Inject
    Recover recover;
    @Inject
    AuthenticationController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Core) getApplication()).inject(this);
        callbackManager = CallbackManager.Factory.create();
        // The subscriptions below run only between this call and onDestroy.
        core.bus.register(this);
        Bundle arguments = new Bundle();
        // Only a config value of exactly "phone" picks phone; a missing value, "email" or any
        // other value picks email.
        arguments.putString("login_method", "phone".equals(Config.getValue(core, "general", "login_method")) ? "phone" : "email");
        login.setArguments(arguments);
        // There is no back stack entry here, so back from login leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, login).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        core.bus.unregister(this);
        // Both this view and the controller are unregistered when the activity goes.
        core.bus.unregister(controller);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onLoginSuccess(AuthenticationController.LoginSuccessEvent event) {
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe
    public void onLoginError(AuthenticationController.LoginErrorEvent event) {
        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onRegisterClick(Login.RegisterClickEvent event) {
        Register register = new Register();
        // Sharing login's arguments gives the registration form the same login_method.
        register.setArguments(login.getArguments());
        // The back stack entry lets back return to login.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, register).addToBackStack(null).commit();
    }

    /**
     * The new member is signed in, as after a login.
     */
    @Subscribe
    public void onRegistrationSuccess(AuthenticationController.RegistrationSuccessEvent event) {
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe
    public void onRegistrationError(AuthenticationController.RegistrationErrorEvent event) {
        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onForgot(Login.ForgotClickEvent event) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, recover).addToBackStack(null).commit();
    }

    @Subscribe
    public void onRecoverSuccess(AuthenticationController.RecoverSuccessEvent event) {
        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
        // Popping returns from the recover form to login.
        getSupportFragmentManager().popBackStack();
    }

    @Subscribe
    public void onRecoverError(AuthenticationController.RecoverErrorEvent event) {
        Toast.makeText(this, event.message, Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onSwitchBranch(Login.SwitchBranchEvent event) {
        SelectBranchDialog dialog = new SelectBranchDialog();
        // The dialog is created here rather than injected, so its fields are injected by hand.
        core.inject(dialog);
        dialog.show(getSupportFragmentManager(), "branches");
    }

    /**
     * Hides the soft keyboard when a form field loses focus.
     */
    public static class InputFocusListener implements View.OnFocusChangeListener {

        private final InputMethodManager inputMethodManager;

        @Inject
        public InputFocusListener(InputMethodManager inputMethodManager) {
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus does nothing; losing it closes the keyboard for that view's window,
            // with no flags.
            if (!hasFocus) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
