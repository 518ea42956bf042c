package app.essay;

import androidx.fragment.app.i_2;
import androidx.fragment.app.q_2;

import d1.r_2;

public class GuidePagerAdapter extends r_2 {
	/**
	 * These titles and the cases in q share positions 0 to 2. c() returns this length, so a title
	 * without a matching case gives a null page.
	 */
	private String[] titles = { "Tests", "Notes", "Vocabulary" };
	private i_2 testsFragment,notesFragment,vocabularyFragment;

	public GuidePagerAdapter(q_2 fm, i_2 testsfm, i_2 notesfm, i_2 vocfm ) {
		super(fm);
		this.testsFragment = testsfm;
		this.notesFragment = notesfm;
		this.vocabularyFragment = vocfm;
	}
	@Override
	public int c() {
		return titles.length;
	}
	/**
	 * Any position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	@Override
	public CharSequence e(int position) {
		return titles[position];
	}
	@Override
	public i_2 q(int index) {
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
