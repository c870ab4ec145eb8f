package ie.calbenor.fennec.fithubletterkenny.views.profile.fragments;

/**
 * Named in BasicModule's injects; nothing else is asked of it.
 */
public class Notifications extends android.support.v4.app.Fragment {
}
