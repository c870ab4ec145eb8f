package ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.fithubletterkenny.Core;

import java.util.Set;

/**
 * Members-only binding. The adapter needs constructor arguments, so the graph cannot create it. It
 * can only fill its fields after construction.
 */
public final class EventDates$ClassDatesAdapter$$InjectAdapter extends Binding<EventDates.ClassDatesAdapter> implements MembersInjector<EventDates.ClassDatesAdapter> {
  private Binding<Core> core;

  public EventDates$ClassDatesAdapter$$InjectAdapter() {
    // The null provide key means the graph never hands out instances, only the "members/" key.
    super(null, "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates$ClassDatesAdapter", false, EventDates.ClassDatesAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    core = (Binding<Core>)linker.requestBinding("ie.calbenor.fennec.fithubletterkenny.Core", EventDates.ClassDatesAdapter.class, getClass().getClassLoader());
  }

  /**
   * Used internally retrieve a set of all of the transitive injectable members' bindings.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(core);
  }

  /**
   * Injects any members of {@code object} that this binding injects,
   * including fields and methods and their transitive dependencies.
   */
  @Override
  public void injectMembers(EventDates.ClassDatesAdapter object) {
    // This must run before getItem, which dereferences core.
    object.core = core.get();
  }
}
