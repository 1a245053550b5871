package com.ralsarex.component;

/**
 * 业务Bean基类
 */
public class AppBean
{
}
