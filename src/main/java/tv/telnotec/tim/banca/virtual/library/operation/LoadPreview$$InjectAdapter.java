/*
 * Fills the injected fields of a LoadPreview through Dagger's linker. attach resolves one binding
 * per field by its key. getDependencies reports them all as members-injection dependencies.
 * injectMembers copies each binding's value into the object, then hands it to the Operation
 * members binding for the inherited fields. attach must run before injectMembers, since the
 * binding fields stay null until then.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;

/**
 * A {@code Binding<LoadPreview>}
 * that delegates method invocations to
 * a {@code Binding<Operation<Void>>}.
 */
public final class LoadPreview$$InjectAdapter extends Binding<LoadPreview> implements MembersInjector<LoadPreview> {
	private Binding<ImageLoader>       _imageloader;
	private Binding<DistributionService>       _distributionService;
	private Binding<LibraryModel>       _libraryModel;
	private Binding<FolioViewUtils> _folioViewUtils;
	private Binding<Operation>         supertype;

public LoadPreview$$InjectAdapter() {
    // The null provide key means this adapter only injects members of an existing LoadPreview and
    // never constructs one, matching LoadPreview's lack of an injectable constructor.
    super(null, "members/tv.telnotec.tim.banca.virtual.library.operation.LoadPreview", false, LoadPreview.class);
  }
  
  @Override 
  public void attach(Linker linker) {
	_imageloader = (Binding<ImageLoader>) linker.requestBinding("com.nostra13.universalimageloader.core.ImageLoader", LoadPreview.class);
	_distributionService = (Binding<DistributionService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.distribution.DistributionService", LoadPreview.class);
	_libraryModel = (Binding<LibraryModel>) linker.requestBinding("tv.telnotec.tim.banca.virtual.library.model.LibraryModel", LoadPreview.class);
	_folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", LoadPreview.class);
    // Requested under Operation's members key, not a provide key, so this binding fills the
    // inherited fields of an object it did not create.
    supertype = (Binding<Operation>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.library.operation.Operation", LoadPreview.class, false, true);
  }
  
  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go in the members set and none in the first set, because nothing is passed to a
    // constructor.
    injectMembersBindings.add(_imageloader);
    injectMembersBindings.add(_distributionService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_folioViewUtils);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public void injectMembers(LoadPreview object) {
    object._imageloader = _imageloader.get();
    object._distributionService = _distributionService.get();
    object._libraryModel = _libraryModel.get();
    object._folioViewUtils = _folioViewUtils.get();
    // Runs after the subclass fields are set, so _executor, _operationManager and _signalFactory
    // end up filled as well.
    supertype.injectMembers(object);
  }

}
