/*
 * Supplies the fragments for a ViewPager of emotion pages, with one tab per entry in the title
 * array. getItem builds a fresh fragment and records it in a SparseArray keyed by position, and
 * destroyItem clears that entry again, so the map holds only the pages the pager keeps alive.
 */
package cn.evlenix.yuntumizhi.emotion;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class EmotionAdapter extends FragmentStatePagerAdapter{

    private String[] mTitles;
    private SparseArray<Fragment> mPages;

    public EmotionAdapter(FragmentManager fm,String[] pageTitles) {
        super(fm);
        mPages = new SparseArray<>();
        mTitles = pageTitles;
    }

    /**
     * Only position 0 maps to a fragment type. Whatever is built is stored under its position
     * before it is returned.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = new ClassicFragment();
                break;
        }
        mPages.put(position,fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int index = mPages.indexOfKey(position);
        if (index >= 0) {
            mPages.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
