/*
 * Shows a dialog listing the saved accounts other than the one signed in, with a close icon and a
 * hint when nothing is left to list. The inner adapter reads the dialog's accounts field directly,
 * so setAccounts only replaces that list and calls notifyDataSetChanged. Callers attach an item
 * click listener and map a clicked position back to an Account through getAccount, which indexes
 * the same list the adapter shows.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovan.usersdk.model.Account;

import app.account.login.AccountManager;
import app.sdk.core.DisplayUtils;
import app.sdk.core.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountListDialog extends Dialog {

    private ListView listView;
    private TextView emptyHint;
    private AccountAdapter adapter;
    private List<Account> accounts;

    public AccountListDialog(Activity activity, int orientation) {
        super(activity, ResourceUtil.getStyleId(activity, "YYHAlertDialog"));
        // Landscape gets the DisplayUtils dialog params; every other orientation value, portrait
        // or sensor modes included, gets the wide params.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            addContentView(createContentView(), DisplayUtils.getDialogLayoutParams(activity));
        } else {
            addContentView(createContentView(), DisplayUtils.getWideLayoutParams(activity));
        }
    }

    private View createContentView() {
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "yyh_widget_little_dialog"), null);
        ImageView closeBtn = (ImageView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        listView = (ListView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_listView"));
        emptyHint = (TextView) dialogView.findViewById(ResourceUtil.getViewId(getContext(), "yyh_dialog_empty_hint"));
        adapter = new AccountAdapter(getContext());
        // Assigned before setAdapter because ListView calls getCount on attach, and getCount
        // dereferences this list.
        accounts = new ArrayList<Account>();
        listView.setAdapter(adapter);
        closeBtn.setOnClickListener(new ListCloseListener(this));

        return dialogView;
    }

    /**
     * Positions index the filtered list, so they match the row positions the item click listener
     * receives; an out-of-range position throws from List.get.
     */
    public Account getAccount(int position) {
        return accounts.get(position);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored rather than clearing one already set.
        if (listener != null && listView != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    public void setAccounts(List<Account> accounts) {
        // When the list is null or no account is signed in, nothing changes and the dialog keeps
        // its previous list.
        if (accounts != null) {
            Account current = AccountManager.getAccount();
            if (current != null) {
                // the current account is not listed
                Iterator<Account> iterator = accounts.iterator();
                // Removing through the iterator lets the caller's list shrink during the walk
                // without a ConcurrentModificationException. Matching is by ticket with null-safe
                // TextUtils.equals, so every entry sharing the current ticket is dropped,
                // duplicates included.
                while (iterator.hasNext()) {
                    Account account = iterator.next();
                    if (TextUtils.equals(account.ticket, current.ticket)) {
                        iterator.remove();
                    }
                }

                this.accounts = accounts;
                if (this.accounts.size() > 0) {
                    emptyHint.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds no copy of its own, so replacing the outer field plus notifyDataSetChanged is enough
     * to refresh the rows.
     */
    private class AccountAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        AccountAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Account getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Account account = accounts.get(position);
            AccountViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceUtil.getLayoutId(parent.getContext(), "yyh_item_little_num"),
                        parent, false);
                holder = new AccountViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(ResourceUtil.getViewId(parent.getContext(), "tv_account"));
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }
            // Falls back to userName when nickName is null or empty; nickName "" with userName
            // "abc" shows "abc".
            String nickName = TextUtils.isEmpty(account.nickName) ? account.userName : account.nickName;
            holder.nameView.setText(nickName);
            return convertView;
        }

        class AccountViewHolder {
            TextView nameView;
        }
    }
}
