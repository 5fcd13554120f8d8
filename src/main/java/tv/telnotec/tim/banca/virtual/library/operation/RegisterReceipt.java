/*
 * Records a purchase receipt with the entitlement service, then marks the folio with the resulting
 * entitlement type and saves it.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import java.sql.SQLException;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.purchasing.Product;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;

public class RegisterReceipt extends Operation<Void> {

    private Folio _folio;
    private Receipt _receipt;

    @Inject
    EntitlementService _entitlementService;

    protected RegisterReceipt(Folio folio, Receipt receipt) {
        super(true);
        _folio = folio;
        _receipt = receipt;
    }

    @Override
    public void postConstruct(){
        super.postConstruct();
        // The folio becomes the operation's owner once the base setup has run.
        setOwner(_folio);
    }

    @Override
    protected void doWork() throws Throwable {
        // Subscription receipts are registered without a folio id, every other type with this
        // folio's id; a service exception leaves doWork before the folio is changed.
        if(_receipt.type == Product.Type.SUBSCRIPTION){
            _entitlementService.registerSubscriptionReceipt(_receipt);
        }
        else{
            _entitlementService.registerReceipt(_folio.getId(), _receipt);
        }
        FolioDescriptor descriptor = new FolioDescriptor();
        descriptor.id = _folio.getId();
        // Only SUBSCRIPTION maps to subscription; any other product type is recorded as receipt.
        descriptor.entitlementType = _receipt.type == Product.Type.SUBSCRIPTION ? "subscription" : "receipt";

        _folio.updateWith(_key, descriptor);
        // Database failures are logged and not rethrown, so doWork still returns normally with the
        // folio updated in memory.
        try{
            _folio.persist();
        }
        catch(SQLException e){
            DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist folio to database");
        }

    }

}
