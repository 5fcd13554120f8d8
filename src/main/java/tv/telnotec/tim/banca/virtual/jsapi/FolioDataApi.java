/*
 * Serves the bridge service folioDataService, answering JavaScript queries about the folio
 * currently held by the injected FolioViewModel. call dispatches on the method name to report the
 * article count, the metadata of an article relative to the focused one, or the current article
 * and page position. Each answer goes through sendSuccessUpdate or sendErrorUpdate, which wrap a
 * status and the caller's callbackId under an "update" key for sendUpdate. getInitJson sends the
 * path and, when a folio is open, its article counts.
 */
package tv.telnotec.tim.banca.virtual.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.LayoutType;
import tv.telnotec.tim.banca.virtual.folioview.controller.FolioViewUtils;
import tv.telnotec.tim.banca.virtual.folioview.model.FolioViewModel;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;

@Singleton
public class FolioDataApi extends JsApiService {
    private FolioViewModel _folioViewModel;
    private FolioViewUtils _folioViewUtils;

    @Inject
    FolioDataApi(FolioViewModel currentFolio, FolioViewUtils folioViewUtils) {
        _folioViewModel = currentFolio;
        _folioViewUtils = folioViewUtils;
    }

    @Override
    public String getName() {
        return "folioDataService";
    }

    @Override
    protected JSONObject getInitJson() {
        JSONObject result = null;

        try {
            result = new JSONObject();
            JSONObject update = new JSONObject();
            result.put("path", getName());

            Folio folio = _folioViewModel.getCurrentFolio();

            if (folio != null) {
                update.put("totalArticlesInFolio", folio.getArticles().size());
                // Both totals are the article count of the whole folio.
                update.put("totalArticlesInSection", folio.getArticles().size());

            }

            result.put("update", update);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // The result is null whenever the init JSON could not be built.
            result = null;
        }

        return result;
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            String method = action.data.getString("method");
            // optInt gives 0 when callbackId is missing or not a number, so such a call is
            // answered with callbackId 0.
            int callbackId = action.data.optInt("callbackId");
            Folio folio = _folioViewModel.getCurrentFolio();

            // With no current folio every method is ignored and the callback receives no reply.
            if (folio != null) {
                if (method.equals("getTotalArticlesInSection")) {
                    JSONObject update = new JSONObject();
                    update.put("totalArticlesInSection", folio.getArticles().size());

                    sendSuccessUpdate(update, callbackId);

                } else if (method.equals("getArticleMetaData")) {
                    // A missing relativeIndex is read as 0, which asks for the focused article
                    // itself.
                    int relativeIndex = action.data.optInt("relativeIndex");
                    sendArticleMetadata(folio, relativeIndex, callbackId);

                } else if (method.equals("getArticlePosition")) {
                    sendCurrentArticlePosition(folio, callbackId);
                }else{
                    DpsLog.w(DpsLogCategory.JS_BRIDGE, "Warning: the method received from javascript is not supported by native viewer: %s", method);
                }
            }

        } catch (JSONException e) {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
        }
    }

    private void sendCurrentArticlePosition(Folio folio, int callbackId) throws JSONException {
        JSONObject update = new JSONObject();
        int currentArticleIndex = folio.getScrollPosition().getFocusIndex();
        // Precondition: the folio's focus index lies within its article list.
        Article currentArticle = folio.getArticles().get(currentArticleIndex);

        update.put("currentIndexInFolio", currentArticleIndex);
        update.put("currentIndexInSection", currentArticleIndex);
        // The page number is the focused index inside the article's own scroll position, so it
        // counts the same way as that index.
        update.put("currentPageNumber", currentArticle.getScrollPosition().getFocusIndex());
        update.put("totalPageCount", _folioViewUtils.getCurrentArticleNumberOfPages(currentArticle));

        sendSuccessUpdate(update, callbackId);
    }

    private void sendArticleMetadata(Folio folio, int relativeIndex, int callbackId) throws JSONException {
        int calculatedIndex = folio.getScrollPosition().getFocusIndex();

        if (folio.isRightBinding()) {
            // With right binding, a positive relative index moves toward lower article indexes.
            // Example: focus 5 and relativeIndex 2 give 3 with right binding and 7 otherwise.
            calculatedIndex -= relativeIndex;
        } else {
            calculatedIndex += relativeIndex;
        }

        // A result outside the list, such as 7 in a folio of 6 articles, is answered with
        // NO_VALID_DATA.
        if (calculatedIndex >= 0 && calculatedIndex < folio.getArticles().size()) {
            Article article = folio.getArticles().get(calculatedIndex);

            // Metadata comes from the article manifest, so an article whose manifest is not loaded
            // gets ARTICLE_NOT_DOWNLOADED instead.
            if (article.isArticleManifestLoaded()) {
                JSONObject update = new JSONObject();
                update.put("title", article.getTitle());
                update.put("description", article.getDescription());
                update.put("author", article.getAuthor());
                update.put("kicker", article.getKicker());
                update.put("articleTOCPreviewURL", article.getTocThumbnail());

                update.put("isHorizontalSwipeOnly", (_folioViewUtils.getCurrentArticleLayoutPolicy(article) == LayoutType.HORIZONTAL));
                update.put("hasFreePreview", false);

                sendSuccessUpdate(update, callbackId);

            } else {
                sendErrorUpdate(callbackId, FolioDataError.ARTICLE_NOT_DOWNLOADED);
            }

        } else {
            sendErrorUpdate(callbackId, FolioDataError.NO_VALID_DATA);

        }
    }

    /**
     * Adds status 1 and the callbackId to the caller's update object itself, then wraps it under
     * "update" for sendUpdate.
     */
    private void sendSuccessUpdate(final JSONObject update, final int callbackId) throws JSONException {
        JSONObject jsonUpdate = new JSONObject();
        update.put("status", 1);
        update.put("callbackId", callbackId);

        jsonUpdate.put("update", update);
        sendUpdate(jsonUpdate);
    }

    private void sendErrorUpdate(final int callbackId, final FolioDataError errorCode) throws JSONException {
        JSONObject jsonUpdate = new JSONObject();
        JSONObject update = new JSONObject();
        update.put("status", 0);
        update.put("callbackId", callbackId);
        // errorCode is the enum ordinal, so reordering FolioDataError changes the codes JavaScript
        // receives. errorMessage is the text returned by toString.
        update.put("errorCode", errorCode.ordinal());
        update.put("errorMessage", errorCode.toString());

        jsonUpdate.put("update", update);
        sendUpdate(jsonUpdate);
    }

    private enum FolioDataError {
        NO_VALID_DATA("Relative index value is not in range"),
        ARTICLE_NOT_DOWNLOADED("Requested Article is not downloaded");

        String _errorMessage;

        FolioDataError(String errorMessage) {
            this._errorMessage = errorMessage;
        }

        @Override
        public String toString() {
            return _errorMessage;
        }
    }

}
