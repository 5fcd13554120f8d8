/*
 * Singleton factory that creates the article, article-content, folio, back-stack and HUD
 * controllers. The article and folio controllers are built only from the caller's arguments. The
 * back-stack manager and HUD controller also receive the injected services, which the adapter sets
 * after construction, so those two methods need a fully injected instance.
 */
package tv.telnotec.tim.banca.virtual.folioview.controller;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.configuration.SettingsService;
import tv.telnotec.tim.banca.virtual.foliomodel.Dimension;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.signal.SignalFactory;

/**
 * Injectable class that produces controllers for article and folio Views
 */
@Singleton
public class ViewControllerFactory {
    /**
     * Package-private fields so the generated adapter in the same package can assign them
     * directly.
     */
    @Inject
    FolioViewUtils _folioViewUtils;
    @Inject
    SignalFactory _signalFactory;
    @Inject SettingsService _settingsService;

    @Inject
    public ViewControllerFactory() {}

    /**
     * Passes every argument through unchanged; the factory adds nothing of its own to article
     * controllers.
     */
    public ArticleViewController createArticleController(Article article, int articleNum, Context context, int displayFlags, boolean finalizeOnDestroy, float scale, Dimension desiredSize) {
        return new ArticleViewController(article, articleNum, context, displayFlags, finalizeOnDestroy, scale, desiredSize);
    }

    public ArticleContentViewController createArticleContentController(Article article, Context context, int displayFlags, boolean eventPushingEnabled, float scale, Dimension desiredSize) {
        return new ArticleContentViewController(article, context, displayFlags, eventPushingEnabled, scale, desiredSize);
    }

    public FolioViewController createFolioController(Folio folio, Context context) {
        return new FolioViewController(folio, context);
    }

    /**
     * Shares the factory's injected signal factory and view utils with each new back-stack
     * manager.
     */
    public FolioBackStackManager createBackStackManager(Folio folio) {
        return new FolioBackStackManager(folio, _signalFactory, _folioViewUtils);
    }

    /**
     * Initialisation needs two steps: the controller is built with the settings service and then
     * given the folio through initWithFolio before it is returned.
     */
    public HudViewController createHudViewController(Activity activity, Folio folio) {
        HudViewController c = new HudViewController(activity, _settingsService);
        c.initWithFolio(folio);

        return c;
    }
}
