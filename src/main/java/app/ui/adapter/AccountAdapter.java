/*
 * Feeds saved accounts into list rows, each with the account name and a delete icon. A single
 * AccountClickListener, shared by every row, handles taps on both views. It finds the row from the
 * position stored in each view's tag and calls back through AccountListener. The list and listener
 * fields are package-visible so that click listener can edit the list and notify.
 */
package app.ui.adapter;

import app.sdk.core.ResourceUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovan.usersdk.model.SavedAccount;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    List<SavedAccount> items;
    /**
     * Created once per adapter and shared by all rows; it tells name taps from delete taps by view
     * id.
     */
    private View.OnClickListener clickListener = new AccountClickListener(this);
    AccountListener listener;

    public AccountAdapter(List<SavedAccount> items) {
        this.items = items;
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // at most three saved accounts are shown
        if (items == null) {
            return 0;
        } else {
            // For example, five saved accounts give three rows and two give two.
            return items.size() < 3 ? items.size() : 3;
        }
    }

    @Override
    public SavedAccount getItem(int position) {
        // Positions past the end of the list give null, and getView then leaves that row's views
        // untouched.
        if (items == null || items.size() <= position) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountHolder holder;
        if (convertView == null) {
            holder = new AccountHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtil.getLayoutId(parent.getContext(),
                            "yyh_item_account"), parent,
                    false);
            holder.accountView = (TextView) convertView.findViewById(ResourceUtil.getViewId(parent.getContext(), "tv_account"));
            holder.deleteView = (ImageView) convertView.findViewById(ResourceUtil.getViewId(parent.getContext(), "iv_delete"));
            // The holder kept in the tag lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }

        SavedAccount account = getItem(position);

        if (account != null) {
            // Both views carry the row position so the shared click listener can index back into
            // items.
            holder.accountView.setTag(position);
            holder.accountView.setText(account.accountName);
            holder.accountView.setOnClickListener(clickListener);
            holder.deleteView.setTag(position);
            holder.deleteView.setOnClickListener(clickListener);
        }

        return convertView;
    }

    class AccountHolder {
        TextView accountView;
        ImageView deleteView;
    }

    public interface AccountListener {
        void onEmpty();

        void onAccountClick(String account, String password);
    }
}
