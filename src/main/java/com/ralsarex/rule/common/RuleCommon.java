package com.ralsarex.rule.common;

import com.ralsarex.appframework.data.IData;
import com.ralsarex.appframework.data.IDataset;
import com.ralsarex.component.PageData;
import com.ralsarex.rule.app.AppRule;
import com.ralsarex.rule.app.IAppRule;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class RuleCommon implements Serializable
{
	private static final long	serialVersionUID	= -7684345688146387446L;

	protected static IAppRule	appRule				= null;
	protected static final Logger log = Logger.getLogger(RuleCommon.class);

	static
	{
		try
		{
			appRule = new AppRule();
		}
		catch (Exception e)
		{
			log.error("can't get rule instance. " + e.getMessage());
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * 规则校验 没有定义对象导入语句 使用默认定义
	 * 
	 * @param pd
	 * @param inData
	 * @param outData
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData verifyRule(PageData pd, IData inData, IData outData,
			String rule_id) throws Exception
	{
		return verifyRule(pd, inData, "inData", outData, "outData", rule_id);
	}

	/**
	 * 规则校验 定义对象导入语句
	 * 
	 * @param pd
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param imports
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData verifyRule(PageData pd, IData inData, String inName,
			IData outData, String outName, IDataset imports, String rule_id)
			throws Exception
	{
		for (int i = 0; i < imports.size(); i++)
		{
			appRule.importClass((String) imports.get(i));
		}
		return appRule.verify(pd, inData, inName, outData, outName, rule_id);
	}

	/**
	 * 规则校验 定义对象导入语句 使用默认定义
	 * 
	 * @param pd
	 * @param inData
	 * @param outData
	 * @param imports
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData verifyRule(PageData pd, IData inData, IData outData,
			IDataset imports, String rule_id) throws Exception
	{
		return verifyRule(pd, inData, "inData", outData, "outData", imports,
				rule_id);
	}

	/**
	 * 规则校验 没有定义对象导入语句
	 * 
	 * @param pd
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData verifyRule(PageData pd, IData inData, String inName,
			IData outData, String outName, String rule_id) throws Exception
	{
		return appRule.verify(pd, inData, inName, outData, outName, rule_id);
	}

	/**
	 * 规则调用 没有定义对象导入语句 使用默认定义
	 * 
	 * @param pd
	 * @param inData
	 * @param outData
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData callRule(PageData pd, IData inData, IData outData,
			String rule_id) throws Exception
	{
		return callRule(pd, inData, "inData", outData, "outData", rule_id);
	}

	/**
	 * 规则调用 没有定义对象导入语句
	 * 
	 * @param pd
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData callRule(PageData pd, IData inData, String inName,
			IData outData, String outName, String rule_id) throws Exception
	{
		return appRule.call(pd, inData, inName, outData, outName, rule_id);
	}

	/**
	 * 规则调用 定义对象导入语句
	 * 
	 * @param pd
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param imports
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData callRule(PageData pd, IData inData, String inName,
			IData outData, String outName, IDataset imports, String rule_id)
			throws Exception
	{
		for (int i = 0; i < imports.size(); i++)
		{
			appRule.importClass((String) imports.get(i));
		}
		return appRule.call(pd, inData, inName, outData, outName, rule_id);
	}

	/**
	 * 规则调用 定义对象导入语句 使用默认定义
	 * 
	 * @param pd
	 * @param inData
	 * @param outData
	 * @param imports
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public static IData callRule(PageData pd, IData inData, IData outData,
			IDataset imports, String rule_id) throws Exception
	{
		return callRule(pd, inData, "inData", outData, "outData", imports,
				rule_id);
	}

	/**
	 * 规则类调用
	 * 
	 * @param pd
	 * @param className
	 * @param inData
	 * @param outData
	 * @throws Exception
	 */
	public static void callRule(PageData pd, String className, IData inData,
			IData outData) throws Exception
	{
		appRule.call(pd, className, inData, outData);
	}

	/**
	 * 规则缓存
	 * 
	 * @param pd
	 * @param inName
	 * @param outName
	 * @param ruleId
	 * @return
	 * @throws Exception
	 */
	public static boolean releaseRule(PageData pd, String inName,
			String outName, String ruleId) throws Exception
	{
		return appRule.release(pd, inName, outName, ruleId);
	}

	/**
	 * 规则缓存 定义对象导入语句
	 * 
	 * @param pd
	 * @param inName
	 * @param outName
	 * @param imports
	 * @param ruleId
	 * @return
	 * @throws Exception
	 */
	public static boolean releaseRule(PageData pd, String inName,
			String outName, IDataset imports, String ruleId) throws Exception
	{
		for (int i = 0; i < imports.size(); i++)
		{
			appRule.importClass((String) imports.get(i));
		}
		return appRule.release(pd, inName, outName, ruleId);
	}

	/**
	 * 规则执行 没有导入语句 缓存规则
	 * 
	 * @param pd
	 * @param inData
	 * @param outData
	 * @param ruleId
	 * @return
	 * @throws Exception
	 */
	public static IData executeRule(PageData pd, IData inData, IData outData,
			String ruleId) throws Exception
	{
		return executeRule(pd, inData, "inData", outData, "outData", ruleId,
				false);
	}

	/**
	 * 规则执行 没有导入语句
	 * 
	 * @param pd
	 * @param inData
	 * @param outData
	 * @param ruleId
	 * @param reload
	 * @return
	 * @throws Exception
	 */
	public static IData executeRule(PageData pd, IData inData, IData outData,
			String ruleId, boolean reload) throws Exception
	{
		return executeRule(pd, inData, "inData", outData, "outData", ruleId,
				reload);
	}

	/**
	 * 规则执行 没有导入语句 EHCache
	 * 
	 * @param pd
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param ruleId
	 * @param reload
	 * @return
	 * @throws Exception
	 */
	public static IData executeRule(PageData pd, IData inData, String inName,
			IData outData, String outName, String ruleId, boolean reload)
			throws Exception
	{
		return appRule.execute(pd, inData, inName, outData, outName, ruleId,
				reload);
	}

	public static IData executeRule(PageData pd, IData inData, String inName,
			IData outData, String outName, IDataset imports, String ruleId,
			boolean reload) throws Exception
	{
		for (int i = 0; i < imports.size(); i++)
		{
			appRule.importClass((String) imports.get(i));
		}
		return appRule.execute(pd, inData, inName, outData, outName, ruleId,
				reload);
	}

	public static IData executeRule(PageData pd, IData inData, IData outData,
			IDataset imports, String ruleId) throws Exception
	{
		return executeRule(pd, inData, "inData", outData, "outData", imports,
				ruleId, false);
	}

	public static IData executeRule(PageData pd, IData inData, IData outData,
			IDataset imports, String ruleId, boolean reload) throws Exception
	{
		return executeRule(pd, inData, "inData", outData, "outData", imports,
				ruleId, reload);
	}
}
