package ie.calbenor.fennec.fithubletterkenny.views.authentication;

import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.fithubletterkenny.Core;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that constructs {@code AuthenticationController} with its injected {@code Core}.
 */
public final class AuthenticationController$$InjectAdapter extends Binding<AuthenticationController> implements Provider<AuthenticationController> {
  private Binding<Core> core;

  public AuthenticationController$$InjectAdapter() {
    // NOT_SINGLETON: every get() builds a fresh controller, and each one registers itself on the
    // bus.
    super("ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationController", "members/ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationController", NOT_SINGLETON, AuthenticationController.class);
  }

  /**
   * Used internally to link bindings/providers together.
   */
  @Override public void attach(Linker linker) {
    // The key must match Core's binding key exactly, or linking fails.
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.fithubletterkenny.Core", AuthenticationController.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings this type depends on to the given sets.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(core);
  }

  @Override public AuthenticationController get() {
    // Only valid after attach() has set core.
    AuthenticationController result = new AuthenticationController(core.get());
    return result;
  }
}
