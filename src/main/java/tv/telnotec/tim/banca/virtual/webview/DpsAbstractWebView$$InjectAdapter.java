/*
 * Supplies Dagger's member injection for the web view: it resolves six dependencies by their
 * class-name keys, reports them to the graph, and writes each one into the matching field of an
 * existing view. The linker calls attach first, which fills the six binding fields.
 * getDependencies and injectMembers read those fields, so injecting before attach would hit null
 * bindings. The view's own constructor triggers this through the application graph's inject call.
 */
package tv.telnotec.tim.banca.virtual.webview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector;
import tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureListener;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;
import tv.telnotec.tim.banca.virtual.utils.NetworkUtils;
import tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor;
import tv.telnotec.tim.banca.virtual.web.WebViewUtils;

/**
 * Members injection binding for {@link DpsAbstractWebView}.
 */
public final class DpsAbstractWebView$$InjectAdapter extends Binding<DpsAbstractWebView> implements MembersInjector<DpsAbstractWebView> {

    /**
     * Each binding field stays null until attach runs, and is read by getDependencies and
     * injectMembers afterwards.
     */
    private Binding<SignalFactory>                 _signalFactory;

    private Binding<FolioViewGestureDetector>      _centralGestureDetector;

    private Binding<FolioViewGestureListener>      _centralGestureListener;

    private Binding<BackgroundExecutor>            _backgroundExecutor;
    
    private Binding<NetworkUtils>                  _networkUtils;
    
    private Binding<WebViewUtils>                  _webViewUtils;

    
    /**
     * Passes no provide key, only the members key, so this binding serves injection into a view
     * that already exists; it is not a singleton.
     */
    public DpsAbstractWebView$$InjectAdapter() {
        super(null,
              "members/tv.telnotec.tim.banca.virtual.webview.DpsAbstractWebView",
              /* isSingleton */false,
              DpsAbstractWebView.class);

    }

    /**
     * Each key string must equal the dependency's fully qualified class name, and the unchecked
     * casts rest on that key matching the field's type. The view class is named as the requester
     * of every binding.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("tv.telnotec.tim.banca.virtual.signal.SignalFactory",
                                                                        DpsAbstractWebView.class);
        _centralGestureDetector =
            (Binding<FolioViewGestureDetector>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureDetector",
                                                                      DpsAbstractWebView.class);
        _centralGestureListener =
            (Binding<FolioViewGestureListener>) linker.requestBinding("tv.telnotec.tim.banca.virtual.folioview.gesture.FolioViewGestureListener",
                                                                      DpsAbstractWebView.class);
        _backgroundExecutor =
                (Binding<BackgroundExecutor>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.concurrent.BackgroundExecutor",
                                                                      DpsAbstractWebView.class);
        _networkUtils =
            (Binding<NetworkUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.utils.NetworkUtils",
                                                                      DpsAbstractWebView.class);
        _webViewUtils =
                (Binding<WebViewUtils>) linker.requestBinding("tv.telnotec.tim.banca.virtual.web.WebViewUtils",
                                                                          DpsAbstractWebView.class);    
    }


    @Override
    // Add our members-injection dependencies
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_centralGestureDetector);
        injectMembersBindings.add(_centralGestureListener);
        injectMembersBindings.add(_backgroundExecutor);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_webViewUtils);
    }


    /**
     * Calls get on every binding each time, so what the view receives depends on each dependency's
     * own scope. The view's fields are protected or package-visible, which lets this same-package
     * class assign them directly.
     */
    @Override
    public void injectMembers(DpsAbstractWebView member) {
        member._signalFactory = _signalFactory.get();
        member._centralGestureDetector = _centralGestureDetector.get();
        member._centralGestureListener = _centralGestureListener.get();
        member._backgroundExecutor = _backgroundExecutor.get();
        member._networkUtils = _networkUtils.get();
        member._webViewUtils = _webViewUtils.get();        
    }

}
