package com.ralsarex.rule;

import com.ralsarex.component.AppPage;

/**
 * 规则基类
 *
 */
public abstract class BaseRulePage extends AppPage {

}
