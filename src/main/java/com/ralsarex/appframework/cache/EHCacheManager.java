/*
 * Wraps one process-wide Ehcache CacheManager in a singleton and returns named caches through the
 * ICache interface, so callers never handle Ehcache types. getCache returns null for a name the
 * manager does not know.
 */
package com.ralsarex.appframework.cache;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * EHCache缓存管理，缓存定义见classpath下的ehcache.xml
 */
public class EHCacheManager
{
	private static final EHCacheManager instance = new EHCacheManager();

	private final CacheManager manager = CacheManager.create();

	public static EHCacheManager getInstance()
	{
		return instance;
	}

	public ICache getCache(String name)
	{
		final Ehcache cache = manager.getEhcache(name);
		if (cache == null)
		{
			return null;
		}
		return new ICache()
		{
			@Override
			public ICacheElement get(Object key)
			{
				final Element element = cache.get(key);
				// A miss gives null. A hit gives a lambda that reads the element's object value
				// only when getValue is called.
				return element == null ? null : element::getObjectValue;
			}

			@Override
			public void put(Object key, Object value)
			{
				cache.put(new Element(key, value));
			}

			@Override
			public boolean remove(Object key)
			{
				return cache.remove(key);
			}
		};
	}
}
