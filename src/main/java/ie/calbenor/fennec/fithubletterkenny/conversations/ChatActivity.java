package ie.calbenor.fennec.fithubletterkenny.conversations;

/**
 * Named in BasicModule's injects; nothing else is asked of it.
 */
public class ChatActivity extends android.app.Activity {
}
