/*
 * Dagger member injector for HtmlAssetView. attach asks the linker for the
 * ContentLifecycleDelegateFactory, NetworkUtils and ThreadUtils bindings, plus the members binding
 * of DpsAbstractWebView. getDependencies reports all four as members-injection dependencies.
 * injectMembers sets the three fields on the view and then passes the same object to the
 * superclass binding, so the fields declared on DpsAbstractWebView are filled too. attach must run
 * before injectMembers, because the binding fields stay null until then.
 */
package tv.telnotec.tim.banca.virtual.content;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils;
import tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView;

/**
 * A manifest of {@code @Inject}-annotated fields of {@link HtmlAssetView}.
 */
public final class HtmlAssetView$$InjectAdapter extends Binding<HtmlAssetView> implements MembersInjector<HtmlAssetView> {
  private Binding<ContentLifecycleDelegateFactory> _contentLifecycleDelegateFactory;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<DpsAbstractWebView> supertype;

  public HtmlAssetView$$InjectAdapter() {
    // The provide key is null and the key has the members/ prefix, so this binding only fills
    // fields and never constructs an HtmlAssetView.
    super(null, "members/tv.telnotec.tim.banca.virtual.content.HtmlAssetView", false, tv.telnotec.tim.banca.virtual.content.HtmlAssetView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _contentLifecycleDelegateFactory = (Binding<ContentLifecycleDelegateFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.content.delegates.ContentLifecycleDelegateFactory", tv.telnotec.tim.banca.virtual.content.HtmlAssetView.class);
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils", tv.telnotec.tim.banca.virtual.content.HtmlAssetView.class);
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.ThreadUtils", tv.telnotec.tim.banca.virtual.content.HtmlAssetView.class);
    // The members/ key asks for the superclass's field injector rather than a provider of
    // DpsAbstractWebView instances.
    supertype = (Binding<DpsAbstractWebView>) linker.requestBinding("members/tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView", tv.telnotec.tim.banca.virtual.content.HtmlAssetView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_contentLifecycleDelegateFactory);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(HtmlAssetView object) {
    object._contentLifecycleDelegateFactory = _contentLifecycleDelegateFactory.get();
    object._networkUtils = _networkUtils.get();
    object._threadUtils = _threadUtils.get();
    // Superclass fields are injected after this class's own fields, on the same object.
    supertype.injectMembers(object);
  }
}
