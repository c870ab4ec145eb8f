/*
 * Shows the password recovery form. onCreateView inflates the layout, lets Butter Knife fill the
 * three view fields, paints them, and wires the button to post a RecoverClickEvent with the typed
 * credential. Dagger must supply core and focusListener before the view is created, because paint
 * uses both. Unlike the login form, this fragment never registers on the bus, so colour events do
 * not repaint it.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormButton;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormField;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormIcon;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Class that handles the render of the recover form.
 * This one get the form data and package it into {@link RecoverClickEvent}
 * once the user clicks on the recover button.
 *
 */
public class Recover extends Fragment {
  @Inject Core core;
  @Inject AuthenticationView.InputFocusListener focusListener;
  @InjectView(R.id.credential) FormField credential;
  @InjectView(R.id.credentialIcon) FormIcon credentialIcon;
  @InjectView(R.id.recover) FormButton recover;

  @Inject public Recover() {}

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.recover, container, false);
    ButterKnife.inject(this, view);
    paint();
    recover.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Posts through the static Core.instance bus, not through the injected core field.
        Core.instance.bus.post(new RecoverClickEvent(credential.getText().toString()));
      }
    });
    return view;
  }

  /**
   * paint the forms fields in a similar way to the
   * login screen. This method does not matter what
   * color or theme there are currently activated,
   * forms must have the same main theme.
   *
   */
  public void paint(){
    // The background comes from core's resources and the icon from the fragment's own. The hint is
    // always Email, whatever arguments the fragment has.
    credential.setBackgroundDrawable(core.getResources().getDrawable(R.drawable.form_field_bg));
    credential.setOnFocusChangeListener(focusListener);
    credential.setHint("Email");
    Drawable drawable = getResources().getDrawable(R.drawable.icon_email);
    credentialIcon.setIcon(drawable);
  }

  public static class RecoverClickEvent {
    public String credential;
    public RecoverClickEvent(String credential){
      try {
        this.credential = credential.trim();
      }catch (Exception ex){ Timber.e(ex.getMessage()); }
    }
  }
}
