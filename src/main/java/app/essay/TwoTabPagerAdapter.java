/*
 * Supplies two fixed fragments to a pager: the first constructor fragment at position 0 and the
 * second at position 1.
 */
package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

public class TwoTabPagerAdapter extends FragmentPagerAdapter {


    /**
     * Java variables
     */
    private Fragment firstFragment;
    private Fragment secondFragment;

    public TwoTabPagerAdapter(FragmentManager fm,
                               Fragment fragment1,
                               Fragment fragment2) {
        super(fm);
        firstFragment = fragment1;
        secondFragment = fragment2;
    }

    // The number of fragments in the adapter
    @Override
    public int getCount() {
        return 2;
    }

    // Return the fragment at the requested index
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
        }
        // Any position other than 0 or 1 returns null; getCount of 2 keeps the pager from asking
        // for one.
        return null;
    }
}
