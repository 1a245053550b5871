/*
 * Single cached value as returned by a cache lookup.
 */
package com.ralsarex.appframework.cache;

/**
 * 缓存元素
 */
public interface ICacheElement
{
	public Object getValue();
}
