package com.ralsarex.rule.basic;

import com.ralsarex.appframework.data.IData;
import com.ralsarex.rule.core.ICoreShell;

/**
 * 规则Shell转义实现类
 * 
 *
 */
public interface IRuleShell extends ICoreShell{
	
	/*
	 * 校验规则，加载规则进行解析
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param rule
	 * @return 
	 * @throws Exception
	 */
	public IData verify(IData inData, String inName, IData outData, String outName, String rule) throws Exception;
	
	/*
	 * 加载规则进行执行
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param rule
	 * @return 
	 * @throws Exception
	 */
	public IData call(IData inData, String inName, IData outData, String outName, String rule) throws Exception;
}
