package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;

import d1.r_2;

import java.util.List;

public class ListPagerAdapter extends r_2 {

    /**
     * There is no default value, so setFragments must be called before the pager is attached.
     */
    private List fragments;

    public ListPagerAdapter(q_2 fm) {
        super(fm);
    }

    // The number of fragments in the list
    @Override
    public int c() {
        // fragments is null until setFragments is called, so c() and q() throw before then.
        return fragments.size();
    }

    // Return the fragment at the requested index
    @Override
    public Fragment q(int position) {
        return (Fragment)fragments.get(position);
    }

    // Set fragments
    public void setFragments(List fragments) {
        this.fragments = fragments;
        i();
    }

}
