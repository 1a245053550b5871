/*
 * HashMap-backed IData whose getString converts any stored value with toString. It returns null,
 * or the given default, when the key is absent or mapped to null.
 */
package com.ralsarex.appframework.data;

import java.util.HashMap;

/**
 * 数据对象
 */
public class DataMap extends HashMap<String, Object> implements IData
{
	private static final long serialVersionUID = 1L;

	@Override
	public String getString(String name)
	{
		Object value = get(name);
		return value == null ? null : value.toString();
	}

	@Override
	public String getString(String name, String defaultValue)
	{
		Object value = get(name);
		return value == null ? defaultValue : value.toString();
	}
}
