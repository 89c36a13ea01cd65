/*
 * Holds product details and purchases keyed by SKU; package code fills it and billing callbacks
 * read it.
 */
package com.torrora.android.sdk.billing.iab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 * 
 */

public class Inventory {
    Map skuMap = new HashMap();
    Map purchaseMap = new HashMap();

    Inventory() {}

    /** Returns the purchase recorded for the given SKU. */
    public Purchase getPurchase(String sku) {
        return (Purchase)purchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        // Keyed by SKU, so a second purchase for the same SKU replaces the first.
        purchaseMap.put(p.getSku(), p);
    }
    
    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }

    List getPurchaseSkus(String itemType) {
        List result = new ArrayList();
        for (Purchase p : (Collection<Purchase>) purchaseMap.values()) {
            // Collects the SKUs of purchases whose item type equals the given type; the list is
            // empty if none match.
            if (p.getItemType().equals(itemType)) result.add(p.getSku());
        }
        return result;
    }
}
