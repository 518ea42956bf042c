/*
 * Supplies three fixed fragments to a pager, in the order answer, main ideas, key words, with tab
 * titles taken from an array that setTitles can replace.
 */
package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

public class ThreeTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Java variables
     */
    private Fragment answerFragment;
    private Fragment mainIdeasFragment;
    private Fragment keyWordsFragment;
    /**
     * getPageTitle indexes this array directly, so a replacement must hold at least three entries.
     * Otherwise, positions past its end throw ArrayIndexOutOfBoundsException.
     */
    private String[] titles = {"Answer", "Main ideas", "Key words"};

    public ThreeTabPagerAdapter(FragmentManager fm, Fragment fragment1,
                                 Fragment fragment2,
                                 Fragment fragment3) {
        super(fm);
        answerFragment = fragment1;
        mainIdeasFragment = fragment2;
        keyWordsFragment = fragment3;
    }

    // The number of fragments in the list
    @Override
    public int getCount() {
        // Fixed at three, matching the three cases in getItem.
        return 3;
    }

    // Provide the fragments based on the position
    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return answerFragment;
            case 1:
                return mainIdeasFragment;
            case 2:
                return keyWordsFragment;
            default:
                // Positions outside 0 to 2 return null; the count of 3 keeps the pager within that
                // range.
                return null;
        }
    }

    // Tab titles
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // Set the titles of the tabs
    public void setTitles(String[] titles){
        this.titles = titles;
        // The notify call makes the pager refresh so the new titles appear.
        notifyDataSetChanged();
    }
}
