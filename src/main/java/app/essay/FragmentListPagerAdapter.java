/*
 * Serves pager pages from a list supplied through setFragments, which must run before the pager
 * asks for its count because the list starts null. Setting a new list tells the pager to refresh.
 */
package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter{
    private List fragments;
    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int index) {
        return (Fragment) fragments.get(index);
    }

    public List getFragments() {
        return fragments;
    }

    public void setFragments(List fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
