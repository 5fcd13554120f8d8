/*
 * Builds each kind of library operation and prepares it in a fixed sequence: construct it with its
 * arguments, set the caller's id where the method takes one, let the application ObjectGraph
 * inject its members, then call postConstruct. Folio and section operations receive their target
 * through a setter only after postConstruct. Overloads without an id pass null, and
 * OperationManager.registerOperation replaces a null id with a generated one if the operation is
 * registered there. The ObjectGraph field is the one piece of shared state, and it must be
 * injected before any create method runs.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.FolioPart;
import tv.telnotec.tim.banca.virtual.model.Orientation;
import tv.telnotec.tim.banca.virtual.model.Section;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingActivity;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingService;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;

/**
 * Singleton scope within the object graph, so all callers share one factory and one graph
 * reference.
 */
@Singleton
public class OperationFactory {

    /**
     * Filled by Dagger member injection; on an instance built by hand it stays null and every
     * create method fails with a NullPointerException at the inject call.
     */
    @Inject ObjectGraph _applicationGraph;

    @Inject
    public OperationFactory() {

    }

    /**
     * A null operationId is accepted here; id assignment is then left to registration in
     * OperationManager.
     */
    public LibraryUpdate createUpdate(String operationId, LibraryModel library) {
        LibraryUpdate operation = new LibraryUpdate(library);
        operation.setId(operationId);
        // In every create method injection comes before postConstruct, so postConstruct runs on an
        // operation whose injected fields are already set.
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    /**
     * Same sequence as createUpdate; the authorization string is handed to the GetFolioInfo
     * constructor unchanged.
     */
    public GetFolioInfo createGetFolioInfo(String operationId, String authorization, LibraryModel library){
        GetFolioInfo operation = new GetFolioInfo(library, authorization);
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    /**
     * Convenience overload that passes a null id to the two-argument form.
     */
    public LibraryUpdate createUpdate(LibraryModel library) {
        return createUpdate(null, library);
    }

    public SignIn createSignIn(String operationId, String username, String password, String server) {
        SignIn operation = new SignIn(username, password, server);
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    public SignIn createSignIn(String username, String password, String server) {
        return createSignIn(null, username, password, server);
    }

    public SignOut createSignOut(String operationId) {
        SignOut operation = new SignOut();
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    public SignOut createSignOut() {
        return createSignOut(null);
    }

    /**
     * Takes no id and never calls setId, so the operation keeps whatever id its own construction
     * gives it.
     */
    public Subscribe createSubscribe(LibraryModel library, String productId, PurchasingService.PurchaseResponse response) {
        Subscribe operation = new Subscribe(library, productId, response);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    /**
     * The folio is applied through setFolio after injection and postConstruct, unlike
     * FolioPurchase or ViewFolio, which take it in the constructor.
     */
    public FolioDownload createFolioDownload(String operationId, Folio folio) {
        FolioDownload operation = new FolioDownload();
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        operation.setFolio(folio);
        return operation;
    }

    public FolioDownload createFolioDownload(Folio folio) {
        return createFolioDownload(null, folio);
    }

    public FolioUpdate createFolioUpdate(Folio folio) {
        return createFolioUpdate(null, folio);
    }

    public FolioUpdate createFolioUpdate(String operationId, Folio folio) {
        FolioUpdate operation = new FolioUpdate();
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        operation.setFolio(folio);
        return operation;
    }

    public FolioPurchase createFolioPurchase(Folio folio, PurchasingActivity purchaseActivity) {
        return createFolioPurchase(null, folio, purchaseActivity);
    }

    public FolioPurchase createFolioPurchase(String operationId, Folio folio, PurchasingActivity purchaseActivity) {
        FolioPurchase operation = new FolioPurchase(folio, purchaseActivity);
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    /**
     * Like createSubscribe, this never calls setId; the folio and receipt go straight to the
     * constructor.
     */
    public RegisterReceipt createRegisterReceipt(Folio folio, Receipt receipt) {
        RegisterReceipt operation = new RegisterReceipt(folio, receipt);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    public FolioArchive createFolioArchive(Folio folio) {
        return createFolioArchive(null, folio);
    }

    public FolioArchive createFolioArchive(String operationId, Folio folio) {
        FolioArchive operation = new FolioArchive();
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        operation.setFolio(folio);
        return operation;
    }

    /**
     * Orientation, width and height pass through to LoadPreview with no checking here.
     */
    public LoadPreview createLoadPreview(String operationId, Folio folio, Orientation orientation,
            int width, int height) {
        LoadPreview operation = new LoadPreview(folio, orientation, width, height);
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    public ViewFolio createViewFolio(String operationId, Folio folio) {
        ViewFolio operation = new ViewFolio(folio);
        operation.setId(operationId);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    /**
     * Section operations take no id and receive their section only after postConstruct, following
     * the same pattern as folio downloads.
     */
    public SectionDownload createSectionDownload(Section section) {
        SectionDownload operation = new SectionDownload();
        _applicationGraph.inject(operation);
        operation.postConstruct();
        operation.setSection(section);
        return operation;
    }

    public SectionUpdate createSectionUpdate(Section section) {
        SectionUpdate operation = new SectionUpdate();
        _applicationGraph.inject(operation);
        operation.postConstruct();
        operation.setSection(section);
        return operation;
    }

    /**
     * PartDownload, FolioParse and ArticleParse get everything through their constructors and
     * never have setId called here.
     */
    public PartDownload createPartDownload(FolioPart<?> part) {
        PartDownload operation = new PartDownload(part);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    /**
     * The priority value is passed through to FolioParse unchanged.
     */
    public FolioParse createFolioParse(Folio folio, int priority) {
        FolioParse operation = new FolioParse(folio, priority);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

    public ArticleParse createArticleParse(Article article, boolean directOpen) {
        ArticleParse operation = new ArticleParse(article, directOpen);
        _applicationGraph.inject(operation);
        operation.postConstruct();
        return operation;
    }

}
