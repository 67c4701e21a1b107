/*
 * Serves a fixed array of fragments as pager pages. FragmentPagerAdapter calls getItem only for
 * pages its fragment manager does not already hold, and a null array gives no pages.
 */
package app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public TabPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.length : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments[position] : null;
    }
}
