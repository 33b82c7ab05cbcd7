// Stand-in for the games.moisoni google-inapp-billing wrapper over Play Billing (neither is served).
// No store: the subscriptions asked for are listed as on offer, nobody owns anything, and a purchase
// flow ends as cancelled. Only a test's own call (addPurchase) gives the user a purchase; connected
// connectors hear of it as of a purchase completed in the store.
package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import games.moisoni.google_iab.enums.ErrorType;
import games.moisoni.google_iab.enums.ProductType;
import games.moisoni.google_iab.listeners.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.ProductInfo;
import games.moisoni.google_iab.models.PurchaseInfo;

public class BillingConnector {
    private static final List<String> owned = new CopyOnWriteArrayList<>();
    private static final List<BillingConnector> connected = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private List<String> subscriptionIds = Collections.emptyList();
    private BillingEventListener listener;
    private boolean logging;
    private boolean acknowledge;
    private boolean ready;

    public BillingConnector(Context context, String base64Key, Lifecycle lifecycle) {
    }

    /** For tests only: the user now owns this subscription, as after a purchase in the store. */
    public static void addPurchase(String productId) {
        owned.add(productId);
        for (BillingConnector connector : connected) {
            if (connector.subscriptionIds.contains(productId)) {
                connector.main.post(() -> connector.purchased(new PurchaseInfo(productId)));
            }
        }
    }

    /** For tests only: forgets every purchase. */
    public static void clearPurchases() {
        owned.clear();
    }

    public BillingConnector setSubscriptionIds(List<String> ids) {
        subscriptionIds = new ArrayList<>(ids);
        return this;
    }

    public BillingConnector autoAcknowledge() {
        acknowledge = true;
        return this;
    }

    public BillingConnector autoConsume() {
        return this;
    }

    public BillingConnector enableLogging() {
        logging = true;
        return this;
    }

    public void setBillingEventListener(BillingEventListener listener) {
        this.listener = listener;
    }

    /** Connects (on the main looper): the products on offer, then the subscriptions the user owns. */
    public BillingConnector connect() {
        connected.add(this);
        main.post(() -> {
            ready = true;
            if (listener == null) {
                return;
            }
            List<ProductInfo> products = new ArrayList<>();
            List<PurchaseInfo> purchases = new ArrayList<>();
            for (String id : subscriptionIds) {
                products.add(new ProductInfo(id, ProductType.SUBS));
                if (owned.contains(id)) {
                    purchases.add(new PurchaseInfo(id));
                }
            }
            log("products " + subscriptionIds + ", owned " + purchases.size());
            listener.onProductsFetched(products);
            listener.onPurchasedProductsFetched(ProductType.SUBS, purchases);
        });
        return this;
    }

    /** Without a store the purchase flow can't complete: it ends as cancelled by the user. */
    public void subscribe(Activity activity, String productId) {
        main.post(() -> {
            if (listener != null) {
                listener.onBillingError(this, ready
                        ? new BillingResponse(ErrorType.USER_CANCELED, "no store")
                        : new BillingResponse(ErrorType.CLIENT_NOT_READY, "not connected"));
            }
        });
    }

    public void release() {
        connected.remove(this);
        ready = false;
        listener = null;
    }

    private void purchased(PurchaseInfo purchase) {
        if (listener != null) {
            listener.onProductsPurchased(Collections.singletonList(purchase));
            if (acknowledge) {
                listener.onPurchaseAcknowledged(purchase);
            }
        }
    }

    private void log(String message) {
        if (logging) {
            Log.d("BillingConnector", message);
        }
    }
}
