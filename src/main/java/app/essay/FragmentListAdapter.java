/*
 * Pager adapter that serves fragments from a list given through setFragments. getCount and getItem
 * read that list, so it must be set before the pager asks for pages.
 */
package app.essay;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentListAdapter extends FragmentPagerAdapter {

    /**
     * Raw List; each item is cast to Fragment in getItem.
     */
    private List fragments;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) fragments.get(i);
    }

    public void setFragments(List fragments){
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
