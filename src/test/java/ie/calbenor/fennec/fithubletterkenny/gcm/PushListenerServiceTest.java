/*
 * Checks that a push message started into PushListenerService becomes a system notification that
 * opens the dashboard. Also checks that setNotification shows big text and leads to a
 * NotificationEvent on the bus after a sign-in. Notifications are read back by id from the shadow
 * NotificationManager. A branch is selected first, because the title is taken from it.
 */
package ie.calbenor.fennec.fithubletterkenny.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.events.crud.NotificationEvent;
import ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushListenerServiceTest extends AppTest {

    private static Notification shown(int id) {
        NotificationManager manager = (NotificationManager) Core.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    private static void push(Intent message) {
        // Builds, creates and starts the service with the message as its intent, as a delivery
        // would, using flags 0 and start id 1.
        Robolectric.buildService(PushListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aPushShowsANotificationOfTheBranchThatOpensTheDashboard() throws Exception {
        selectBranch(0);
        push(new Intent().putExtra("from", "/topics/classes").putExtra("message", "Spinning moved to 7:30"));
        // A pushed message is posted under id 0, which later pushes replace.
        Notification notification = shown(0);
        assertEquals("FitHub Letterkenny", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Spinning moved to 7:30", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DashBoardView.class.getName(), opens.getComponent().getClassName());

        // A sender without the topics prefix and no message extra still posts under id 0, now with
        // a null text.
        push(new Intent().putExtra("from", "123"));
        assertNull(shown(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void setNotificationShowsTheBigTextAndSyncsTheBookings() throws Exception {
        selectBranch(0);
        signIn("ann@example.com", "ann-pass");
        final List<NotificationEvent> posted = new ArrayList<>();
        // An anonymous subscriber collects the events; Otto finds @Subscribe methods on the
        // object's class.
        Core.instance.bus.register(new Object() {
            @Subscribe
            public void on(NotificationEvent event) {
                posted.add(event);
            }
        });
        PushListenerService service = Robolectric.buildService(PushListenerService.class).create().get();
        // Called directly to choose the id 7, which shown then reads back.
        service.setNotification("You got a place in HIIT", 7);
        Notification notification = shown(7);
        assertEquals("You got a place in HIIT", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Awaited rather than asserted at once, because the event may come from a sync callback on
        // the looper.
        waitFor(() -> !posted.isEmpty());
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName().endsWith("DashBoardView"));
    }
}
