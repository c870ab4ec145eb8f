/*
 * Drives the sign-in screen through its widgets. open selects a branch before building
 * AuthenticationView, type fills fields by id, and submit taps login through tap, so a disabled or
 * hidden button fails the test. Branch 0 signs in by email and branch 1 by phone, as the hints
 * show. Refusals come back as toasts, which are polled with waitFor because they arrive through
 * the main looper.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.R;
import ie.calbenor.fennec.fithubletterkenny.credits.Credit;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.models.Config;
import ie.calbenor.fennec.fithubletterkenny.utis.LocaleManager;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Recover;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Register;
import ie.calbenor.fennec.fithubletterkenny.views.splash.SelectBranchDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AuthenticationViewTest extends AppTest {

    private AuthenticationView open(int branch) throws Exception {
        // Selected before the activity is built, so the screen reads this branch's settings when
        // it is created.
        selectBranch(branch);
        return Robolectric.buildActivity(AuthenticationView.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void submit(AuthenticationView view, String credential, String password) throws Exception {
        type(view, R.id.credential, credential);
        type(view, R.id.password, password);
        tap(view.findViewById(R.id.login));
    }

    @Test
    public void signingInWithEmailSavesTheMemberAndFinishesWithOk() throws Exception {
        final AuthenticationView view = open(0);
        assertEquals("Email", ((TextView) view.findViewById(R.id.credential)).getHint().toString());
        submit(view, "ann@example.com", "ann-pass");
        // The activity finishing is the sign of success; the result code and saved user are
        // checked after it.
        waitFor(view::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertEquals("ann", Core.instance.user.id);
        // The password typed in is kept on the saved user.
        assertEquals("ann-pass", Core.instance.user.password);
        assertEquals("ann", Core.instance.preferences.getString("user", null));
        // Credits arrive after sign-in with nothing marking their end, so this polls for the
        // seeded count.
        waitFor(() -> Credit.remainingFor("boxing") == 2);
    }

    @Test
    public void signingInWithPhoneWhereTheBranchSaysSo() throws Exception {
        final AuthenticationView view = open(1);
        assertEquals("Phone", ((TextView) view.findViewById(R.id.credential)).getHint().toString());
        submit(view, "0871110003", "liam-pass");
        waitFor(view::isFinishing);
        assertEquals("liam", Core.instance.user.id);
    }

    @Test
    public void aRefusedSignInShowsTheBackendsMessageAndStays() throws Exception {
        AuthenticationView view = open(0);
        submit(view, "ann@example.com", "wrong");
        // Each refusal's toast is awaited before the next submit, so a toast left from an earlier
        // try cannot pass the next wait.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        submit(view, "nobody@example.com", "x");
        waitFor(() -> "No member with that email".equals(ShadowToast.getTextOfLatestToast()));
        // Empty fields get a message of their own.
        submit(view, "", "");
        waitFor(() -> "Please enter your email and password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view.isFinishing());
        assertNull(Core.instance.user);
    }

    @Test
    public void registeringSignsTheNewMemberInUnlessTheEmailIsTaken() throws Exception {
        final AuthenticationView view = open(0);
        tap(view.findViewById(R.id.register));
        // From here on, the field ids resolve to Register's fields.
        waitFor(() -> view.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof Register);
        type(view, R.id.first_name, "Nora");
        type(view, R.id.last_name, "Shiels");
        type(view, R.id.credential, "ann@example.com");
        type(view, R.id.password, "nora-pass");
        tap(view.findViewById(R.id.register));
        waitFor(() -> "That email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(view.isFinishing());

        // Only the email changes and the other fields keep their text, so the retry differs from
        // the refusal by the email alone.
        type(view, R.id.credential, "nora@example.com");
        tap(view.findViewById(R.id.register));
        waitFor(view::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertEquals("Nora Shiels", Core.instance.user.name);
        assertEquals("nora-pass", Core.instance.user.password);
        // The stored "user" preference holds whatever id the new member received.
        assertEquals(Core.instance.user.id, Core.instance.preferences.getString("user", null));
    }

    @Test
    public void recoveringAPasswordAnswersWithTheBackendsMessage() throws Exception {
        final AuthenticationView view = open(0);
        tap(view.findViewById(R.id.forgot));
        waitFor(() -> view.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof Recover);
        type(view, R.id.credential, "nobody@example.com");
        tap(view.findViewById(R.id.recover));
        waitFor(() -> "No member with that email".equals(ShadowToast.getTextOfLatestToast()));

        type(view, R.id.credential, "ann@example.com");
        tap(view.findViewById(R.id.recover));
        waitFor(() -> "We have sent you an email to reset your password".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful recovery the login button is found again, so the screen has returned
        // to sign-in.
        waitFor(() -> view.findViewById(R.id.login) != null);
    }

    @Test
    public void switchingBranchSyncsThePickedOne() throws Exception {
        final AuthenticationView view = open(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.switch_branch).getVisibility());
        tap(view.findViewById(R.id.switch_branch));
        SelectBranchDialog dialog = waitFor(() -> (SelectBranchDialog) view.getSupportFragmentManager().findFragmentByTag("branches"));
        // Item 1 is the second branch in stored order, the one whose settings ask for a phone.
        shadowOf((AlertDialog) dialog.getDialog()).clickOnItem(1);
        // The translation changes only once the picked branch's words are synced, so this waits
        // for the sync before the checks below.
        waitFor(() -> "Book now".equals(LocaleManager.translate("book")));
        assertEquals("phone", Config.getValue(Core.instance, "general", "login_method"));
        assertEquals("donegal", Core.instance.branch.id);
        assertEquals("donegal", Core.instance.preferences.getString("branch", null));
        // The colour now comes from the picked branch, showing that colours are replaced on a
        // switch.
        assertEquals(0xFF1565C0, Color.getById("action_button"));
    }

    @Test
    public void theFacebookButtonShowsWhereConfiguredAndSignsNobodyIn() throws Exception {
        AuthenticationView view = open(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.login_button).getVisibility());
        // settle gives any answer time to arrive before asserting that nobody was signed in and
        // the screen stays.
        tap(view.findViewById(R.id.login_button));
        settle();
        assertNull(Core.instance.user);
        assertFalse(view.isFinishing());
        // A second open selects branch 1, whose settings hide the button.
        assertEquals(View.GONE, open(1).findViewById(R.id.login_button).getVisibility());
    }

    @Test
    public void aFieldThatLosesFocusHidesTheKeyboard() throws Exception {
        AuthenticationView view = open(0);
        View field = view.findViewById(R.id.credential);
        InputMethodManager keyboard = (InputMethodManager) view.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow keyboard records whether it is shown, so it is shown by hand and then
        // checked.
        keyboard.showSoftInput(field, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The listener is called directly with hasFocus false rather than by moving focus.
        field.getOnFocusChangeListener().onFocusChange(field, false);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
