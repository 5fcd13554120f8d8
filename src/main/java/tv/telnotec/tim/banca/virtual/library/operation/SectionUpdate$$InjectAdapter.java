/*
 * Dagger binding that both provides and injects SectionUpdate. attach resolves the FolioFactory
 * binding and the members binding of BaseSectionDownload, and getDependencies reports both as
 * members-injection dependencies. get builds a SectionUpdate through its package-private
 * constructor and injects it. attach must run before get or injectMembers, because both read the
 * resolved bindings.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.model.FolioFactory;

public final class SectionUpdate$$InjectAdapter extends Binding<SectionUpdate> implements MembersInjector<SectionUpdate>, Provider<SectionUpdate> {
  private Binding<FolioFactory> _folioFactory;
  private Binding<BaseSectionDownload> supertype;

  public SectionUpdate$$InjectAdapter() {
    // Registered under both the provide key and the members key, and not as a singleton, so each
    // get call returns a fresh instance.
    super("tv.telnotec.tim.banca.virtual.library.operation.SectionUpdate", "members/tv.telnotec.tim.banca.virtual.library.operation.SectionUpdate", false, SectionUpdate.class);
  }

  @Override
  public void attach(Linker linker) {
    _folioFactory = (Binding<FolioFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.model.FolioFactory", SectionUpdate.class);
    supertype = (Binding<BaseSectionDownload>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.BaseSectionDownload", SectionUpdate.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_folioFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SectionUpdate get() {
    SectionUpdate result = new SectionUpdate();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SectionUpdate object) {
    // The subclass field is set first; the supertype binding then fills the fields declared in
    // BaseSectionDownload.
    object._folioFactory = _folioFactory.get();
    supertype.injectMembers(object);
  }
}
