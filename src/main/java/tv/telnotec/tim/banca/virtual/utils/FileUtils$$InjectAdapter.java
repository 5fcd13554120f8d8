/*
 * Dagger binding for FileUtils with no injected fields: get() just constructs a new instance, and
 * the true flag marks it a singleton.
 */
package tv.telnotec.tim.banca.virtual.utils;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class FileUtils$$InjectAdapter extends Binding<FileUtils> implements Provider<FileUtils> {

  public FileUtils$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.utils.FileUtils", "members/tv.telnotec.tim.banca.virtual.utils.FileUtils", true, FileUtils.class);
  }

  @Override
  public FileUtils get() {
    FileUtils result = new FileUtils();
    return result;
  }

}
