/*
 * Starts a string-to-string parameter map holding the given method under the key "method".
 */
package com.torsania.music.model;

import java.util.HashMap;

/**
 * Api 构建基本参数
 *
 */
public class ApiBuildMap extends HashMap<String, String> {

	private static final long serialVersionUID = 8287533598891115507L;

	public ApiBuildMap(String method) {
		put("method", method);
	}

}
