/*
 * Dagger static injection for MuPdfLibrary. attach looks up the BitmapPool binding, and inject
 * writes the bound pool into the static field that newPdfDocument hands to each document.
 */
package tv.telnotec.tim.banca.virtual.pdf;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

import tv.telnotec.tim.banca.virtual.image.BitmapPool;

public final class MuPdfLibrary$$StaticInjection extends StaticInjection {
  private Binding<BitmapPool> _bitmapPool;

  @Override
  public void attach(Linker linker) {
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("tv.telnotec.tim.banca.virtual.image.BitmapPool", MuPdfLibrary.class);
  }

  @Override
  public void inject() {
	  MuPdfLibrary._bitmapPool = _bitmapPool.get();
  }
}
