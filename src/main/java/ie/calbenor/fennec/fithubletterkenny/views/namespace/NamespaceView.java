package ie.calbenor.fennec.fithubletterkenny.views.namespace;

/**
 * Named in BasicModule's injects; nothing else is asked of it.
 */
public class NamespaceView extends android.app.Activity {
}
