/*
 * Shows three fixed pages. Their titles come from the titles array, and their fragments are the
 * three passed to the constructor, returned for positions 0, 1 and 2.
 */
package app.essay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

public class GuidePagerAdapter extends FragmentPagerAdapter {
	private String[] titles = { "Tests", "Notes", "Vocabulary" };
	private Fragment testsFragment,notesFragment,vocabularyFragment;

	public GuidePagerAdapter(FragmentManager fm, Fragment testsfm, Fragment notesfm, Fragment vocfm ) {
		super(fm);
		this.testsFragment = testsfm;
		this.notesFragment = notesfm;
		this.vocabularyFragment = vocfm;
	}
	@Override
	public int getCount() {
		// The count follows titles, so the array and the cases in getItem have to grow together.
		return titles.length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	@Override
	public Fragment getItem(int index) {
		switch(index){
		case 0:
			return testsFragment;
		case 1: 
			return notesFragment;
		case 2: 
			return vocabularyFragment;
		default:
			return null;
		}
	}
}
