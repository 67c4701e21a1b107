/*
 * Keeps the login ticket in DES-encrypted UTF-8 JSON files under the hidden ".sys_prefer"
 * directory on external storage, outside the app's private storage, and reads a channel value from
 * a second file there. saveTicket writes {"ticket": ...}, loadTicket decrypts the file and reads
 * that field, and removeTicketFromStorage rewrites the file without it. All file access goes
 * through readFile and writeFile, which need mounted external storage. Failures are printed and
 * turned into false or null rather than thrown.
 */
package app.account.login;

import app.sdk.core.DesCipher;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketStorage {

    /**
     * Removes only the ticket key and writes the remaining fields back, so a file holding
     * {"ticket":"t1"} is rewritten as {}. A missing or empty file, text that is not JSON, or
     * unmounted storage leaves the file unchanged.
     */
    static void removeTicketFromStorage() {
        String fileName = "illidan.sr";
        byte[] bytes = null;

        try {
            bytes = readFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bytes != null && bytes.length > 0) {
            bytes = DesCipher.decryptBytes(bytes);

            String text = null;
            try {
                text = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (text != null) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (obj != null) {
                    obj.remove("ticket");
                    byte[] jsonBytes = null;
                    try {
                        jsonBytes = obj.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (jsonBytes != null) {
                        byte[] encrypted = DesCipher.encryptBytes(jsonBytes);
                        try {
                            writeFile(fileName, encrypted);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the directory and file when missing and overwrites any existing content. Throws
     * IOException when external storage is not mounted, so callers can report failure.
     */
    private static void writeFile(String path, byte[] data) throws IOException {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer/" + path);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(data);
            }
        } else {
            throw new IOException("external storage is not mounted");
        }
    }

    /**
     * 读取文件内容
     *
     * @param path 文件名
     * @return byte[] 二进制流
     * @throws IOException IO异常
     */
    private static byte[] readFile(String path) throws IOException {
        // Returns null rather than an empty array when storage is unmounted or the file does not
        // exist, so callers check for both null and length 0.
        byte[] buffer = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer/" + path);
            if (file.exists()) {
                try (FileInputStream fin = new FileInputStream(file)) {
                    buffer = new byte[fin.available()];
                    fin.read(buffer);
                }
            }
        }
        return buffer;
    }

    /**
     * 保存ticket
     */
    static boolean saveTicket(String ticket) {
        // Replaces the whole file with a JSON object holding only the ticket, so any other fields
        // are dropped; "abc" is stored as the encryption of {"ticket":"abc"}. Returns false for an
        // empty ticket or a failed write.
        if (TextUtils.isEmpty(ticket)) {
            return false;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        byte[] jsonBytes = null;
        try {
            jsonBytes = json.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        byte[] bytes = DesCipher.encryptBytes(jsonBytes);

        String fileName = "illidan.sr";

        try {
            writeFile(fileName, bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads the channel from its own file. Any exception while reading, decrypting or parsing is
     * caught and yields null, while a file without the key yields an empty string from optString.
     */
    public static String loadChannel() {
        String fileName = "hjxtyo.sr";
        byte[] bytes = null;
        try {
            bytes = readFile(fileName);
            if (bytes != null && bytes.length > 0) {
                bytes = DesCipher.decryptBytes(bytes);

                String text = new String(bytes, "utf-8");
                JSONObject obj = new JSONObject(text);
                return obj.optString("channel");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 从持久化存储中读取ticket
     */
    static String loadTicket() {
        String fileName = "illidan.sr";
        byte[] bytes = null;
        try {
            bytes = readFile(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Stays null when the file is missing, empty or not JSON. It becomes an empty string when
        // the JSON has no ticket field, because optString returns "" for a missing key.
        // AccountManager passes either value on unchanged.
        String ticket = null;
        if (bytes != null && bytes.length > 0) {
            bytes = DesCipher.decryptBytes(bytes);

            String text = null;
            try {
                text = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (text != null) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (obj != null) {
                    ticket = obj.optString("ticket");
                }
            }
        }
        return ticket;
    }
}
