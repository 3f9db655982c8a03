package com.meltenex.bcubeappcore.beans;

public class BKMBeanObject {
	/**
	 * The shown fromJson never fills this field.
	 */
	public String mJsonBean = null; // Json response origen
}
