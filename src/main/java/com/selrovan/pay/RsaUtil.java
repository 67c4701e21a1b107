/*
 * Loads RSA keys from encoded text and creates or checks MD5withRSA signatures. Keys and
 * signatures pass through Base64Util, and content strings become bytes in the platform default
 * charset. Signer and verifier must therefore share that charset for the same text to verify. A
 * missing algorithm is rethrown as RuntimeException, so callers only handle key and signature
 * exceptions.
 */
package com.selrovan.pay;

import app.sdk.core.Base64Util;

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

public class RsaUtil {

    public static String sign(String content, PrivateKey privateKey) throws InvalidKeyException, SignatureException {
        // Returns the signature bytes passed through Base64Util.encode, the form that verify
        // decodes again.
        byte[] signatureData = signBytes(content.getBytes(), privateKey);
        return Base64Util.encode(signatureData);
    }


    public static PrivateKey loadPrivateKey(String privateKeyData) throws InvalidKeySpecException {
        // After decoding, the bytes must be a PKCS#8 private key; otherwise generatePrivate throws
        // InvalidKeySpecException.
        byte[] decodeData = Base64Util.decode(privateKeyData.getBytes());
        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(decodeData);
        KeyFactory factory;
        try {
            factory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return factory.generatePrivate(encodedKeySpec);
    }


    public static boolean verify(String signatureData, String content, PublicKey publicKey) throws InvalidKeyException, SignatureException {
        return verifyBytes(Base64Util.decode(signatureData), content.getBytes(), publicKey);
    }

    public static boolean verifyBytes(byte[] signatureData, byte[] contentData, PublicKey publicKey) throws InvalidKeyException, SignatureException {
        Signature signature;
        try {
            signature = Signature.getInstance("MD5withRSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // initVerify throws InvalidKeyException for an unusable key. A non-matching signature
        // returns false, while a malformed one may throw SignatureException.
        signature.initVerify(publicKey);
        signature.update(contentData);
        return signature.verify(signatureData);
    }

    public static byte[] signBytes(byte[] data, PrivateKey privateKey) throws InvalidKeyException, SignatureException {
        Signature signature;
        try {
            signature = Signature.getInstance("MD5withRSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    public static PublicKey loadPublicKey(String publicKeyData) throws InvalidKeySpecException {
        byte[] keyData = Base64Util.decode(publicKeyData.getBytes());
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure; otherwise
        // generatePublic throws InvalidKeySpecException.
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyData));
        return publicKey;
    }
}
