/*
 * String-keyed map with accessors that read any value as text.
 */
package com.ralsarex.appframework.data;

import java.util.Map;

/**
 * 数据对象接口
 */
public interface IData extends Map<String, Object>
{
	public String getString(String name);

	public String getString(String name, String defaultValue);
}
