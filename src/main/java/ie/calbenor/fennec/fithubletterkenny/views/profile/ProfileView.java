package ie.calbenor.fennec.fithubletterkenny.views.profile;

/**
 * Named in BasicModule's injects; nothing else is asked of it.
 */
public class ProfileView extends android.app.Activity {
}
