package tv.telnotec.tim.banca.virtual.signal.collection;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A module that can inject static fields of SignalingArrayList.
 * <p/>
 * THIS CLASS IS GENERATED. To make changes, update the
 * class SignalingArrayList and rebuild the project.
 */
public final class SignalingArrayList$$StaticInjection extends StaticInjection {
  private Binding<SignalFactory> _signalFactory;

  @Override public void attach(Linker linker) {
    // Looks up the signal factory binding that later fills the static field shared by every list.
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", SignalingArrayList.class);
  }

  @Override public void inject() {
    // Writes the static field, which every later list constructor reads.
    SignalingArrayList._signalFactory = _signalFactory.get();
  }
}
