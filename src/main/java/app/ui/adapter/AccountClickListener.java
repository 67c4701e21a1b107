/*
 * Handles taps on account rows. The delete icon removes that account from the adapter's list,
 * refreshes the rows, saves the shortened list and reports when it becomes empty. The name view
 * passes that account's name and password to the listener.
 */
package app.ui.adapter;

import app.sdk.core.ResourceUtil;

import android.view.View;

import com.selrovan.usersdk.model.SavedAccount;

class AccountClickListener implements View.OnClickListener {
    final AccountAdapter adapter;

    AccountClickListener(AccountAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getViewId(view.getContext(),
                "iv_delete")) {
            // The tag is unboxed to int so remove(int) deletes by index, not by value;
            // notifyDataSetChanged then rebinds every row's tag.
            int position = (int) view.getTag();
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
            SavedAccount.saveAccounts(view.getContext(), adapter.items);
            if (adapter.items.size() == 0 && adapter.listener != null)
                adapter.listener.onEmpty();
        } else if (view.getId() == ResourceUtil.getViewId(view.getContext(),
                "tv_account")) {
            if (adapter.listener != null) {
                int position = (int) view.getTag();
                adapter.listener.onAccountClick(
                        adapter.items.get(position).accountName,
                        adapter.items.get(position).password);
            }
        }
    }
}
