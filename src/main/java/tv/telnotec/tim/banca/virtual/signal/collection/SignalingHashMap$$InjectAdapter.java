package tv.telnotec.tim.banca.virtual.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding that can inject instances of SignalingHashMap.  Do
 * not invoke this internal class directly.
 */
public final class SignalingHashMap$$InjectAdapter extends Binding<SignalingHashMap>
    implements Provider<SignalingHashMap> {
  /**
   * Instances come from the no-argument constructor, which needs the static signal factory already
   * set.
   */
  public SignalingHashMap$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap<K, V>", "members/tv.telnotec.tim.banca.virtual.signal.collection.SignalingHashMap", false, SignalingHashMap.class);
  }

  @Override
  public SignalingHashMap get() {
    return new SignalingHashMap();
  }
}
