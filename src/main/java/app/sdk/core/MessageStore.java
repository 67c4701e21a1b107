/*
 * Stores notices and private messages in two SQLite tables through MessageDbHelper. Each row is
 * tagged with the current account's user name in the "ticket" column, so readers return only that
 * account's rows. Deletion is soft: rows get isDelete = 1 and the list readers skip them. The mark
 * methods match on message id alone, across every account's rows. Inserts stamp a "MM-dd HH:mm"
 * string that readers copy into the model's url or link field, and read state into type or status.
 */
package app.sdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.account.login.AccountManager;
import app.account.login.MessageDbHelper;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.Notice;
import com.selrovan.usersdk.model.PrivateMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageStore {
    /**
     * Created on the first getInstance call. Only that call's context reaches MessageDbHelper, and
     * later calls ignore their argument.
     */
    private static MessageStore instance;

    private MessageDbHelper dbHelper;

    private MessageStore(Context context) {
        dbHelper = new MessageDbHelper(context);
    }

    public static MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore(context);
        }

        return instance;
    }


    /**
     * Sets isDelete to 1 on every notify_tb row whose nid equals the notice id, turning the long
     * into a string for the bind argument. Returns the number of rows changed, or 0 when none
     * match.
     */
    public int markNotifyDeleted(Notice notify) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        return db.update("notify_tb", values, "nid=?",
                new String[]{notify.id + ""});
    }

    /**
     * Same soft delete for letter_tb, matched on mid.
     */
    public int markLetterDeleted(PrivateMessage letter) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDelete", 1);
        return db.update("letter_tb", values, "mid=?",
                new String[]{letter.mid + ""});
    }

    /**
     * Returns the last row the unordered query yields for the current user, including rows already
     * marked deleted. The time column lands in url, isRead in type, and isDelete in flag. Returns
     * null when no account is held or the user has no rows.
     */
    Notice getLatestNotify() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Account account = AccountManager.getAccount();
        if (account == null) {
            return null;
        }

        String userName = account.userName;
        Cursor cursor = db.query("notify_tb", null,
                "ticket=?", new String[]{userName}, null, null, null);
        if (cursor.moveToLast()) {
            Notice latest = new Notice();
            latest.content = cursor.getString(cursor
                    .getColumnIndex("content"));
            latest.title = cursor.getString(cursor
                    .getColumnIndex("title"));
            latest.id = cursor.getLong(cursor.getColumnIndex("nid"));
            latest.url = cursor.getString(cursor.getColumnIndex("time"));
            latest.type = cursor.getInt(cursor
                    .getColumnIndex("isRead"));
            latest.flag = cursor.getInt(cursor
                    .getColumnIndex("isDelete"));
            cursor.close();
            return latest;
        }
        cursor.close();

        return null;
    }

    /**
     * Returns -1 when no account is held and 0 otherwise; the result of db.insert does not change
     * the return value. The new row starts unread and not deleted. Nothing here checks for an
     * existing row with the same nid.
     */
    int insertNotify(Notice notify) {
        Account account = AccountManager.getAccount();

        if (account == null) {
            return -1;
        }

        String userName = account.userName;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ticket", userName);
        values.put("isRead", 0);
        values.put("isDelete", 0);
        values.put("content", notify.content);
        values.put("title", notify.title);
        values.put("nid", notify.id);

        // Locale.US keeps the digits ASCII. The stamp has no year, so it cannot order rows across
        // years.
        String timeString = new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date());
        values.put("time", timeString);
        db.insert("notify_tb", "id", values);

        return 0;
    }

    /**
     * Same flow as insertNotify, with sublink, subtitle and mid stored instead of title and nid.
     */
    int insertLetter(PrivateMessage letter) {
        Account account = AccountManager.getAccount();

        if (account == null) {
            return -1;
        }

        String userName = account.userName;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ticket", userName);
        values.put("isRead", 0);
        values.put("isDelete", 0);
        values.put("content", letter.content);
        values.put("sublink", letter.sublink);
        values.put("subtitle", letter.subtitle);
        values.put("mid", letter.mid);
        String timeString = new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date());
        values.put("time", timeString);
        db.insert("letter_tb", "id", values);

        return 0;
    }

    /**
     * Same selection as getLatestNotify, deleted rows included. Here the time goes into link,
     * isRead into status and isDelete into isDelete.
     */
    PrivateMessage getLatestLetter() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Account account = AccountManager.getAccount();
        if (account == null) {
            return null;
        }
        String userName = account.userName;

        Cursor cursor = db.query("letter_tb", null,
                "ticket=?", new String[]{userName}, null, null, null);
        if (cursor.moveToLast()) {
            PrivateMessage latest = new PrivateMessage();
            latest.content = cursor.getString(cursor
                    .getColumnIndex("content"));
            latest.subtitle = cursor.getString(cursor
                    .getColumnIndex("subtitle"));
            latest.sublink = cursor.getString(cursor
                    .getColumnIndex("sublink"));
            latest.mid = cursor.getLong(cursor.getColumnIndex("mid"));
            latest.link = cursor.getString(cursor.getColumnIndex("time"));
            latest.status = cursor.getInt(cursor
                    .getColumnIndex("isRead"));
            latest.isDelete = cursor.getInt(cursor
                    .getColumnIndex("isDelete"));
            cursor.close();
            return latest;
        }
        cursor.close();

        return null;
    }


    /**
     * Sets isRead to 1 on every letter_tb row with this mid, whatever its ticket, and returns the
     * count changed.
     */
    public int markLetterRead(PrivateMessage letter) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isRead", 1);
        return db.update("letter_tb", values, "mid=?",
                new String[]{letter.mid + ""});
    }


    /**
     * Reads the whole table and filters by ticket while iterating, in table order. An empty ticket
     * or an empty user name matches nothing. With no account, the new empty list is returned
     * before any query runs.
     */
    public List<PrivateMessage> getLetters() {

        List<PrivateMessage> letters = new ArrayList<PrivateMessage>();

        Account account = AccountManager.getAccount();
        if (account == null) {
            return letters;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("letter_tb", null,
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            String ticket = cursor.getString(cursor
                    .getColumnIndex("ticket"));
            String userName = account.userName;

            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(userName) && TextUtils.equals(ticket, userName)) {
                PrivateMessage letter = new PrivateMessage();
                letter.content = cursor.getString(cursor
                        .getColumnIndex("content"));
                letter.subtitle = cursor.getString(cursor
                        .getColumnIndex("subtitle"));
                letter.sublink = cursor.getString(cursor
                        .getColumnIndex("sublink"));
                letter.mid = cursor.getLong(cursor
                        .getColumnIndex("mid"));
                letter.link = cursor.getString(cursor
                        .getColumnIndex("time"));
                letter.status = cursor.getInt(cursor
                        .getColumnIndex("isRead"));
                letter.isDelete = cursor.getInt(cursor
                        .getColumnIndex("isDelete"));

                if (letter.isDelete != 1) {//未删除
                    letters.add(letter);
                }
            }
        }
        cursor.close();

        return letters;
    }


    /**
     * Same flow as getLetters over notify_tb. Any flag value other than 1 counts as not deleted.
     */
    public List<Notice> getNotifies() {
        List<Notice> notifies = new ArrayList<Notice>();

        Account account = AccountManager.getAccount();
        if (account == null) {
            return notifies;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cur = db.query("notify_tb", null,
                null, null, null, null, null);
        while (cur.moveToNext()) {
            String ticket = cur.getString(cur
                    .getColumnIndex("ticket"));
            String userName = account.userName;

            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(userName) && TextUtils.equals(ticket, userName)) {
                Notice notify = new Notice();
                notify.content = cur.getString(cur
                        .getColumnIndex("content"));
                notify.title = cur.getString(cur
                        .getColumnIndex("title"));
                notify.id = cur.getLong(cur
                        .getColumnIndex("nid"));
                notify.url = cur.getString(cur
                        .getColumnIndex("time"));
                notify.type = cur.getInt(cur
                        .getColumnIndex("isRead"));
                notify.flag = cur.getInt(cur
                        .getColumnIndex("isDelete"));

                if (notify.flag != 1) {//未删除
                    notifies.add(notify);
                }
            }
        }
        cur.close();

        return notifies;
    }

}
