package com.ralsarex.rule.app;

import com.ralsarex.appframework.data.IData;
import com.ralsarex.component.PageData;
import com.ralsarex.rule.basic.IRule;

/**
 * 规则
 * 
 *
 */
public interface IAppRule extends IRule{
	
	/** 返回规则
	 * @param pd
	 * @param ruleId
	 * @param type	1-开发过程中的规则，2-发布状态的规则
	 * @return
	 * @throws Exception 
	 */
	public IData getRule(PageData pd, String ruleId, String type) throws Exception;
	
	/** 校验规则，加载规则进行解析
	 * @param pd
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param ruleId
	 * @return 
	 * @throws Exception
	 */
	public IData verify(PageData pd, IData inData, String inName, IData outData, String outName, String ruleId) throws Exception;
	/** 加载规则进行执行
	 * @param pd
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param ruleId
	 * @return 
	 * @throws Exception
	 */
	public IData call(PageData pd, IData inData, String inName, IData outData, String outName, String ruleId) throws Exception;
	/** 加载类进行执行
	 * @param pd
	 * @param className
	 * @param inData
	 * @param outData
	 * @throws Exception
	 */
	public void call(PageData pd, String className, IData inData, IData outData) throws Exception;
	/** 执行发布状态的规则
	 * @param pd	公共变量
	 * @param inData	输入参数数据
	 * @param inName	输入参数变量名称
	 * @param outData	输出参数数据
	 * @param outName	输出参数变量名称
	 * @param ruleId	规则ID，对应规则配置表中的规则ID
	 * @param reload
	 * @return
	 * @throws Exception
	 */
	public IData execute(PageData pd, IData inData, String inName, IData outData, String outName, String ruleId, boolean reload) throws Exception;
	
	/**
	 * 发布规则
	 * @param pd
	 * @param inName
	 * @param outName
	 * @param ruleId
	 * @return
	 * @throws Exception
	 */
	public boolean release(PageData pd, String inName, String outName, String ruleId) throws Exception;
	
}
