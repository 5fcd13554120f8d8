/*
 * Dagger binding for PdfManager. attach requests the BackgroundExecutor binding, getDependencies
 * reports it as a member dependency, and get constructs a PdfManager and then injects into it.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;

public final class PdfManager$$InjectAdapter extends Binding<PdfManager> implements MembersInjector<PdfManager>, Provider<PdfManager> {
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public PdfManager$$InjectAdapter() {
    // True marks the binding as a singleton, matching the class's @Singleton annotation.
    super("tv.telnotec.tim.banca.virtual.pdf.PdfManager", "members/tv.telnotec.tim.banca.virtual.pdf.PdfManager", true, PdfManager.class);
  }

  @Override
  public void attach(Linker linker) {
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor", PdfManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public PdfManager get() {
    PdfManager result = new PdfManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PdfManager object) {
    // Must come before initTaskScheduler, which builds the scheduler from this field; with the
    // order reversed the scheduler would get null.
    object._backgroundExecutor = _backgroundExecutor.get();
    object.initTaskScheduler();
  }

}
