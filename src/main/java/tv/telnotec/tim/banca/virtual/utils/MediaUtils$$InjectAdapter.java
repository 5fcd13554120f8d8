/*
 * Dagger binding for MediaUtils, keyed by the class name and marked singleton by the true
 * argument. get calls the no-argument constructor, which fetches the AudioManager.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class MediaUtils$$InjectAdapter extends Binding<MediaUtils> implements Provider<MediaUtils> {
  
  public MediaUtils$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.MediaUtils", "members/tv.telnotec.tim.banca.virtual.utils.MediaUtils", true, MediaUtils.class);
  }
  
  @Override
  public MediaUtils get() {
    return new MediaUtils();
  }
}
