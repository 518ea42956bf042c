package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q_2;

import d1.r_2;

public class TwoTabPagerAdapter extends r_2 {


    /**
     * Java variables
     */
    private Fragment firstFragment;
    private Fragment secondFragment;

    public TwoTabPagerAdapter(q_2 fm,
                               Fragment fragment1,
                               Fragment fragment2) {
        super(fm);
        firstFragment = fragment1;
        secondFragment = fragment2;
    }

    // The number of fragments in the adapter
    @Override
    public int c() {
        // The count is fixed at 2 to match the two fragments given to the constructor.
        return 2;
    }

    // Return the fragment at the requested index
    @Override
    public Fragment q(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
        }
        // Any position other than 0 or 1 gives null.
        return null;
    }
}
