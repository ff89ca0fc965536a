// Stand-in for the Play Store's in-app billing service (IInAppBillingService, API 3). No store is
// reached and it answers unpaid: nothing can be bought, there are no purchases and no subscriptions.
// Only a test's own call to Stub.addPurchase puts a purchase in.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        static final int BILLING_UNAVAILABLE = 3;
        static final int ITEM_NOT_OWNED = 8;
        private static final Local local = new Local();

        /** Whatever binder is handed in, the answers come from the local unpaid store. */
        public static IInAppBillingService asInterface(IBinder binder) {
            return local;
        }

        /** For tests only: records a purchase of type "inapp" or "subs", as the store would report it. */
        public static void addPurchase(String type, String sku, String purchaseData, String signature, String token) {
            synchronized (local) {
                local.purchases.add(new String[]{type, sku, purchaseData, signature, token});
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Local extends Stub {
            final ArrayList<String[]> purchases = new ArrayList<>();

            /** The store lists no products. */
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", 0);
                result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return result;
            }

            /** Nothing can be bought: no buy intent. */
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
                return result;
            }

            @Override
            public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                for (String[] purchase : purchases) {
                    if (purchase[0].equals(type)) {
                        skus.add(purchase[1]);
                        data.add(purchase[2]);
                        signatures.add(purchase[3]);
                    }
                }
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", 0);
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return result;
            }

            @Override
            public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                for (int i = 0; i < purchases.size(); i++) {
                    if (purchases.get(i)[4].equals(purchaseToken)) {
                        purchases.remove(i);
                        return 0;
                    }
                }
                return ITEM_NOT_OWNED;
            }
        }
    }
}
