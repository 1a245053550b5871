/*
 * Minimal key-value cache contract: lookup, store and removal by key.
 */
package com.ralsarex.appframework.cache;

/**
 * 缓存接口
 */
public interface ICache
{
	public ICacheElement get(Object key);

	public void put(Object key, Object value);

	public boolean remove(Object key);
}
