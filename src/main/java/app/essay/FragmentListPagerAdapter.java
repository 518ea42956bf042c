package app.essay;

import androidx.fragment.app.i_2;
import androidx.fragment.app.q_2;

import d1.r_2;

import java.util.List;

public class FragmentListPagerAdapter extends r_2{
    /**
     * Null until setFragments is called, so c() and q() throw NullPointerException before then.
     */
    private List fragments;
    public FragmentListPagerAdapter(q_2 fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public i_2 q(int index) {
        return (i_2) fragments.get(index);
    }

    public List getFragments() {
        return fragments;
    }

    public void setFragments(List fragments) {
        // The list itself is stored, so later changes to it are seen by c() and q().
        this.fragments = fragments;
        i();
    }
}
