package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;

import d1.r_2;

import java.util.List;

public class ListStateAdapter extends r_2 {

    /**
     * Java variables
     */
    private List fragments;

    public ListStateAdapter(q_2 fm) {
        super(fm);
    }

    // The number of fragments in the list
    @Override
    public int c() {
        return fragments.size();
    }

    // Return the fragment at the given position
    @Override
    public Fragment q(int position) {
        return (Fragment)fragments.get(position);
    }

    // Set the fragments in the adapter
    public void setFragments(List fragments) {
        this.fragments = fragments;
        i();
    }

}
