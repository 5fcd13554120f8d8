/*
 * Opens one folio. The constructor stores the folio, postConstruct makes the folio the operation's
 * owner, and doWork hands it to the FolioOpenController that the inject adapter sets before the
 * work runs.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.library.FolioOpenController;
import tv.telnotec.tim.banca.virtual.model.Folio;

/**
 * An operation to open a folio.
 */
public class ViewFolio extends Operation<Void> {
    @Inject FolioOpenController _folioOpenController;

    Folio _folio;

    protected ViewFolio(final Folio folio) {
        super(false);
        this._folio = folio;
    }

    @Override
    public void postConstruct() {
        super.postConstruct();
        setOwner(_folio);
    }

    @Override
    protected void doWork() throws Throwable {
        _folioOpenController.openFolio(_folio);
    }
}
