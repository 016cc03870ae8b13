/*
 * Checks purchase data against a signature made with the key from the manifest, and makes random
 * payload strings. getPublicKey must run before verifyPurchase, because verification reads the
 * static sPublicKey that it fills. Any exception on the way, such as a malformed key or signature
 * text, makes verifyPurchase return false instead of throwing.
 */
package tordalix.app.libs.billing;

import android.content.Context;
import android.util.Base64;

import tordalix.app.libs.rsa.CipherUtil;
import tordalix.app.libs.util.PaymentSetting;

import java.security.PublicKey;
import java.security.Signature;
import java.util.UUID;

/**
 * OneStore purchase security: the app's licence key from the manifest, signature checks of purchase
 * data against it, and developer payloads.
 */
public class AppSecurity {

    /**
     * Shared by every caller, and null until getPublicKey has run.
     */
    public static String sPublicKey;

    /**
     * Reads the licence key (the manifest's onestore.iab.public.key) and keeps it for verifyPurchase.
     */
    public static String getPublicKey(Context context) {
        sPublicKey = PaymentSetting.onestore_iab_public_key(context);
        return sPublicKey;
    }

    /**
     * True only when the Base64 signature is a valid SHA512withRSA signature of the data.
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        try {
            PublicKey key = CipherUtil.getPublicKey(sPublicKey);
            Signature sig = Signature.getInstance("SHA512withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A random UUID with its dashes removed, which leaves 32 hex characters, new on each call.
     */
    public static String generatePayload() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
