/*
 * Shows exactly two pages, returning the first fragment passed in at position 0 and the second at
 * position 1; any other position gets null.
 */
package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

public class PairPagerAdapter extends FragmentPagerAdapter {
	private Fragment firstFragment,secondFragment;
	public PairPagerAdapter(FragmentManager fm, Fragment fm1, Fragment fm2) {
		super(fm);
		this.firstFragment = fm1;
		this.secondFragment = fm2;
	}
	@Override
	public int getCount() {
		return 2;
	}
	
	@Override
	public Fragment getItem(int index) {
		switch(index){
		case 0:
			return firstFragment;
		case 1: 
			return secondFragment;
		default:
			// Not reached while getCount stays at 2.
			return null;
		}
	}
}
