/*
 * Tests reading a channel config from a block appended to an APK file, and parsing that config.
 * The helper builds the file as arbitrary body bytes, then the payload, its two-byte little-endian
 * length, an encrypted flag, a version string with its own two-byte length, and the MCPT marker
 * last. Encrypted payloads use DES in CBC mode with PKCS5 padding under the shared password, which
 * readChannel also receives. The config tests cover case-insensitive key lookup and the numeric
 * version.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel block at the end of the APK, and the config it holds. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDecoderTest {

    private static final String PASSWORD = "CHANNEL_KEY_PLACEHOLDER";

    private static File apkWithBlock(byte[] payload, int encrypted, String version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("PK-apk-body".getBytes(StandardCharsets.UTF_8));
        out.write(payload);
        // Low byte then high byte: a 300-byte payload writes 44 then 1. write keeps only the low 8
        // bits, so lengths must fit in 16 bits.
        out.write(payload.length & 0xff);
        out.write(payload.length >> 8);
        // One byte: 1 marks a DES-encrypted payload and 0 a plain one.
        out.write(encrypted);
        byte[] versionBytes = version.getBytes(StandardCharsets.UTF_8);
        out.write(versionBytes);
        out.write(versionBytes.length & 0xff);
        out.write(versionBytes.length >> 8);
        // The marker ends the file, so the fields before it can be found from the end by their
        // trailing lengths.
        out.write("MCPT".getBytes(StandardCharsets.UTF_8));
        File apk = File.createTempFile("channel", ".apk");
        Files.write(apk.toPath(), out.toByteArray());
        return apk;
    }

    private static byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The key comes from the password's UTF-8 bytes, and DESKeySpec needs at least 8 of them
        // and uses only the first 8.
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(PASSWORD.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(new byte[]{1, 3, 1, 4, 5, 2, 0, 1}));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsEncryptedAndPlainBlocksOfVersionOnePointOne() throws Exception {
        String json = "{\"version\":\"2\",\"SelroVanChannel\":\"store-7\"}";
        // The same JSON is sent both ways: flag 1 with DES bytes and flag 0 with raw UTF-8 must
        // both return exactly the original text.
        assertEquals(json, ChannelDecoder.readChannel(apkWithBlock(encrypt(json), 1, "1.1"), PASSWORD));
        assertEquals(json, ChannelDecoder.readChannel(apkWithBlock(json.getBytes(StandardCharsets.UTF_8), 0, "1.1"), PASSWORD));
    }

    @Test
    public void otherVersionOrNoMarkerGivesNull() throws Exception {
        byte[] json = "{\"a\":\"b\"}".getBytes(StandardCharsets.UTF_8);
        // A well-formed block with version 1.0 still gives null, and so does a file with no marker
        // at all.
        assertNull(ChannelDecoder.readChannel(apkWithBlock(json, 0, "1.0"), PASSWORD));
        File plain = File.createTempFile("plain", ".apk");
        Files.write(plain.toPath(), "just an apk body".getBytes(StandardCharsets.UTF_8));
        assertNull(ChannelDecoder.readChannel(plain, PASSWORD));
    }

    @Test
    public void configLooksUpKeysIgnoringCase() throws JSONException {
        ChannelConfig config = ChannelConfig.parse("{\"version\":\"3\",\"SelroVanChannel\":\"store-7\"}");
        assertEquals(3, config.version);
        // Lookup ignores case, so selrovanchannel finds SelroVanChannel, and the version string
        // "3" is parsed into the int 3.
        assertEquals("store-7", config.getValue("selrovanchannel"));
        assertNull(config.getValue("other"));
        // The version key is not returned by getValue, and a config with no version at all parses
        // to null.
        assertNull(ChannelConfig.parse("{\"version\":\"1\"}").getValue("version"));
        assertNull(ChannelConfig.parse("{}"));
    }
}
