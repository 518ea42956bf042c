package app.essay;

import androidx.fragment.app.i_2;
import androidx.fragment.app.q_2;

import d1.r_2;

public class PairPagerAdapter extends r_2 {
	private i_2 firstFragment,secondFragment;
	public PairPagerAdapter(q_2 fm, i_2 fm1, i_2 fm2) {
		super(fm);
		this.firstFragment = fm1;
		this.secondFragment = fm2;
	}
	@Override
	public int c() {
		return 2;
	}
	
	/**
	 * There are always two pages, and any index other than 0 or 1 returns null.
	 */
	@Override
	public i_2 q(int index) {
		switch(index){
		case 0:
			return firstFragment;
		case 1: 
			return secondFragment;
		default:
			return null;
		}
	}
}
