/*
 * Keeps a process-wide set of purchased product SKUs, backed by the shared preference
 * "pref_donate". getInstance lazily builds the single instance and loads it. load decodes the
 * stored string through StringCodec and SecureGen into a Secure, whose purchased list becomes the
 * map keys. addPurchase changes only memory, so save must be called to persist; save writes the
 * keys back by the reverse path. reset rereads preferences, which drops any additions not yet
 * saved.
 */
package jp.pellelor.start.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.pellelor.start.App;
import jp.pellelor.start.R;
import jp.pellelor.start.data.Secure;
import jp.pellelor.start.data.SecureGen;

public final class DonationStore {
    private static DonationStore instance;
    /**
     * Read from app resources when the class is initialized.
     */
    public static final String[] productSkus = App
            .getRes().getStringArray(R.array.product_sku);
    /**
     * Used as a set: keys are SKUs and values are always the empty string.
     */
    private Map purchased;

    private DonationStore() {
    }

    public static DonationStore getInstance() {
        if (instance == null) {
            instance = new DonationStore();
            instance.load();
        }
        return instance;
    }

    public static void reset() {
        getInstance().load();
    }

    // ////////////////////////////////////////////////////////////////////////
    // Actions
    // ////////////////////////////////////////////////////////////////////////

    private DonationStore load() {
        // A fresh map on each load, so missing or unreadable data leaves no purchases.
        purchased = new HashMap();
        String json = App.getPreferences().getString(
                "pref_donate", null);
        if (json == null)
            return this;
        // Any decoding or cast failure is swallowed; SKUs already put before the failure stay in
        // the map.
        try {
            Secure secure = SecureGen.get(StringCodec.decode(json));
            List<String> purchases = (List<String>) secure.purchased;
            for(String val : purchases) {
                purchased.put(val, "");
            }
        } catch (Exception e) {
        }
        return this;
    }

    public final DonationStore save() {
        StringWriter writer = null;
        Secure secure = new Secure();
        // The list follows HashMap iteration order, so the stored order carries no meaning.
        secure.setPurchased(new ArrayList(purchased.keySet()));
        try {
            writer = new StringWriter();
            SecureGen.encode(writer, secure);
            String data = StringCodec.encode(writer.toString());
            App.getPreferences().edit()
                    .putString("pref_donate", data).commit();
        } catch (Exception e) {
            ;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
        return this;
    }

    public final DonationStore addPurchase(String productSku) {
        purchased.put(productSku, "");
        return this;
    }

    // ////////////////////////////////////////////////////////////////////////
    // Properties
    // ////////////////////////////////////////////////////////////////////////

    public final boolean isPurchased(String sku) {
        return purchased.containsKey(sku);
    }

    public final boolean hasPurchases() {
        return !purchased.isEmpty();
    }

}
