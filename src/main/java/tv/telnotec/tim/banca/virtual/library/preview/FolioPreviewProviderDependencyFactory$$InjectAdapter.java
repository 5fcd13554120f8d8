/*
 * Dagger binding that builds the singleton FolioPreviewProviderDependencyFactory. attach resolves
 * seven bindings by key. getDependencies reports six of them as constructor dependencies and the
 * helper as a field-injection dependency. get constructs the object and then fills its injected
 * field. attach must run before get or injectMembers, because the binding fields stay null until
 * then.
 */
package tv.telnotec.tim.banca.virtual.library.preview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.distribution.DistributionService;
import tv.telnotec.tim.banca.virtual.image.BitmapFactory;
import tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

/**
 * A binding from the following locations:
 * <p/>
 * <ul>
 * <li>{@link tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProviderDependencyFactory FolioPreviewProviderDependencyFactory}'s {@link javax.inject.Inject Injectable} constructor
 * </ul>
 * to the following dependencies:
 * <p/>
 * <ul>
 * <li>{@link tv.telnotec.tim.banca.virtual.signal.SignalFactory FolioPreviewProviderDependencyFactory._signalFactory }
 * <li>{@link tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor FolioPreviewProviderDependencyFactory._executor }
 * <li>{@link tv.telnotec.tim.banca.virtual.utils.FileUtils FolioPreviewProviderDependencyFactory._fileUtils }
 * <li>{@link tv.telnotec.tim.banca.virtual.image.BitmapFactory FolioPreviewProviderDependencyFactory._bitmapFactory }
 * <li>{@link tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory FolioPreviewProviderDependencyFactory._streamFactory }
 * <li>{@link tv.telnotec.tim.banca.virtual.distribution.DistributionService FolioPreviewProviderDependencyFactory._distributionService }
 * <li>{@link tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper FolioPreviewProviderDependencyFactory._helper }
 * </ul>
 */
public final class FolioPreviewProviderDependencyFactory$$InjectAdapter extends Binding<FolioPreviewProviderDependencyFactory> implements MembersInjector<FolioPreviewProviderDependencyFactory>, Provider<FolioPreviewProviderDependencyFactory> {
  /**
   * Each field holds the resolved binding for one collaborator, and each is filled only by attach.
   */
  private Binding<SignalFactory> signalFactory;
  private Binding<BackgroundExecutor> executor;
  private Binding<FileUtils> fileUtils;
  private Binding<BitmapFactory> bitmapFactory;
  private Binding<StreamFactory> streamFactory;
  private Binding<DistributionService> distributionService;
  private Binding<ApplicationOpenHelper> helper;

  public FolioPreviewProviderDependencyFactory$$InjectAdapter() {
    // The two strings are the provide key and the members-injection key. The true flag marks the
    // binding as a singleton, matching the class's @Singleton annotation.
    super("tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProviderDependencyFactory", "members/tv.telnotec.tim.banca.virtual.library.preview.FolioPreviewProviderDependencyFactory", true, FolioPreviewProviderDependencyFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key is a fully qualified type name. The second argument names the class that needs the
    // binding, which Dagger uses in its error reports.
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", FolioPreviewProviderDependencyFactory.class);
    executor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", FolioPreviewProviderDependencyFactory.class);
    fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", FolioPreviewProviderDependencyFactory.class);
    bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapFactory", FolioPreviewProviderDependencyFactory.class);
    streamFactory = (Binding<StreamFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory", FolioPreviewProviderDependencyFactory.class);
    distributionService = (Binding<DistributionService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.distribution.DistributionService", FolioPreviewProviderDependencyFactory.class);
    helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("tv.telnotec.tim.banca.virtual.persistence.ApplicationOpenHelper", FolioPreviewProviderDependencyFactory.class);
  }

  /**
   * Used internally to retrieve dependencies of a type.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These six match, in order, the parameters of the factory's injected constructor.
    getBindings.add(signalFactory);
    getBindings.add(executor);
    getBindings.add(fileUtils);
    getBindings.add(bitmapFactory);
    getBindings.add(streamFactory);
    getBindings.add(distributionService);
    // The helper is listed as a members-injection dependency because it reaches the factory
    // through a field, not through the constructor.
    injectMembersBindings.add(helper);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public FolioPreviewProviderDependencyFactory get() {
    // The arguments follow the constructor's parameter order. Field injection runs before the
    // object is returned, so _helper, which createDiskCache relies on, is set by the time callers
    // receive the object.
    FolioPreviewProviderDependencyFactory result = new FolioPreviewProviderDependencyFactory(signalFactory.get(), executor.get(), fileUtils.get(), bitmapFactory.get(), streamFactory.get(), distributionService.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@link javax.inject.Inject Injectable} fields of {@code object} and its supertypes.
   */
  @Override
  public void injectMembers(FolioPreviewProviderDependencyFactory object) {
    // Each call assigns whatever the helper binding provides at that moment.
    object._helper = helper.get();
  }

}
