/*
 * Dagger 1 binding that builds the StorageUtils singleton and fills its injected fields. attach
 * asks the linker for seven bindings by their string keys and stores them. getDependencies then
 * reports four of them as constructor dependencies and three as member dependencies. get calls the
 * four-argument constructor with the constructor bindings' values and then calls injectMembers,
 * which writes the three field values. attach must run before get or injectMembers, because until
 * then every binding field is null.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class StorageUtils$$InjectAdapter extends Binding<StorageUtils> implements MembersInjector<StorageUtils>, Provider<StorageUtils> {
  private Binding<SharedPreferencesFactory> sharedPreferencesFactory;
  private Binding<BackgroundExecutor> backgroundExecutor;
  private Binding<SignalFactory> signalFactory;
  private Binding<ActivityLifecycleService> activityLifecycleService;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<FileUtils> _fileUtils;
  private Binding<StorageLocationFactory> _storageLocationFactory;

  public StorageUtils$$InjectAdapter() {
    // The first key is used to provide new instances and the second to inject members into an
    // existing one; true marks the binding as a singleton, matching the class's @Singleton.
    super("tv.telnotec.tim.banca.virtual.utils.StorageUtils", "members/tv.telnotec.tim.banca.virtual.utils.StorageUtils", true, StorageUtils.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request passes StorageUtils.class as the class that requires the binding; the unchecked
    // casts rely on each key naming the type the field holds.
    sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.SharedPreferencesFactory", StorageUtils.class);
    backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", StorageUtils.class);
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", StorageUtils.class);
    activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.ActivityLifecycleService", StorageUtils.class);
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.DeviceUtils", StorageUtils.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.FileUtils", StorageUtils.class);
    _storageLocationFactory = (Binding<StorageLocationFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.StorageLocationFactory", StorageUtils.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(sharedPreferencesFactory);
    getBindings.add(backgroundExecutor);
    getBindings.add(signalFactory);
    getBindings.add(activityLifecycleService);
    // Field dependencies go in the second set because injectMembers satisfies them, not the
    // constructor.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_storageLocationFactory);
  }

  @Override
  public StorageUtils get() {
    // Argument order must match the StorageUtils constructor; the fields set by injectMembers are
    // still null while that constructor runs.
    StorageUtils result = new StorageUtils(sharedPreferencesFactory.get(), backgroundExecutor.get(), signalFactory.get(), activityLifecycleService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(StorageUtils object) {
    // Writes the package-private fields directly, so this adapter has to stay in the same package
    // as StorageUtils.
    object._deviceUtils = _deviceUtils.get();
    object._fileUtils = _fileUtils.get();
    object._storageLocationFactory = _storageLocationFactory.get();
  }

}
