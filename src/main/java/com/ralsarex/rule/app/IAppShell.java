package com.ralsarex.rule.app;

import com.ralsarex.appframework.data.IData;
import com.ralsarex.component.PageData;
import com.ralsarex.rule.basic.IRuleShell;

/**
 * 规则Shell转义实现类
 *
 */
public interface IAppShell extends IRuleShell{
	/** 校验规则 */
	public IData verify(PageData pd, IData inData, String inName, IData outData, String outName, String rule)throws Exception;
	/** 执行规则 */
	public IData call(PageData pd, IData inData, String inName, IData outData, String outName, String rule)throws Exception;
}
