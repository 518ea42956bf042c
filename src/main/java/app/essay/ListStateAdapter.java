package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ListStateAdapter extends FragmentPagerAdapter {

    /**
     * Java variables
     */
    private List fragments;

    public ListStateAdapter(FragmentManager fm) {
        super(fm);
    }

    // The number of fragments in the list
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Return the fragment at the given position
    @Override
    public Fragment getItem(int position) {
        return (Fragment)fragments.get(position);
    }

    // Set the fragments in the adapter
    public void setFragments(List fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}
