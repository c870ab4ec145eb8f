/*
 * Shows the login form as a support Fragment and turns user actions into bus events. Dagger
 * supplies core and focusListener, and Butter Knife fills the view fields in onCreateView, which
 * then paints the form, wires the Facebook button and the other buttons, and decides whether the
 * branch switch is shown. Password logins and Facebook logins both go through executeLogin, which
 * posts a success or error event for the authentication controller. The fragment listens on
 * core.bus only between onResume and onPause, so colour updates repaint it only while it is
 * resumed.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.events.crud.ColorEvent;
import ie.calbenor.fennec.fithubletterkenny.interfaces.IView;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.models.User;
import ie.calbenor.fennec.fithubletterkenny.utis.SyncCallback;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationController;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormButtonText;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormField;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormIcon;
import ie.calbenor.fennec.fithubletterkenny.views.components.FormView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * Class that handles the render of the login form. It takes event from
 * clicking into the login, forgot and register buttons.
 * After clicking on any of those 3 buttons a specific event is trigger to
 * let the presenter, {@link ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationController}
 * know what the user wants to do next.
 *
 */
public class Login extends Fragment implements IView {
  @Inject Core core;
  @Inject AuthenticationView.InputFocusListener focusListener;
  @InjectView(R.id.login_button) LoginButton loginButton;
  @InjectView(R.id.credential) FormField credential;
  @InjectView(R.id.password) FormField password;
  @InjectView(R.id.login) Button login;
  @InjectView(R.id.register) Button register;
  @InjectView(R.id.forgot) FormIcon forgot;
  @InjectView(R.id.credentialIcon) FormIcon credentialIcon;
  @InjectView(R.id.loginSeparatorLeft) FormView leftSeparator;
  @InjectView(R.id.loginSeparatorRight) FormView rightSeparator;
  @InjectView(R.id.switch_branch) FormButtonText switchBranch;

  @Inject public Login() {}
  @Override public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }
  /**
   * paint is skipped when there is no view yet, because the view fields exist only after
   * onCreateView has run.
   */
  @Override public void onResume() { super.onResume(); core.bus.register(this); if (getView() != null) { paint(); } }
  @Override public void onPause() { super.onPause(); core.bus.unregister(this); }

  /**
   * Downloads the large profile image for the given user id from the Graph API and decodes it into
   * a Bitmap. try-with-resources closes the stream even if decoding throws. This is blocking
   * network I/O, and Android forbids that on the main thread.
   */
  public static Bitmap getFacebookProfilePicture(String userID) throws IOException {
    URL imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
    try (InputStream stream = imageURL.openConnection().getInputStream()) {
      return BitmapFactory.decodeStream(stream);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.login, container, false);
    ButterKnife.inject(this, view);
    paint();
    // The email permission is what allows the profile request below to return an email field.
    loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
    // Boolean.parseBoolean returns true only for "true", ignoring case. Any other value, or a
    // missing one, hides the Facebook button.
    final String loginFacebook = Config.getValue(Core.instance, "general", "login_facebook");
    final boolean allowFB = Boolean.parseBoolean(loginFacebook);
    if (allowFB){
      loginButton.setVisibility(View.VISIBLE);
    }else{
      loginButton.setVisibility(View.GONE);
    }
    loginButton.registerCallback(AuthenticationView.callbackManager, new FacebookCallback<LoginResult>()
    {
      @Override
      public void onSuccess(LoginResult loginResult)
      {

        // After a successful Facebook sign-in, this request fetches the profile, and its callback
        // builds a User and calls executeLogin with the email and the id. If any field is absent,
        // getString throws; the error is logged and no login is attempted.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
          @Override
          public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
            Timber.d("LoginActivity",graphResponse.toString());
            User user = new User();
            try {
              user.firstName = jsonObject.getString("first_name");
              user.lastName = jsonObject.getString("last_name");
              user.email = jsonObject.getString("email");
              user.phone =  jsonObject.getString("email");
              user.password =  jsonObject.getString("id");
              executeLogin(user.email, user.password);
            } catch (Exception ex) {
              Timber.e(ex.getMessage());
            }
          }
        });
        Bundle parameters = new Bundle();
        // The callback reads first_name, last_name, email and id, so removing any of them here
        // makes every Facebook login stop at that getString.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();

      }

      @Override
      public void onCancel()
      {
        Timber.d("LoginActivity", "cancel");

      }

      @Override
      public void onError(FacebookException e)
      {
        Timber.d("LoginActivity", e.toString());
      }
    });
    login.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        executeLogin(credential.getText().toString(), password.getText().toString());
      }
    });
    switchBranch.setOnClickListener(new View.OnClickListener(){
      @Override public void onClick(View v){
        core.bus.post(new SwitchBranchEvent());
      }
    });
    register.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        core.bus.post(new RegisterClickEvent());
      }
    });
    forgot.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        core.bus.post(new ForgotClickEvent());
      }
    });
    setupMultipleBranches();
    return view;
  }

  /**
   * Sends the fragment's login_method argument, with the credential and password, to the sync
   * helper. Its callback becomes bus events: LoginSuccessEvent on success, or LoginErrorEvent with
   * the error's message on failure. The fragment must be created with arguments that hold
   * login_method.
   */
  public void executeLogin(String login, String password){
    Core.instance.syncHelper.loginUser(getArguments().getString("login_method"), login, password, new SyncCallback<User>() {
      @Override public void onFinishSync(User data) {
        core.bus.post(new AuthenticationController.LoginSuccessEvent());
      }
      @Override public void onError(RetrofitError error){
        core.bus.post(new AuthenticationController.LoginErrorEvent(error.getMessage()));
      }
    });
  }

  @Subscribe public void onColorUpdate(final ColorEvent event){
    paint();
  }

  /**
   * Any login_method other than "email" is treated as phone input. The shared focus listener is
   * attached to both fields on every call. Because this reads view fields, it must only run after
   * ButterKnife.inject.
   */
  @Override public void paint(){
    // login_method can be email or phone,
    // based on the argument passed to
    // this fragment
    if (getArguments().getString("login_method").equals("email")){
      credential.setHint("Email");
      Drawable drawable = getResources().getDrawable(R.drawable.icon_email);
      credentialIcon.setIcon(drawable);
    }else{
      credential.setHint("Phone");
      credential.setInputType(InputType.TYPE_CLASS_PHONE);
      Drawable drawable = getResources().getDrawable(R.drawable.icon_phone);
      credentialIcon.setIcon(drawable);
    }
    credential.setOnFocusChangeListener(focusListener);
    password.setOnFocusChangeListener(focusListener);
  }

  /**
   * With two branches the button is shown. With one branch and a non-empty namespace string it
   * becomes INVISIBLE, which keeps its layout space. An empty namespace shows it whatever the
   * branch count, and a null branch list counts as not having several branches.
   */
  public void setupMultipleBranches(){
    String orgNamespace = getString(R.string.namespace);
    List<Branch> branches = Branch.allBranches();
    if ((branches != null && branches.size() > 1) || orgNamespace.isEmpty()){
      switchBranch.setVisibility(View.VISIBLE); // Several branches or no namespace, activate the button to switch branch
    }else{
      switchBranch.setVisibility(View.INVISIBLE); // Leave the space as empty and hide the button
    }
  }

  /***
   * Events
   */
  public static class SwitchBranchEvent{}

  public static class LoginClickEvent {
    public String credential, password, method;
    public LoginClickEvent (String credential, String password, String method){
      try {
        this.credential = credential.trim();
        this.password = password.trim();
        this.method = method;
      }catch (Exception ex){ Timber.e(ex.getMessage()); }
    }
  }
  public static class RegisterClickEvent {}
  public static class ForgotClickEvent {}
}
