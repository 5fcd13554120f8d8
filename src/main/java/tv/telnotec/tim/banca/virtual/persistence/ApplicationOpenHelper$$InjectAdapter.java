/*
 * Dagger binding that provides ApplicationOpenHelper as a singleton. It constructs the helper with
 * an injected Context, then sets its UpgradeHelper field and runs any injection its
 * OrmLiteSqliteOpenHelper supertype needs. attach must run first, because get and injectMembers
 * read the bindings it resolves. getDependencies reports the Context as needed for construction
 * and the other two as needed for member injection.
 */
package tv.telnotec.tim.banca.virtual.persistence;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ApplicationOpenHelper$$InjectAdapter extends Binding<ApplicationOpenHelper> implements Provider<ApplicationOpenHelper>, MembersInjector<ApplicationOpenHelper> {
  private Binding<Context> contextBinding;
  private Binding<UpgradeHelper> upgradeHelperBinding;
  private Binding<OrmLiteSqliteOpenHelper> supertypeBinding;

  public ApplicationOpenHelper$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper", "members/tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper", true, ApplicationOpenHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ApplicationOpenHelper.class);
    upgradeHelperBinding = (Binding<UpgradeHelper>) linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.UpgradeHelper", ApplicationOpenHelper.class);
    // Requested as a members binding that need not have injections of its own, so a supertype
    // without injected fields still links.
    supertypeBinding = (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding("members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper", ApplicationOpenHelper.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    injectMembersBindings.add(upgradeHelperBinding);
    injectMembersBindings.add(supertypeBinding);
  }

  @Override
  public ApplicationOpenHelper get() {
    // Construction comes before member injection, so _upgradeHelper is still null inside the
    // constructor.
    ApplicationOpenHelper result = new ApplicationOpenHelper(contextBinding.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationOpenHelper object) {
    // The subclass field is set first, then the supertype's members are injected.
    object._upgradeHelper = upgradeHelperBinding.get();
    supertypeBinding.injectMembers(object);
  }
}
