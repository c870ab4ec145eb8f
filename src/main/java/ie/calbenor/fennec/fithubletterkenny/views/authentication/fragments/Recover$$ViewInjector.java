/*
 * Binds the credential field, icon and button of an inflated recover layout to Recover's fields by
 * id, failing with the field's name when an id is missing. reset sets all three back to null.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments;

import android.view.View;

import butterknife.ButterKnife;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormButton;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormField;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormIcon;

/**
 * A view injector linker.
 */
public class Recover$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Recover target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.credential, "field 'credential'");
    target.credential = (FormField) view;
    view = finder.findRequiredView(source, R.id.credentialIcon, "field 'credentialIcon'");
    target.credentialIcon = (FormIcon) view;
    view = finder.findRequiredView(source, R.id.recover, "field 'recover'");
    // The view with the recover id must be a FormButton, or this cast fails.
    target.recover = (FormButton) view;
  }

  public static void reset(Recover target) {
    target.credential = null;
    target.credentialIcon = null;
    target.recover = null;
  }
}
