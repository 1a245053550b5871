package com.ralsarex.component;

/**
 * 页面基类
 */
public abstract class AppPage
{
}
