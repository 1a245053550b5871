package com.ralsarex.component;

/**
 * 安全页面基类
 */
public abstract class AppSafePage
{
}
