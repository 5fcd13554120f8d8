package tv.telnotec.tim.banca.virtual.signal.collection;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding that can inject instances of SignalingArrayList.  Do
 * not invoke this internal class directly.
 */
public final class SignalingArrayList$$InjectAdapter extends Binding<SignalingArrayList>
    implements Provider<SignalingArrayList> {
  /**
   * Builds the list with the no-argument constructor, so static injection of the signal factory
   * has to run first.
   */
  public SignalingArrayList$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.signal.collection.SignalingArrayList<E>", "members/tv.telnotec.tim.banca.virtual.signal.collection.SignalingArrayList", false, SignalingArrayList.class);
  }

  @Override
  public SignalingArrayList get() {
    return new SignalingArrayList();
  }
}
