package com.cyneza.managers.layout;

import androidx.fragment.app.Fragment;

import com.meltenex.bcubeappcore.managers.BKMFactory;
import com.cyneza.managers.Constants;
import com.cyneza.utils.LayoutFragment;

import java.util.HashMap;

/**
 * Creates the fragment of a layout id (Constants layout maps) with its layout data.
 */
public class LayoutFactory {

	/**
	 * @param layoutId layout id, ie: Constants.LAYOUT_ID_NEWS_LIST
	 * @param datas layout params; its "DATA" entry is the layout's additional data
	 * @return the layout fragment, or null if the layout id has no fragment
	 */
	public static Fragment getLayoutFragment(String layoutId, HashMap<String, String> datas) {
		Class<?> layoutClass = BKMFactory.getClassFromString(Constants.getLayoutClassName(layoutId));
		if (layoutClass == null || !AbstractLayoutFragment.class.isAssignableFrom(layoutClass)) {
			return null;
		}

		AbstractLayoutFragment fragment = (AbstractLayoutFragment) BKMFactory.getInstanceOfClass(layoutClass);
		if (fragment == null) {
			return null;
		}

		fragment.layoutId = layoutId;
		if (datas != null) {
			fragment.layoutParams = datas;
			if (datas.get(LayoutFragment.DATA) != null) {
				fragment.datas = datas.get(LayoutFragment.DATA);
			}
			if (fragment instanceof LayoutFragment) {
				((LayoutFragment) fragment).setDatas(datas);
			}
		}
		return fragment;
	}
}
