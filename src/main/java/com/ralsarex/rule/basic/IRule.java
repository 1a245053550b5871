package com.ralsarex.rule.basic;

import com.ralsarex.appframework.data.IData;
import com.ralsarex.rule.core.ICoreRule;

/**
 * 规则
 * 
 */
public interface IRule extends ICoreRule{
	
	/** 校验规则，加载规则进行解析
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param ruleId
	 * @return 
	 * @throws Exception
	 */
	public IData verify(IData inData, String inName, IData outData, String outName, String ruleId) throws Exception;
	
	/** 加载规则进行执行
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param ruleId
	 * @return 
	 * @throws Exception
	 */
	public IData call(IData inData, String inName, IData outData, String outName, String ruleId) throws Exception;
	
}
