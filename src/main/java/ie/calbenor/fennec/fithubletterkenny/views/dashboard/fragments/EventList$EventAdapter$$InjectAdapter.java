package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.fithubletterkenny.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * Constructor binding. It provides adapters built with Core and fills no fields.
 */
public final class EventList$EventAdapter$$InjectAdapter extends Binding<EventList.EventAdapter> implements Provider<EventList.EventAdapter> {
  private Binding<Core> core;

  public EventList$EventAdapter$$InjectAdapter() {
    super("ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList$EventAdapter", "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList$EventAdapter", false, EventList.EventAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    core = (Binding<Core>)linker.requestBinding("ie.calbenor.fennec.fithubletterkenny.Core", EventList.EventAdapter.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve a set of all of the transitive injectable members' bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Core is a constructor argument, so it goes in the get set.
    getBindings.add(core);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public EventList.EventAdapter get() {
    // Core must be attached first, or get() has no binding to read.
    EventList.EventAdapter result = new EventList.EventAdapter(core.get());
    return result;
  }
}
