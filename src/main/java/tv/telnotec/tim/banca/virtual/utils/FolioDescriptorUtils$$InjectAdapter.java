/*
 * Dagger binding that constructs FolioDescriptorUtils and then sets its LibraryModel field from a
 * binding resolved in attach, which has to run before get or injectMembers.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

public final class FolioDescriptorUtils$$InjectAdapter extends Binding<FolioDescriptorUtils> implements MembersInjector<FolioDescriptorUtils>, Provider<FolioDescriptorUtils> {
  private Binding<LibraryModel> _libraryModel;

  public FolioDescriptorUtils$$InjectAdapter() {
    // The true flag marks it a singleton, matching the class annotation.
    super("tv.telnotec.tim.banca.virtual.utils.FolioDescriptorUtils", "members/tv.telnotec.tim.banca.virtual.utils.FolioDescriptorUtils", true, FolioDescriptorUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", FolioDescriptorUtils.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed with the members bindings since the model goes into a field.
    injectMembersBindings.add(_libraryModel);
  }

  @Override
  public FolioDescriptorUtils get() {
    FolioDescriptorUtils result = new FolioDescriptorUtils();
    // The no-argument constructor injects nothing, so the field is null until this call.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FolioDescriptorUtils object) {
    object._libraryModel = _libraryModel.get();
  }

}
