package cn.evlenix.yuntumizhi.fragment;

import android.support.v4.app.Fragment;

/**
 * Creates the tab fragments from their FRAGMENT_TAG, which is the fragment's class name. Every
 * call returns a new instance, so one tag can fill several tabs (CarFriendActivity does).
 */
public class FragmentFactory {

	public static Fragment getFragmentByTag(String tag) {
		try {
			// The tag must be a full class name with a public no-argument constructor. A class
			// that is not a Fragment fails the cast with a ClassCastException, which is not
			// wrapped.
			return (Fragment) Class.forName(tag).newInstance();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No fragment for tag " + tag, e);
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("Cannot create fragment " + tag, e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot create fragment " + tag, e);
		}
	}
}
