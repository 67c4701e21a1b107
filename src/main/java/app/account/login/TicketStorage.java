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

    static void removeTicketFromStorage() {
        String kl = "illidan.sr";
        byte[] bytes = null;

        try {
            bytes = readFile(kl);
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
                    byte[] finalBytes = null;
                    try {
                        finalBytes = obj.toString().getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (finalBytes != null) {
                        byte[] bytes1 = DesCipher.encryptBytes(finalBytes);
                        try {
                            writeFile(kl, bytes1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private static void writeFile(String path, byte[] data) throws IOException {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dirDir = new File(Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer");
            if (!dirDir.exists()) {
                dirDir.mkdirs();
            }
            File wOF = new File(Environment.getExternalStorageDirectory().getPath() + "/.sys_prefer/" + path);
            if (!wOF.exists()) {
                wOF.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(wOF)) {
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
        if (TextUtils.isEmpty(ticket)) {
            return false;
        }

        JSONObject checked = new JSONObject();
        try {
            checked.put("ticket", ticket);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        byte[] final2 = null;
        try {
            final2 = checked.toString().getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        byte[] bytes = DesCipher.encryptBytes(final2);

        String key = "illidan.sr";

        try {
            writeFile(key, bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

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
        String key = "illidan.sr";
        byte[] bytes = null;
        try {
            bytes = readFile(key);
        } catch (IOException e) {
            e.printStackTrace();
        }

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
