/*
 * Converts text to and from DES ciphertext carried as Base-64, with one fixed key embedded in the
 * class. encrypt encodes the string as UTF-8, runs it through encryptBytes, and Base-64 encodes
 * the result with the nested encoder. decrypt reverses those steps: Base-64 decode, then
 * decryptBytes, then UTF-8. Each byte-level method builds its own key and Cipher on every call, so
 * calls share no mutable state. Every checked failure is rethrown as a RuntimeException, so
 * callers see no checked exceptions.
 */
package app.sdk.core;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

    /**
     * The key bytes come from the platform default charset and are shared by both directions;
     * DESKeySpec reads only the first eight bytes and rejects arrays shorter than that.
     */
    private static final byte[] DES_KEY = "YOUR_DES_KEY".getBytes();

    /**
     * The input must be text that encrypt produced. Line breaks inserted by the encoder are
     * tolerated because Base64.decode strips them before decoding.
     */
    public static String decrypt(String data) {
        try {
            return new String(decryptBytes(Base64.decode(data)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * Both directions request "DES" without a mode or padding, so they get the same provider
     * default and stay compatible. Ciphertext of the wrong length or with bad padding makes
     * doFinal throw, which surfaces as a RuntimeException.
     */
    public static byte[] decryptBytes(byte[] data) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(DES_KEY);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The output carries a newline after every 72 plaintext-cipher bytes, because the nested
     * encoder wraps its lines.
     */
    public static String encrypt(String data) {
        try {
            return Base64.encode(encryptBytes(data.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This mirrors decryptBytes step for step, differing only in ENCRYPT_MODE, so the two
     * directions must stay in sync whenever one is changed.
     */
    public static byte[] encryptBytes(byte[] contents) {
        try {
            SecureRandom sr = new SecureRandom();
            DESKeySpec dks = new DESKeySpec(DES_KEY);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
            return cipher.doFinal(contents);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Standard Base-64 alphabet with '=' padding. It is used only by this class for the Base-64
     * layer of encrypt and decrypt.
     */
    private static class Base64 {

        static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        static byte[] ENCODE_TABLE;

        static {
            // ENCODE_TABLE holds each alphabet character as a byte, so encode can write output
            // bytes straight from a 6-bit index.
            ENCODE_TABLE = new byte[64];
            for (int i = 0; i < 64; i++) {
                ENCODE_TABLE[i] = (byte) ALPHABET.charAt(i);
            }
        }

        public static String encode(byte[] in) {
            return encode(in, 0, in.length);
        }

        /**
         * Encodes a byte array into chunked Base-64 encoded data. Adds a
         * new-line character after every 72 input bytes.
         *
         * @param in    byte array to process
         * @param index starting offset inside {@code in}
         * @param count number of bytes to process
         * @return Base-64 encoded data as string
         */
        public static String encode(byte[] in, int index, int count) {
            // The size is four characters per started triple plus one newline per full 72 input
            // bytes. For example, count = 5 gives ((5+2)/3)*4 + 0 = 8, which is six data
            // characters and two padding characters.
            int out_len = ((count + 2) / 3) * 4 + (count / 72);
            byte[] out = new byte[out_len];

            // bits_read counts the position (1 to 3) inside the current input triple, and prev
            // keeps the previous byte so its low bits can join the next character.
            int bits_read = 0, oidx = 0, line_count = 0;
            byte prev = 0;
            final int end_index = index + count;
            for (int iidx = index; iidx < end_index; iidx++) {
                final byte b = in[iidx];
                ++bits_read;

                if (bits_read == 1) {
                    // first byte of the input triple => first base-64 character
                    out[oidx++] = ENCODE_TABLE[(b >> 2) & 0x3F];
                } else if (bits_read == 2) {
                    // second byte of the input triple => second base-64 character
                    out[oidx++] = ENCODE_TABLE[((prev << 4) & 0x30) | ((b >> 4) & 0x0F)];
                } else if (bits_read == 3) {
                    // third byte of the input triple => third and fourth base-64 characters
                    out[oidx++] = ENCODE_TABLE[((prev << 2) & 0x3C) | ((b >> 6) & 0x03)];
                    out[oidx++] = ENCODE_TABLE[(b & 0x3F)];
                    bits_read = 0;
                }
                // This counts input bytes, so a line holds 96 characters. Because 72 is a multiple
                // of 3, the break always falls after a complete four-character group.
                if (++line_count >= 72) {
                    // insert new line
                    out[oidx++] = '\n';
                    line_count = 0;
                }
                prev = b;
            }

            // Leftover input gets padded. One byte gives two characters plus "==", and two bytes
            // give three characters plus "=". A count divisible by 3 needs no padding.
            switch (bits_read) {
                case 1:
                    out[oidx++] = ENCODE_TABLE[(prev << 4) & 0x30];
                    out[oidx++] = '=';
                    out[oidx++] = '=';
                    break;
                case 2:
                    out[oidx++] = ENCODE_TABLE[(prev << 2) & 0x3C];
                    out[oidx++] = '=';
                    break;
                default:
                    break;
            }

            return new String(out);
        }

        /**
         * Decoding is tolerant. It removes newlines, sizes the output from the padding, and stops
         * at the first character outside the alphabet.
         */
        public static byte[] decode(String i) {
            i = i.replace("\n", "");
            int pad1 = i.endsWith("=") ? 1 : 0;
            int pad2 = i.endsWith("==") ? 1 : 0;
            int len = i.length();
            // For example, "QUI=" has len 4, pad1 1 and pad2 0, so enc_len = 3 - 1 = 2 bytes.
            int enc_len = (len + 3) / 4 * 3 - pad1 - pad2;
            byte[] out = new byte[enc_len];
            int ienc = 0;
            try {
                for (int j = 0; j < len; j++) {
                    int p = ALPHABET.indexOf(i.charAt(j));
                    // '=' is not in ALPHABET, so padding ends the loop here, and the bytes decoded
                    // so far are returned.
                    if (p == -1) {
                        return out;
                    }
                    switch (j % 4) {
                        case 0:
                            out[ienc] = (byte) (p << 2);
                            break;
                        case 1:
                            out[ienc++] |= (byte) ((p >> 4) & 0x3);
                            out[ienc] = (byte) (p << 4);
                            break;
                        case 2:
                            out[ienc++] |= (byte) ((p >> 2) & 0xf);
                            // With "QUI=", the third character tries to start out[2] in a two-byte
                            // array. That throws, and the catch below returns the two completed
                            // bytes.
                            out[ienc] = (byte) (p << 6);
                            break;
                        case 3:
                            out[ienc++] |= (byte) (p & 0x3f);
                            break;
                    }
                }
                return out;
            } catch (ArrayIndexOutOfBoundsException e) {
                return out;
            }
        }
    }
}
