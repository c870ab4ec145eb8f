/*
 * Fragment that builds the registration form and turns a button press into a bus event. The
 * login_method argument decides the credential field: "phone" gives a phone hint and a phone
 * keyboard, and anything else gives an email hint. On press it reads every field, trims it and
 * posts a RegistrationEvent with the method on Core.instance.bus.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;

/**
 * The registration form: what a new member needs, with the credential of the login method (the
 * "login_method" argument, as for Login). Sending it posts a {@link RegistrationEvent}.
 */
public class Register extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.register, container, false);
        // The arguments must carry login_method, which AuthenticationView supplies through Login's
        // arguments.
        final String method = getArguments().getString("login_method");
        TextView credential = (TextView) view.findViewById(R.id.credential);
        if (method.equals("phone")) {
            credential.setHint("Phone");
            credential.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            credential.setHint("Email");
        }
        view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are read at click time, not at creation, so the user's edits are
                // included.
                Core.instance.bus.post(new RegistrationEvent(text(view, R.id.first_name), text(view, R.id.last_name),
                        text(view, R.id.credential), text(view, R.id.password), method));
            }
        });
        return view;
    }

    private static String text(View form, int id) {
        // Surrounding spaces are dropped, so "  Ann " becomes "Ann"; the password is trimmed too.
        return ((TextView) form.findViewById(id)).getText().toString().trim();
    }

    /**
     * Plain carrier of the trimmed form values and the login method.
     */
    public static class RegistrationEvent {
        public String firstName, lastName, credential, password, method;

        public RegistrationEvent(String firstName, String lastName, String credential, String password, String method) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.credential = credential;
            this.password = password;
            this.method = method;
        }
    }
}
