/*
 * Signs and verifies text with MD5withRSA, and loads RSA keys from Base-64 strings through
 * Base64Util. Private keys are parsed as PKCS#8 and public keys as X.509. The text methods convert
 * with the platform default charset and carry signatures as Base-64. Only NoSuchAlgorithmException
 * is wrapped as unchecked; key and signature errors reach the caller.
 */
package app.sdk.core;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSigner {

    public static String signText(String text, PrivateKey priKey) throws InvalidKeyException, SignatureException {
        // text.getBytes() uses the platform default charset, so the signing and verifying sides
        // must encode the text the same way.
        return Base64Util.encode(signBytes(text.getBytes(), priKey));
    }

    public static PrivateKey loadPrivateKey(String key) throws InvalidKeySpecException {
        // The key string must be Base-64 of a PKCS#8 structure, otherwise generatePrivate throws
        // InvalidKeySpecException.
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64Util.decode(key.getBytes()));
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = kf.generatePrivate(spec);
            return privateKey;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean verifyText(String sign, String text, PublicKey pubKey) throws InvalidKeyException, SignatureException {
        // A false result means the signature does not match. A malformed key or signature can
        // instead throw.
        return verifyBytes(Base64Util.decode(sign), text.getBytes(), pubKey);
    }

    public static boolean verifyBytes(byte[] sign, byte[] buf, PublicKey pubKey) throws InvalidKeyException, SignatureException {
        try {
            // The algorithm must match signBytes, or valid signatures fail to verify.
            Signature rsa = Signature.getInstance("MD5withRSA");
            rsa.initVerify(pubKey);
            rsa.update(buf);
            return rsa.verify(sign);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] signBytes(byte[] buf, PrivateKey priKey) throws InvalidKeyException, SignatureException {
        try {
            Signature rsa = Signature.getInstance("MD5withRSA");
            rsa.initSign(priKey);
            rsa.update(buf);
            return rsa.sign();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static PublicKey loadPublicKey(String key) throws InvalidKeySpecException {
        // The key string must be Base-64 of an X.509 SubjectPublicKeyInfo structure.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64Util.decode(key.getBytes()));
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey publicKey = kf.generatePublic(spec);
            return publicKey;
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
