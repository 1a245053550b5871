/*
 * Base rule service that holds the default imports and runs raw rule text against its binding
 * through a new RuleShell. The constructor registers seven framework classes in importMap. verify
 * and call each bind the input and output maps, prefix the system imports and tools, and append a
 * return of the output variable. They then delegate to RuleShell's verify or call.
 */
package com.ralsarex.rule.basic;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.appframework.data.IData;
import com.ralsarex.rule.core.CoreRule;

/**
 * 规则服务层
 *
 */
public class Rule extends CoreRule implements IRule{

	/**
	 * 序列号
	 */
	private static final long serialVersionUID = -2992183016983804714L;
	/**
	 * 实例化
	 * @throws Exception
	 */
	public Rule()throws Exception {
		super();
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init()throws Exception {
		// Each class is stored under its own fully qualified name as key, so registering a name
		// twice keeps one entry.
		importMap.put("com.ralsarex.component.PageData", "com.ralsarex.component.PageData");
		importMap.put("com.ralsarex.component.util.Utility", "com.ralsarex.component.util.Utility");
		importMap.put("com.ralsarex.appframework.data.IData", "com.ralsarex.appframework.data.IData");
		importMap.put("com.ralsarex.appframework.data.DataMap", "com.ralsarex.appframework.data.DataMap");
		importMap.put("com.ralsarex.appframework.data.IDataset", "com.ralsarex.appframework.data.IDataset");
		importMap.put("com.ralsarex.appframework.common.Common", "com.ralsarex.appframework.common.Common");
		importMap.put("com.ralsarex.appframework.data.DatasetList", "com.ralsarex.appframework.data.DatasetList");
	}

	/**
	 * 校验示例规则，返回规则处理结果
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param rule
	 * @throws Exception 
	 * @return
	 */
	public IData verify(IData inData, String inName, IData outData, String outName, String rule)throws Exception {
		
		// Null maps are replaced with empty DataMaps so both names are always bound; the shell
		// binds them again from the original arguments.
		setVariable(inName, inData == null ? new DataMap() : inData);
		setVariable(outName, outData == null ? new DataMap() : outData);
		
		RuleShell shell = new RuleShell(binding);
		StringBuffer script = new StringBuffer();
		script.append(loadSysImports());
		script.append(loadSysTools());
		script.append(rule);
		script.append("return " +outName + ";");
		log.debug("call rule : \n" + rule);
		return shell.verify(inData, inName, outData, outName, script.toString());
	}
	
	/**
	 * 加载规则
	 * @param inData
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param rule
	 * @throws Exception 
	 * @return 
	 */
	public IData call(IData inData, String inName, IData outData, String outName, String rule) throws Exception {
		
		setVariable(inName, inData == null ? new DataMap() : inData);
		setVariable(outName, outData == null ? new DataMap() : outData);
		
		// The shell is given this rule's binding, and its constructor adds log and common to it
		// before the script runs.
		RuleShell shell = new RuleShell(binding);
		StringBuffer script = new StringBuffer();
		script.append(loadSysImports());
		script.append(loadSysTools());
		script.append(rule);
		script.append("return " +outName + ";");
		log.debug("call rule : \n" + rule);
		return shell.call(inData, inName, outData, outName, script.toString());
	}
}
