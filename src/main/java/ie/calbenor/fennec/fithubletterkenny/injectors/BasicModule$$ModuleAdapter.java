/*
 * Registers the BasicModule's provider methods with Dagger 1 so the object graph can inject the
 * listed screens and adapters. The constructor hands Dagger the module class, the member-injection
 * keys, and flags for overrides, completeness and library use. getBindings then maps each type key
 * to a nested binding holding the module instance. Each binding's get() calls the matching
 * BasicModule method, so every value comes from that module at request time. Only the Core binding
 * is a singleton; the rest call their module method on each request.
 */
package ie.calbenor.fennec.fithubletterkenny.injectors;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.models.Branch;
import ie.calbenor.fennec.fithubletterkenny.models.User;

import javax.inject.Provider;

/**
 * A manager of modules and provide method keys.
 */
public final class BasicModule$$ModuleAdapter extends ModuleAdapter<BasicModule> {
  /**
   * Each entry is a members-injection key, "members/" plus the binary class name, which is why the
   * nested adapter uses "$". It must list the same classes as the module's injects attribute, or
   * those classes cannot be injected through this module.
   */
  private static final String[] INJECTS = { "members/ie.calbenor.fennec.fithubletterkenny.views.namespace.NamespaceView", "members/ie.calbenor.fennec.fithubletterkenny.views.splash.SelectBranchDialog", "members/ie.calbenor.fennec.fithubletterkenny.views.authentication.AuthenticationView", "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.DashBoardView", "members/ie.calbenor.fennec.fithubletterkenny.views.profile.ProfileView", "members/ie.calbenor.fennec.fithubletterkenny.views.profile.fragments.Notifications", "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventList", "members/ie.calbenor.fennec.fithubletterkenny.conversations.ChatActivity", "members/ie.calbenor.fennec.fithubletterkenny.views.dashboard.fragments.EventDates$ClassDatesAdapter" };
  /**
   * Empty arrays: the module requests no static field injection and includes no other modules.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public BasicModule$$ModuleAdapter() {
    // The flags in order are overrides false, complete true and library true, matching the module
    // annotation's library = true.
    super(BasicModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  /**
   * Each type key must be the fully qualified class name that injection sites ask for. A type left
   * out here cannot be supplied by this module even if BasicModule has a method for it.
   */
  @Override public void getBindings(BindingsGroup map, BasicModule module) {
    map.contributeProvidesBinding("ie.calbenor.fennec.fithubletterkenny.Core", new ProvideCoreProvidesAdapter(module));
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    // Branch and User are not singletons, so each injection repeats the database lookup and sees
    // the id currently stored in preferences.
    map.contributeProvidesBinding("ie.calbenor.fennec.fithubletterkenny.models.Branch", new ProvideCurrentBranchProvidesAdapter(module));
    map.contributeProvidesBinding("ie.calbenor.fennec.fithubletterkenny.models.User", new ProvidesCurrentUserProvidesAdapter(module));
    map.contributeProvidesBinding("android.view.LayoutInflater", new ProvidesInflaterProvidesAdapter(module));
    map.contributeProvidesBinding("android.view.inputmethod.InputMethodManager", new ProvideInputMethodManagerProvidesAdapter(module));
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideInputMethodManagerProvidesAdapter extends ProvidesBinding<InputMethodManager>
      implements Provider<InputMethodManager> {
    /**
     * Holds the module instance so get() can call into it later.
     */
    private final BasicModule module;

    public ProvideInputMethodManagerProvidesAdapter(BasicModule module) {
      // The arguments are the provided key, the singleton flag (false here), and the module class
      // and method name used in Dagger's messages.
      super("android.view.inputmethod.InputMethodManager", false, "ie.calbenor.fennec.fithubletterkenny.injectors.BasicModule", "provideInputMethodManager");
      this.module = module;
      // A library binding may go unused by every injected class without Dagger treating that as an
      // error.
      setLibrary(true);
    }

    @Override
    public InputMethodManager get() {
      // Calls the module again on each request, since this binding is not cached.
      return module.provideInputMethodManager();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvidesInflaterProvidesAdapter extends ProvidesBinding<LayoutInflater>
      implements Provider<LayoutInflater> {
    private final BasicModule module;

    public ProvidesInflaterProvidesAdapter(BasicModule module) {
      super("android.view.LayoutInflater", false, "ie.calbenor.fennec.fithubletterkenny.injectors.BasicModule", "providesInflater");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public LayoutInflater get() {
      // Same pattern: every request for a LayoutInflater goes back to providesInflater().
      return module.providesInflater();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvidesCurrentUserProvidesAdapter extends ProvidesBinding<User>
      implements Provider<User> {
    private final BasicModule module;

    public ProvidesCurrentUserProvidesAdapter(BasicModule module) {
      super("ie.calbenor.fennec.fithubletterkenny.models.User", false, "ie.calbenor.fennec.fithubletterkenny.injectors.BasicModule", "providesCurrentUser");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public User get() {
      // Returns whatever the User lookup yields for the stored id, possibly null, because Dagger 1
      // does not reject null here.
      return module.providesCurrentUser();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideCurrentBranchProvidesAdapter extends ProvidesBinding<Branch>
      implements Provider<Branch> {
    private final BasicModule module;

    public ProvideCurrentBranchProvidesAdapter(BasicModule module) {
      super("ie.calbenor.fennec.fithubletterkenny.models.Branch", false, "ie.calbenor.fennec.fithubletterkenny.injectors.BasicModule", "provideCurrentBranch");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Branch get() {
      // Runs the Branch query again for each request, so a branch change shows up on the next
      // injection.
      return module.provideCurrentBranch();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final BasicModule module;

    public ProvideSharedPreferencesProvidesAdapter(BasicModule module) {
      super("android.content.SharedPreferences", false, "ie.calbenor.fennec.fithubletterkenny.injectors.BasicModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  /**
   * A {@code @Provides} method's binding.
   */
  public static final class ProvideCoreProvidesAdapter extends ProvidesBinding<Core>
      implements Provider<Core> {
    private final BasicModule module;

    public ProvideCoreProvidesAdapter(BasicModule module) {
      // True marks this binding as a singleton, so Dagger keeps the first Core returned and hands
      // the same one to every injection site.
      super("ie.calbenor.fennec.fithubletterkenny.Core", true, "ie.calbenor.fennec.fithubletterkenny.injectors.BasicModule", "provideCore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Core get() {
      // Returns the Core passed to the module's constructor.
      return module.provideCore();
    }
  }
}
