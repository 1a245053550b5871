/*
 * Base class giving subclasses shared access to the Common singleton.
 */
package com.ralsarex.component;

import com.ralsarex.appframework.common.Common;

/**
 * 工厂基类
 */
public class AppFactory
{
	protected static Common common = Common.getInstance();
}
