/*
 * Buys a single folio through the purchasing service, then registers the store receipt with the
 * entitlement service and records the folio's entitlement type. doWork tracks the purchase start,
 * treats OK and ITEM_ALREADY_OWNED as a completed purchase, and in the owned case recovers a
 * missing receipt from the store's receipt list. Every other outcome ends in a
 * PurchasingException. setEntitled writes the entitlement type into the folio and persists it, and
 * alert shows a one-button dialog on the purchasing activity's UI thread when the library screen
 * is in front.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import android.app.Activity;
import android.app.AlertDialog;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.LibraryActivity;
import tv.telnotec.tim.banca.virtual.MainApplication;
import tv.telnotec.tim.banca.virtual.ViewerException;
import tv.telnotec.tim.banca.virtual.analytics.PurchaseType;
import tv.telnotec.tim.banca.virtual.analytics.TrackEventType;
import tv.telnotec.tim.banca.virtual.analytics.TrackerService;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.entitlement.EntitlementService;
import tv.telnotec.tim.banca.virtual.library.operation.exceptions.PurchasingException;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingActivity;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingService;
import tv.telnotec.tim.banca.virtual.purchasing.PurchasingServiceFactory;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;

public class FolioPurchase extends Operation<Void>
{
   @Inject EntitlementService _entitlementService;
   @Inject TrackerService _trackerService;
   @Inject PurchasingServiceFactory _purchasingServiceFactory;
   @Inject PersistenceManager _persistenceManager;

   private Folio _folio;
   private PurchasingActivity _activity;


   /**
    * The folio is stored here but only becomes the owner in postConstruct.
    */
   protected FolioPurchase(Folio folio, PurchasingActivity activity)
   {
      super(true);
      _folio = folio;
      _activity = activity;
   }

   @Override
   public void postConstruct()
   {
      super.postConstruct();
      setOwner(_folio);
   }

   @Override
   protected void doWork() throws Throwable
   {
      boolean purchaseComplete = false;
      // productId drives the purchase request, both tracking events and the receipt match in the
      // already-owned case.
      String productId = _folio.getProductId();

      _trackerService.trackFolioPurchase(TrackEventType.FOLIO_PURCHASE_START, PurchaseType.SINGLE, productId,
            _folio.getId(), _folio.getIssueId(), _folio.getPrice(), _folio.getPriceAmountMicros(), _folio.getPriceCurrencyCode());

      // A missing purchasing service fails with a message-less PurchasingException before any
      // request is made, although the start event has already been tracked.
      if(_purchasingServiceFactory.getPurchasingService()==null)
      {
         throw new PurchasingException(null);
      }

      PurchasingService.PurchaseResponse response = _purchasingServiceFactory.getPurchasingService().purchase(_activity, productId, "");

      if(response==null)
      {
         throw new PurchasingException(null);
      }

      // OK and ITEM_ALREADY_OWNED both count as complete; every other response, including
      // BILLING_UNAVAILABLE, reaches the throw in the final else.
      if((response.response == PurchasingService.Response.ITEM_ALREADY_OWNED) ||
         (response.response == PurchasingService.Response.OK))
      {
         purchaseComplete = true;
      }
      else if(response.response == PurchasingService.Response.BILLING_UNAVAILABLE)
      {
         // BILLING_UNAVAILABLE only adds an alert; purchaseComplete stays false, so the operation
         // still fails with the response in the exception message.
         alert(MainApplication.getResourceString(2131296356));
      }

      if(purchaseComplete)
      {
         // The completion event is tracked only for a fresh OK purchase, not for an item that is
         // already owned.
         if(response.response == PurchasingService.Response.OK)
         {
            _trackerService.trackFolioPurchase(TrackEventType.FOLIO_PURCHASE_COMPLETE, PurchaseType.SINGLE, productId,
                  _folio.getId(), _folio.getIssueId(), _folio.getPrice(), _folio.getPriceAmountMicros(), _folio.getPriceCurrencyCode());
         }
         else if(response.response == PurchasingService.Response.ITEM_ALREADY_OWNED)
         {
            // The item is already owned: look for its receipt in the store
            // so that it can still be registered.
            DpsLog.w(DpsLogCategory.PURCHASING, "Item already owned but no store receipt yet. Marking entitled and calling getReceipts()...");

            List<Receipt> receipts;
            try
            {
               receipts = _purchasingServiceFactory.getPurchasingService().getReceipts();
            }
            catch(InterruptedException interruptedException)
            {
               // An interrupted fetch is logged and treated as no receipts, which leads to the
               // no-receipt failure below unless the response already carried a receipt.
               receipts = null;
               DpsLog.e(DpsLogCategory.PURCHASING, interruptedException, "Got an interrupted exception while attempting to retrieve receipts from purchasing store.");
            }

            if(receipts!=null)
            {
               for(Receipt receipt : receipts)
               {
                  // The first receipt whose productId matches is attached to the response, and the
                  // search stops there.
                  if(productId.equals(receipt.productId))
                  {
                     DpsLog.d(DpsLogCategory.PURCHASING, "Found receipt for %s after ITEM_ALREADY_OWNED response", productId);
                     response.receipt = receipt;
                     break;
                  }
               }
            }

            if(response.receipt==null)
            {
               DpsLog.e(DpsLogCategory.ENTITLEMENT, "No receipt found for %s", productId);
               alert(MainApplication.getResourceString(2131296359));
               throw new PurchasingException("Response: "  + response.response);
            }
         }

         try
         {
            // Registration uses the folio id and the receipt on the response; for OK, that is the
            // receipt the purchase call returned.
            _entitlementService.registerReceipt(_folio.getId(), response.receipt);
            // If the __register__ call succeeds without erroring, the purchase is valid
            setEntitled("receipt");
         }
         catch(Exception e)
         {
            if (e instanceof ViewerException)
            {
               // PUBLICATION_CONFIGURATION and INVALID_PURCHASE alert with the exception's own
               // user-facing message, and NOT_FOUND alerts with a fixed resource string; all three
               // throw without setting any entitlement.
               switch (((ViewerException)e).getErrorCode())
               {
                  case PUBLICATION_CONFIGURATION:
                  case INVALID_PURCHASE:
                     DpsLog.e(DpsLogCategory.ENTITLEMENT,
                           e, "Receipt validation reported %s. Folio not entitled.",
                           ((ViewerException)e).getErrorCode());
                     alert(((ViewerException)e).getUserFacingErrorMessage());
                     throw new PurchasingException(null);
                  case NOT_FOUND:
                     DpsLog.e(DpsLogCategory.ENTITLEMENT,
                           e, "Receipt validation reported %s. Folio not entitled.",
                           ((ViewerException)e).getErrorCode());
                     alert(MainApplication.getResourceString(2131296358));
                     throw new PurchasingException(null);
               }
            }

            // The purchase was made, so the folio is marked entitled even
            // though the receipt could not be registered.
            setEntitled("UNSYNCED");
            // Any other failure, including a ViewerException with a different code, leaves the
            // folio entitled as "UNSYNCED" instead of failing the operation.
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Receipt validation failed. Folio marked entitled anyway.");
         }
      }
      else
      {
         throw new PurchasingException("Response: " + response.response);
      }
   }

   /**
    * Marks the folio entitled with the given entitlement type and
    * persists it to the database.
    *
    * @param entitlementType String
    */
   private void setEntitled(String entitlementType)
   {
      // The descriptor carries only the id and the entitlement type, and updateWith applies it
      // using the inherited _key.
      FolioDescriptor descriptor = new FolioDescriptor();
      descriptor.id = _folio.getId();
      descriptor.entitlementType = entitlementType;

      _folio.updateWith(_key, descriptor);

      try
      {
         _folio.persist();
      }
      catch(SQLException e)
      {

         // A persistence failure is only logged, so the in-memory folio keeps its new entitlement
         // even when the database write fails.
         DpsLog.e(DpsLogCategory.DATABASE, e, "Error when trying to persist folio to database");
      }
   }

   private void alert(final String message)
   {
      // If the message is null, another activity is in front, or native alerts are disabled,
      // nothing is shown and the caller carries on, still throwing where it would have.
      Activity currentActivity = MainApplication.getCurrentActivity();

      // Only shown while the library is in front and allows native alerts
      if(message!=null && currentActivity instanceof LibraryActivity
            && !((LibraryActivity)currentActivity).shouldDisableNativeAlert())
      {
         // runOnUiThread posts the dialog to _activity's UI thread; the positive button has no
         // listener, so tapping it just closes the dialog.
         _activity.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
               new AlertDialog.Builder(_activity)
                  .setMessage(message)
                  .setPositiveButton(2131296355, null)
                  .show();
            }
         });
      }
   }
}
// File Name: FolioPurchase.java
