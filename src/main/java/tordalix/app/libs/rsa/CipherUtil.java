/*
 * Wraps RSA with 2048-bit keys for Android. It generates key pairs, rebuilds keys from Base64 text
 * (X.509 for public keys, PKCS#8 for private keys), encrypts a string into Base64 with a public
 * key, and decrypts such Base64 back into text with the matching private key. encryptRSA and
 * decryptRSA use the same RSA/ECB/PKCS1Padding transformation, so the output of one is the input
 * of the other. The key parsers never throw: any failure is printed and they return null.
 */
package tordalix.app.libs.rsa;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CipherUtil {

    /**
     * 공개키 비밀키 생성
     */
    public static KeyPair genRSAKeyPair() throws NoSuchAlgorithmException {

        SecureRandom mSecureRd = new SecureRandom();
        KeyPairGenerator mKeyPairGen = KeyPairGenerator.getInstance("RSA");
        // 2048-bit modulus; with PKCS#1 padding one block holds at most 245 bytes of plaintext.
        mKeyPairGen.initialize(2048, mSecureRd);

        return mKeyPairGen.genKeyPair();
    }

    /**
     * 공개키 반환
     */
    public static PublicKey getPublicKey(String key) {
        byte[] byteKey = null;
        PublicKey publicKey = null;
        X509EncodedKeySpec keySpec = null;

        try {
            // Base64 text is ASCII, so the platform charset used by getBytes does not change the
            // decoded bytes; a null key string throws here and is caught below.
            byteKey = Base64.decode(key.getBytes(), Base64.DEFAULT);
            keySpec = new X509EncodedKeySpec(byteKey);

            // Bad Base64, bytes that are not an X.509 key, or a missing algorithm all end in the
            // catch, so the caller receives null instead of an exception.
            publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return publicKey;
    }

    /**
     * 비밀키 반환
     */
    public static PrivateKey getPrivateKey(String key) {
        byte[] byteKey = null;
        PrivateKey privateKey = null;
        PKCS8EncodedKeySpec keySpec = null;

        try {
            byteKey = Base64.decode(key.getBytes(), Base64.DEFAULT);
            keySpec = new PKCS8EncodedKeySpec(byteKey);

            // Fails the same way as getPublicKey, returning null, when the bytes are not a PKCS#8
            // private key.
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return privateKey;
    }

    /**
     * RSA 암호화 후 Base64 문자열로 반환
     */
    public static String encryptRSA(String data, PublicKey publicKey)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
                   BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, new SecureRandom());
        // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 decoding in decryptRSA; input longer than one block throws
        // IllegalBlockSizeException and is not split.
        byte[] byteData = cipher.doFinal(data.getBytes());
        // DEFAULT inserts line breaks into long output, which the DEFAULT decode in decryptRSA
        // accepts.
        return Base64.encodeToString(byteData, Base64.DEFAULT);
    }

    /**
     * Base64 문자열을 RSA 복호화하여 UTF-8 문자열로 반환
     */
    public static String decryptRSA(String data, PrivateKey privateKey)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {

        byte[] byteData;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        byteData = Base64.decode(data, Base64.DEFAULT);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        byte[] decryptedBytes = cipher.doFinal(byteData);
        // Any failed padding check has already thrown BadPaddingException in doFinal, so only
        // bytes that were really decrypted reach this conversion.
        String decrypted = new String(decryptedBytes,"utf-8");
        return decrypted;
    }
}
