package com.ralsarex.rule;

import com.ralsarex.component.AppSafePage;

/**
 * 规则基类
 *
 */
public abstract class BaseRuleSafePage extends AppSafePage {
	
}
