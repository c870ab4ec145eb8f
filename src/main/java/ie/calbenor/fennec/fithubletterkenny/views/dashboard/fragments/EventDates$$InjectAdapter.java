package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.fithubletterkenny.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * Graph binding for EventDates. It provides new instances and fills the Core field. Both keys must
 * match the class name.
 */
public final class EventDates$$InjectAdapter extends Binding<EventDates> implements Provider<EventDates>, MembersInjector<EventDates> {
  private Binding<Core> core;

  public EventDates$$InjectAdapter() {
    super("ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates", "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates", false, EventDates.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Resolves the Core binding once, before get or injectMembers run.
    core = (Binding<Core>)linker.requestBinding("ie.calbenor.fennec.fithubletterkenny.Core", EventDates.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve a set of all of the transitive injectable members' bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Core is a field dependency, so it goes in the members set, not the constructor set.
    injectMembersBindings.add(core);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public EventDates get() {
    EventDates result = new EventDates();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any members of {@code object} that this binding injects,
   * including fields and methods and their transitive dependencies.
   */
  @Override
  public void injectMembers(EventDates object) {
    // onCreate later overwrites this with the application context.
    object.core = core.get();
  }
}
