/*
 * Dagger binding that creates FolioViewUtils on request: get builds a new instance with the
 * no-argument constructor, and nothing is injected into its members here.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class FolioViewUtils$$InjectAdapter extends Binding<FolioViewUtils> implements Provider<FolioViewUtils> {

  public FolioViewUtils$$InjectAdapter() {
    super("tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", "members/tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils", true, FolioViewUtils.class);
  }

  @Override
  public FolioViewUtils get() {
    FolioViewUtils result = new FolioViewUtils();
    return result;
  }

}
