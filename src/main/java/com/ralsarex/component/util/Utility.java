package com.ralsarex.component.util;

/**
 * 工具类，规则脚本默认导入
 */
public class Utility
{
}
