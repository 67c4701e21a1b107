/*
 * Keeps a list of typed-in account names with passwords and last-use times in one preference
 * string under the key yyh_saved_input_account_info. Entries are joined by ";" and each holds
 * name, password and time joined by "-". The text fields are escaped so they can contain either
 * separator. loadSavedAccounts reads and sorts the list, saveAccount merges one account into it,
 * and saveAccounts writes the whole list back, so each save is a full read-modify-write.
 */
package com.selrovan.usersdk.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.account.login.PreferenceHelper;

public class SavedAccount {
    private static final String SEPARATOR = ";";
    private static final String EXT_SEPARATOR = "-";

    public String accountName;
    public String password;
    private long lastUsedTime;

    public SavedAccount(String accountName, String password, long lastUsedTime) {
        this.accountName = accountName;
        this.password = password;
        this.lastUsedTime = lastUsedTime;
    }

    /**
     * Returns null, not an empty list, when nothing is stored. A malformed entry, such as one with
     * fewer than three fields or a non-numeric time, is printed and dropped while the rest load.
     */
    public static List<SavedAccount> loadSavedAccounts(Context context) {
        String accountsStr = PreferenceHelper.getString(context, "yyh_saved_input_account_info", "");
        List<SavedAccount> savedAccounts = null;
        if (!TextUtils.isEmpty(accountsStr)) {
            String[] entries = accountsStr.split(SEPARATOR);
            savedAccounts = new ArrayList<SavedAccount>();

            for (String entry : entries) {
                try {
                    String[] fields = entry.split(EXT_SEPARATOR);
                    // Uri.decode undoes escape, so a stored "a%2Db" comes back as "a-b".
                    SavedAccount account = new SavedAccount(Uri.decode(fields[0]),
                            Uri.decode(fields[1]), Long.valueOf(fields[2]));
                    savedAccounts.add(account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Collections.sort(savedAccounts, new SavedAccountComparator());
        }
        return savedAccounts;
    }

    public static void saveAccount(Context context, SavedAccount account) {
        if (account != null) {
            List<SavedAccount> savedAccounts = loadSavedAccounts(context);
            boolean addNew = true;
            if (savedAccounts != null && savedAccounts.size() > 0) {
                for (SavedAccount savedAccount : savedAccounts) {
                    // Matching goes through equals, which compares accountName only. Re-saving a
                    // name therefore updates its password and time in place instead of adding a
                    // duplicate.
                    if (account.equals(savedAccount)) {
                        savedAccount.lastUsedTime = account.lastUsedTime;
                        savedAccount.password = account.password;
                        addNew = false;
                        break;
                    }
                }
            } else {
                savedAccounts = new ArrayList<SavedAccount>();
            }
            if (addNew) {
                savedAccounts.add(account);
            }
            // Order is kept as loaded, newest first, with a new account appended at the end; the
            // next load re-sorts anyway.
            saveAccounts(context, savedAccounts);
        }
    }

    public static void saveAccounts(Context context, List<SavedAccount> accounts) {
        StringBuilder accountsStr = new StringBuilder();
        if (accounts != null && accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                SavedAccount account = accounts.get(i);
                accountsStr.append(escape(account.accountName)).append(EXT_SEPARATOR)
                        .append(escape(account.password)).append(EXT_SEPARATOR)
                        .append(account.lastUsedTime);

                // The separator goes only between entries, so two entries give "a-p-100;b-q-200".
                if (i != accounts.size() - 1) {
                    accountsStr.append(SEPARATOR);
                }
            }
        }
        PreferenceHelper.putString(context, "yyh_saved_input_account_info", accountsStr.toString());
    }

    // Percent-escapes the separators, so a name or password may hold them; Uri.decode reads it back
    private static String escape(String value) {
        // "%" is replaced first so the "%" signs added for "-" and ";" are not escaped again; e.g.
        // "a-b;c" becomes "a%2Db%3Bc".
        return value.replace("%", "%25").replace(EXT_SEPARATOR, "%2D").replace(SEPARATOR, "%3B");
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SavedAccount) {
            return this.accountName.equals(((SavedAccount) o).accountName);
        }
        return super.equals(o);
    }

    // Most recently used first
    public static class SavedAccountComparator implements Comparator<SavedAccount> {
        @Override
        public int compare(SavedAccount lhs, SavedAccount rhs) {
            // Equal times compare as 0, and Collections.sort is stable, so such entries keep their
            // stored order.
            if (lhs.lastUsedTime > rhs.lastUsedTime) {
                return -1;
            } else if (lhs.lastUsedTime < rhs.lastUsedTime) {
                return 1;
            }
            return 0;
        }
    }
}
