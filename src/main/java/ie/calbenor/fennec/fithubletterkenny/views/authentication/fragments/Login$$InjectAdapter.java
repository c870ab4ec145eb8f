/*
 * Supplies Login fragments to the object graph. attach looks up the bindings for Core and the
 * input focus listener, getDependencies reports both as members-injection needs, and get builds a
 * Login with its no-argument constructor and then fills both fields through injectMembers. attach
 * must run before get or injectMembers, because both read the bindings it stores.
 */
package ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} that creates {@link Login} instances
 * using constructor {@code @Inject} annotated constructor.
 * Constructor injected are setup using constructor params
 * while field and method injections are set in the call to
 * the {@link #injectMembers} method. inject constructor has
 * no arguments.
 */
public final class Login$$InjectAdapter extends Binding<Login> implements Provider<Login>, MembersInjector<Login> {
  private Binding<Core> core;
  private Binding<AuthenticationView.InputFocusListener> focusListener;

  public Login$$InjectAdapter() {
    // The first key is used to provide a new Login and the second to inject into an existing one.
    // false marks the binding as not a singleton, so every get call yields a fresh fragment.
    super("ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Login", "members/ie.calbenor.fennec.fithubletterkenny.views.authentication.fragments.Login", false, Login.class);
  }

  @Override public void attach(Linker linker) {
    core = (Binding<Core>) linker.requestBinding("ie.calbenor.fennec.fithubletterkenny.Core", Login.class, getClass().getClassLoader());
    focusListener = (Binding<AuthenticationView.InputFocusListener>) linker.requestBinding("ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView$InputFocusListener", Login.class, getClass().getClassLoader());
  }

  /**
   * getBindings is left empty because the constructor takes no arguments, so only field injection
   * depends on other bindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(core);
    injectMembersBindings.add(focusListener);
  }

  @Override public Login get() {
    Login result = new Login();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(Login object) {
    object.core = core.get();
    object.focusListener = focusListener.get();
  }
}
