package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.fithubletterkenny.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * Graph binding for EventList. It provides new instances and fills the Core field.
 */
public final class EventList$$InjectAdapter extends Binding<EventList> implements Provider<EventList>, MembersInjector<EventList> {
  private Binding<Core> core;

  public EventList$$InjectAdapter() {
    super("ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList", "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList", false, EventList.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Resolved once, before get or injectMembers run.
    core = (Binding<Core>)linker.requestBinding("ie.calbenor.fennec.fithubletterkenny.Core", EventList.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve a set of all of the transitive injectable members' bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Core is a field dependency, so it belongs in the members set.
    injectMembersBindings.add(core);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public EventList get() {
    EventList result = new EventList();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any members of {@code object} that this binding injects,
   * including fields and methods and their transitive dependencies.
   */
  @Override
  public void injectMembers(EventList object) {
    // onCreate later overwrites this with the application context.
    object.core = core.get();
  }
}
