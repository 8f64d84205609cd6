package jp.co.mitenex.android.apps.sleepingfriend.appbilling;

import android.text.TextUtils;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.co.mitenex.android.apps.sleepingfriend.exceptions.Base64;
import jp.co.mitenex.android.apps.sleepingfriend.exceptions.SleepingException;

/**
 * Checks signed purchase responses against nonces handed out by nextNonce. All state is static, so
 * nonces are shared by every caller in the process.
 */
public final class BillingSecurity {
    private static final SecureRandom RANDOM = new SecureRandom();
    
    /**
     * Holds the nonces issued by nextNonce that have not been consumed yet. Values are boxed
     * Longs, so lookups and removals must pass a long to match. Access is not synchronized.
     */
    private static HashSet sKnownNonces = new HashSet();

    /**
     * Generates a nonce (a random number used once).
     */
    public static long nextNonce() {
        // A repeated value is stored once, so one removal clears it for both issues.
        long nonce = RANDOM.nextLong();
        sKnownNonces.add(nonce);
        return nonce;
    }
    /**
     * @param encodedPublicKey Base64 encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // A Base64 failure and malformed key bytes both reach the caller as
            // IllegalArgumentException.
            byte[] decodedKey = Base64.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider is treated as unrecoverable, not as a bad key.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e("Security", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (SleepingException e) {
            Log.e("Security", "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns the purchases if the signature matches.
     * @param signedData signed data from server
     * @param signature server signature
     * @return the verified purchases, or null if verification failed
     */
    public static ArrayList verifyPurchases(String signedData, String signature) {
        // Every failure returns null, not an empty list, so callers must tell null apart from
        // empty.
        if (signedData == null) {
            Log.e("Security", "data is null");
            return null;
        }
        Log.i("Security", "signedData: " + signedData);
        boolean verified = false;
        // The signature is checked only when one is present. Without one, verified stays false and
        // PURCHASED orders are skipped further down.
        if (!TextUtils.isEmpty(signature)) {
            String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            PublicKey key = BillingSecurity.generatePublicKey(publicKey);
            verified = BillingSecurity.verifySignature(key, signedData, signature);
            if (!verified) {
                Log.w("Security", "signature does not match data.");
                return null;
            }
        }

        JSONObject jObject;
        JSONArray jTransactionsArray = null;
        int numTransactions = 0;
        long nonce = 0L;

        try {
            jObject = new JSONObject(signedData);

            // optLong yields 0 when "nonce" is absent or not numeric, so the nonce check below
            // then looks up 0.
            nonce = jObject.optLong("nonce");
            // A missing "orders" array leaves numTransactions at 0, which gives an empty list if
            // the nonce matches.
            jTransactionsArray = jObject.optJSONArray("orders");
            if (jTransactionsArray != null) {
                numTransactions = jTransactionsArray.length();
            }
        } catch (JSONException e) {
            return null;
        }

        // The nonce must have come from nextNonce and not been removed yet. Otherwise the response
        // is rejected before any order is read.
        if (!BillingSecurity.sKnownNonces.contains(nonce)) {
            Log.w("Security", "Nonce not found: " + nonce);
            return null;
        }

        ArrayList purchases = new ArrayList();
        try {
            for (int i = 0; i < numTransactions; i++) {
                JSONObject jTransaction = jTransactionsArray.getJSONObject(i);
                // purchaseState, productId, packageName and purchaseTime are required, and one
                // missing key discards the whole response. orderId defaults to "", and
                // notificationId and developerPayload default to null.
                PurchaseState purchaseState = PurchaseState.fromCode(jTransaction.getInt("purchaseState"));
                String productId = jTransaction.getString("productId");
                String packageName = jTransaction.getString("packageName");
                long purchaseTime = jTransaction.getLong("purchaseTime");
                String orderId = jTransaction.optString("orderId", "");
                String notifyId = null;
                if (jTransaction.has("notificationId")) {
                    notifyId = jTransaction.getString("notificationId");
                }
                String developerPayload = jTransaction.optString("developerPayload", null);

                // If the purchase state is PURCHASED, then we require a
                // verified signature
                if (purchaseState == PurchaseState.PURCHASED && !verified) {
                    continue;
                }
                Purchase purchase = new Purchase (
                    purchaseState, notifyId, productId, orderId, purchaseTime, developerPayload);
                purchases.add(purchase);
            }
        } catch (JSONException e) {
            Log.e("Security", "JSON exception: ", e);
            return null;
        }
        // The nonce is consumed only after every order has parsed, so a response that fails leaves
        // it available.
        removeNonce(nonce);
        return purchases;
    }

    /**
     * Removes the nonce from the set of known nonces.  Call this method after
     * verifying the nonce in a purchase response.
     * @param nonce a nonce generated by {@link #nextNonce()}
     */
    public static void removeNonce(long nonce) {
        sKnownNonces.remove(nonce);
    }

    /**
     * Verifies that the data was signed with the given signature, and returns
     * whether the signature matches. The data is in JSON format and signed
     * with a private key. The data also contains the {@link PurchaseState}
     * and product ID of the purchase.
     * @param publicKey the public key associated with the developer account
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature the signature for the data, signed with the private key
     */
    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        // Any crypto or Base64 failure returns false and is never thrown.
        boolean result = false;
        Log.i("Security", "signature: " + signature);

        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // This uses the platform default charset, and the bytes must equal those that were
            // signed.
            sig.update(signedData.getBytes());
            if (!sig.verify(Base64.decode(signature))) {
                Log.e("Security", "Signature verification failed.");
            } else {
                result = true;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("Security", "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e("Security", "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e("Security", "Signature exception.");
        } catch (SleepingException e) {
            Log.e("Security", "Base64 decoding failed.");
        }
        return result;
    }
    
}
