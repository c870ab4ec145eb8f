/*
 * Binds the views of an inflated login layout to the Login fragment's fields, and clears them
 * again. inject looks up each id in source through the Butter Knife finder and casts the view to
 * the type of the matching field. reset sets every field back to null, so any code that touches
 * these fields afterwards, such as Login.paint, would fail until inject runs again.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.facebook.login.widget.LoginButton;

import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormButtonText;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormField;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormIcon;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormView;

/**
 * A view injector linker.
 */
public class Login$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final Login target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field in that failure. The cast that follows fails if the view found is not a
    // LoginButton.
    view = finder.findRequiredView(source, R.id.login_button, "field 'loginButton'");
    target.loginButton = (LoginButton) view;
    view = finder.findRequiredView(source, R.id.credential, "field 'credential'");
    target.credential = (FormField) view;
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (FormField) view;
    view = finder.findRequiredView(source, R.id.login, "field 'login'");
    target.login = (Button) view;
    view = finder.findRequiredView(source, R.id.register, "field 'register'");
    target.register = (Button) view;
    view = finder.findRequiredView(source, R.id.forgot, "field 'forgot'");
    target.forgot = (FormIcon) view;
    view = finder.findRequiredView(source, R.id.credentialIcon, "field 'credentialIcon'");
    target.credentialIcon = (FormIcon) view;
    // Here the field names differ from the ids: loginSeparatorLeft fills leftSeparator, and
    // loginSeparatorRight fills rightSeparator.
    view = finder.findRequiredView(source, R.id.loginSeparatorLeft, "field 'leftSeparator'");
    target.leftSeparator = (FormView) view;
    view = finder.findRequiredView(source, R.id.loginSeparatorRight, "field 'rightSeparator'");
    target.rightSeparator = (FormView) view;
    view = finder.findRequiredView(source, R.id.switch_branch, "field 'switchBranch'");
    target.switchBranch = (FormButtonText) view;
  }

  public static void reset(Login target) {
    target.loginButton = null;
    target.credential = null;
    target.password = null;
    target.login = null;
    target.register = null;
    target.forgot = null;
    target.credentialIcon = null;
    target.leftSeparator = null;
    target.rightSeparator = null;
    target.switchBranch = null;
  }
}
