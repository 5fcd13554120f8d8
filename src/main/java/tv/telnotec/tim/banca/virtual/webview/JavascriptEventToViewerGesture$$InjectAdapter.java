/*
 * Dagger binding that only injects members into JavascriptEventToViewerGesture; it never creates
 * instances. attach looks up the gesture detector binding, and injectMembers assigns its value
 * into an object that has already been constructed.
 */
package tv.telnotec.tim.banca.virtual.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;

public final class JavascriptEventToViewerGesture$$InjectAdapter extends Binding<JavascriptEventToViewerGesture>
    implements MembersInjector<JavascriptEventToViewerGesture> {
  private Binding<FolioViewGestureDetector> _centralGestureDetector;

  public JavascriptEventToViewerGesture$$InjectAdapter() {
    // The null provide key means the graph cannot create this type and can only fill the fields of
    // an existing instance.
    super(null, "members/tv.telnotec.tim.banca.virtual.webview.JavascriptEventToViewerGesture", false, JavascriptEventToViewerGesture.class);
  }

  @Override
  public void attach(Linker linker) {
    // The detector is looked up by its fully qualified type name.
    _centralGestureDetector = (Binding<FolioViewGestureDetector>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector", JavascriptEventToViewerGesture.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_centralGestureDetector);
  }

  @Override
  public void injectMembers(JavascriptEventToViewerGesture object) {
    object._centralGestureDetector = _centralGestureDetector.get();
  }

}
