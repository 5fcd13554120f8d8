package tv.telnotec.tim.banca.virtual.signal.collection;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * A module that can inject static fields of SignalingHashMap.
 * <p>
 * THIS CLASS IS GENERATED. To make changes, update the
 * class SignalingHashMap and rebuild the project.
 */
public final class SignalingHashMap$$StaticInjection extends StaticInjection {
  private Binding<SignalFactory> _signalFactory;

  @Override public void attach(Linker linker) {
    // Requests the factory binding that is later assigned to the static field shared by every map.
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory", SignalingHashMap.class);
  }

  @Override public void inject() {
    // Sets the static factory that every map constructor reads.
    SignalingHashMap._signalFactory = _signalFactory.get();
  }
}
