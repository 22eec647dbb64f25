/*
 * Verifies a purchase in two steps: verifyPurchase rejects empty input, generatePublicKey turns
 * the Base64 key into an RSA PublicKey, and verify checks the Base64 signature against the bytes
 * of the signed text. Each failure is reported in one of three ways. An undecodable key throws
 * IOException to the caller. A bad signature encoding, a mismatch, an unusable key or a signature
 * error is logged and returns false. A missing algorithm is treated as unrecoverable and rethrown
 * unchecked.
 */
package bribevan.android.watchface.shared.billing;

import android.text.TextUtils;
import android.util.Base64;

import bribevan.android.watchface.shared.Const;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed by the Play Store with the developer's key: the
 * Base64 X.509 RSA public key of the app and a Base64 SHA1withRSA signature over the purchase
 * JSON. Anything missing or not matching gives false.
 */
public class Security {
    private static final String TAG = "BillingSecurity";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Throws IOException when the key can't be decoded into an RSA public key.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // A null or empty value in any of the three arguments returns false before any decoding.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Const.logW("Purchase verification failed: missing data.", TAG);
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        return verify(key, signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Android's Base64 throws IllegalArgumentException on bad input, which the catch below
            // turns into an IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // RSA is a standard Java algorithm, so its absence is rethrown unchecked rather than
            // reported as a bad key.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            // A key that is not valid Base64 or not an X.509 RSA key reaches the caller as an
            // IOException, not as false.
            throw new IOException("Invalid key specification: " + e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Unlike a bad key, an undecodable signature is only logged and gives false.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Const.logW("Base64 decoding failed.", TAG);
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so the signed
            // JSON has to be checked exactly as it was received.
            signatureAlgorithm.update(signedData.getBytes());
            // A well-formed signature that does not match the data returns false here.
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Const.logW("Signature verification failed.", TAG);
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            // Both caught cases are logged and fall through to the final return false.
            Const.logW("Invalid key specification.", TAG);
        } catch (SignatureException e) {
            Const.logW("Signature exception.", TAG);
        }
        return false;
    }
}
