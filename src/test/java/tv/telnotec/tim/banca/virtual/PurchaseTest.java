package tv.telnotec.tim.banca.virtual;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import tv.telnotec.tim.banca.virtual.library.model.LibraryModel;
import tv.telnotec.tim.banca.virtual.library.operation.Operation;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.purchasing.AmazonPurchasingService;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;

public class PurchaseTest extends ViewerTestBase {

    /**
     * Buying asks the store the settings name (Amazon's), which answers "not paid"; the folio
     * stays locked.
     */
    @Test
    public void buyingAnIssueTheStoreHasNotSoldLeavesItLocked() throws Exception {
        openLibrary();
        Folio paid = get(LibraryModel.class).getFolios().get("paid");
        List<Operation<?>> operations = new ArrayList<>();
        // An operation is current only while it runs, so each one is caught on a change and kept
        // to be read after it ends.
        paid.getChangedSignal().add(changes -> {
            if (paid.getCurrentStateChangingOperation() != null) {
                operations.add(paid.getCurrentStateChangingOperation());
            }
        });
        assertTrue(get(PurchasingServiceFactory.class).getPurchasingService() instanceof AmazonPurchasingService);
        click("$1.99");
        // The first operation caught is the purchase; this waits for it to end.
        await(() -> !operations.isEmpty() && operations.get(0).isDone());
        // The failure message carries the store's answer.
        assertTrue(operations.get(0).getThrowable().getMessage(), operations.get(0).getThrowable().getMessage().contains("ITEM_UNAVAILABLE"));
        assertFalse(paid.isViewable());
        assertTrue(paid.canPurchase());
        assertTrue(screen().contains("$1.99"));
        // Nothing was posted for a receipt, the store having sold nothing.
        assertTrue(server.requests("/receipt").isEmpty());
    }
}
