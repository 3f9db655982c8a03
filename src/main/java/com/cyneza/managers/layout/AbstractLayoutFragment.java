/*
 * Fragment base carrying a layout id, a string parameter map and a data string, each initialised
 * non-null.
 */
package com.cyneza.managers.layout;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class AbstractLayoutFragment extends Fragment {
	
	public String layoutId = "";
	public HashMap<String, String> layoutParams = new HashMap<String, String>();
	public String datas = "";

}
