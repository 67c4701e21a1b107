/*
 * Reads a channel string stored at the tail of an APK file, counting back from the end.
 * readTrailer checks the last four bytes for the "MCPT" magic and reads a length-prefixed version
 * string just before it. Only for version "1.1", readPayload keeps walking backwards and reads a
 * one-byte encrypt flag, a two-byte length and the payload. It decrypts the payload with DES-CBC
 * when the flag is set and a password is given. readChannel wraps all of this and returns the
 * payload as UTF-8 text.
 */
package app.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChannelDecoder {

	/**
	 * Any failure is swallowed and yields null. This includes a missing trailer, because a null
	 * payload makes new String throw NullPointerException.
	 */
	public static String readChannel(File apk, String password) {
        String result = null;
        try {
            byte[] bytes = readPayload(apk, password);
            result = new String(bytes, "UTF-8");
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * Little-endian: bytes {0x10, 0x00} give 16. The result is a signed short, so only lengths up
     * to 32767 read as positive.
     */
    private static short readShort(byte[] bytes, int offset) {
        ByteBuffer b = ByteBuffer.allocate(2);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.put(bytes[offset]);
        b.put(bytes[offset + 1]);
        return b.getShort(0);
    }

    /**
     * Seeks to an absolute position, so each caller tracks its own offset. readFully throws
     * EOFException if the file ends before the buffer is full.
     */
    private static void readAt(RandomAccessFile raf, long offset, byte[] buffer) throws IOException {
        raf.seek(offset);
        raf.readFully(buffer);
    }

    /**
     * DESKeySpec takes the first 8 bytes of the UTF-8 password and throws InvalidKeyException if
     * there are fewer. The IV is fixed, so the same password and data always give the same output.
     * opmode picks encrypt or decrypt.
     */
    private static byte[] desCipher(int opmode, String password, byte[] data) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] ivBytes = new byte[] { 1, 3, 1, 4, 5, 2, 0, 1 };
        DESKeySpec keySpec = new DESKeySpec(password.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(keySpec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivBytes);
        cipher.init(opmode, key, paramSpec);
        return cipher.doFinal(data);
    }

    private static byte[] decrypt(String password, byte[] data) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return desCipher(Cipher.DECRYPT_MODE, password, data);
    }

    /**
     * Returns {offset, version}. When the magic is missing, version is null and offset is where
     * the magic would start. Example: a 100-byte file ending in "MCPT" with length 3 reads the
     * length from bytes 94..95 and the version from 91..93, then returns offset 91.
     */
    private static Object[] readTrailer(RandomAccessFile raf) throws IOException {
        // "MCPT" to indicate channel info
        String channelMagic = "MCPT";
        byte[] magicData = channelMagic.getBytes("UTF-8");
        byte[] magicBuffer = new byte[magicData.length];
        long startOffset = raf.length() - magicBuffer.length;
        readAt(raf, startOffset, magicBuffer);

        // "MCPT" present
        if (Arrays.equals(magicBuffer, magicData)) {
            byte[] lenBuffer = new byte[2];
            startOffset -= lenBuffer.length;
            readAt(raf, startOffset, lenBuffer);
            // The offset moves back by the decoded length, and the version string is then read
            // forward from that new position.
            startOffset -= readShort(lenBuffer, 0);
            byte[] bytes = new byte[readShort(lenBuffer, 0)];
            readAt(raf, startOffset, bytes);
            return new Object[] { startOffset, new String(bytes, "UTF-8") };
        }

        return new Object[] { startOffset, null };
    }

    /**
     * The version check gates every further read. Any version other than "1.1" returns null, and
     * readChannel then yields null.
     */
    private static byte[] readPayload(File apk, String password) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        RandomAccessFile raf = new RandomAccessFile(apk, "r");
        long startOffset;

        Object[] trailerData = readTrailer(raf);
        // start offset
        startOffset = (Long) trailerData[0];
        String version = (String) trailerData[1];

        byte[] payload = null;
        if ("1.1".equals(version)) {
            // Fields are laid out backwards from the version string: first the flag byte, then the
            // two-byte payload length, then the payload itself.
            byte[] encrypt = new byte[1];
            startOffset -= encrypt.length;
            readAt(raf, startOffset, encrypt);
            boolean isEncrypt = encrypt[0] == 1;
            byte[] encodeLenByte = new byte[2];
            startOffset -= encodeLenByte.length;
            readAt(raf, startOffset, encodeLenByte);

            payload = new byte[readShort(encodeLenByte, 0)];
            startOffset -= payload.length;
            readAt(raf, startOffset, payload);

            // When the flag is set but the password is null or empty, the bytes are returned
            // without decryption.
            if (isEncrypt && password != null && password.length() > 0) {
                payload = decrypt(password, payload);
            }
        }

        raf.close();

        return payload;
    }
}
