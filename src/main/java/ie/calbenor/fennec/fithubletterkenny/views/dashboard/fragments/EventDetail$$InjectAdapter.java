/*
 * Lets the Dagger object graph supply EventDetail fragments: the constructor registers the class's
 * provide and members keys, and each get() call builds and returns a fresh EventDetail with
 * nothing injected into it.
 */
package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class EventDetail$$InjectAdapter extends Binding<EventDetail> implements Provider<EventDetail> {

  public EventDetail$$InjectAdapter() {
    super("ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDetail", "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDetail", false, EventDetail.class);
  }

  @Override
  public EventDetail get() {
    EventDetail result = new EventDetail();
    return result;
  }
}
