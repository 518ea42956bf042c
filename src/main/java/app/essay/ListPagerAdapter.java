package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ListPagerAdapter extends FragmentPagerAdapter {

    /**
     * There is no default value, so setFragments must be called before the pager is attached.
     */
    private List fragments;

    public ListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // The number of fragments in the list
    @Override
    public int getCount() {
        // fragments is null until setFragments is called, so c() and q() throw before then.
        return fragments.size();
    }

    // Return the fragment at the requested index
    @Override
    public Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }

    // Set fragments
    public void setFragments(List fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}
