/*
 * An SQLite helper for the database "msg_db" at schema version 2. On first open it creates two
 * message tables: notify_tb for notifications with nid, and letter_tb for letters with sublink,
 * mid and subtitle. Both tables share the same base columns, including ticket, time and read and
 * delete flags stored as text.
 */
package app.account.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

    public MessageDbHelper(Context context) {
        super(context, "msg_db", null, 2);
    }

    /**
     * Runs only when the database file does not yet exist, so changing these statements has no
     * effect on installs that already have it. SQLite ignores the declared sizes: char columns get
     * text affinity and float columns real affinity.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        String createNotify = "CREATE TABLE notify_tb (\n" +
                "  id integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "  message varchar(128),\n" +
                "  hasData char(128),\n" +
                "  ticket char(128),\n" +
                "  content char(128),\n" +
                "  time char(128),\n" +
                "  isRead char(128),\n" +
                "  isDelete char(128),\n" +
                "  status varchar(128),\n" +
                "  title char(128),\n" +
                "  nid float(128)\n" +
                ");";
        db.execSQL(createNotify);

        String createLetter = "CREATE TABLE letter_tb (\n" +
                "  id integer PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                "  message varchar(128),\n" +
                "  hasData char(128),\n" +
                "  ticket char(128),\n" +
                "  content char(128),\n" +
                "  time char(128),\n" +
                "  isRead char(128),\n" +
                "  isDelete char(128),\n" +
                "  status varchar(128),\n" +
                "  sublink char(128),\n" +
                "  mid float(128),\n" +
                "  subtitle char(128)\n" +
                ");";

        db.execSQL(createLetter);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


}
