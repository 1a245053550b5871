/*
 * Groovy shell wrapper that binds the input and output maps under their given names. It then
 * parses or evaluates the rule text and returns the variable bound under the output name. The
 * binding constructor also binds log and common.
 */
package com.ralsarex.rule.basic;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.appframework.data.IData;
import com.ralsarex.rule.core.CoreShell;

import groovy.lang.Binding;

import org.codehaus.groovy.control.CompilationFailedException;

/**
 * 规则Shell转义实现类
 *
 */
public class RuleShell extends CoreShell implements IRuleShell{

	private static final long serialVersionUID = -4436914205200050441L;

	/**
	 * 实例化
	 * @throws Exception
	 */
	public RuleShell() throws Exception{
		super();
	}
	
	/**
	 * 实例化
	 * @param binding
	 * @throws Exception
	 */
	public RuleShell(Binding binding)throws Exception{
		super(binding);
		//增加系统的动态错误跟踪日志
		setVariable("log", log);
		setVariable("common", common);
	}
	
	/**
	 * 校验规则，返回经过规则校验后的outData
	 * @param inData 
	 * @param inName
	 * @param outData
	 * @param outName
	 * @param rule
	 * @return
	 * @throws Exception 
	 */
	public IData verify(IData inData, String inName, IData outData, String outName, String rule) throws Exception {
		// Null maps become fresh DataMaps, so with a null outData the returned map is the one
		// created here.
		setVariable(inName, inData == null ? new DataMap() : inData);
		setVariable(outName, outData == null ? new DataMap() : outData);
		try{
			long start = System.currentTimeMillis();
			log.debug(rule);
			parse(rule);
			// Elapsed milliseconds are shown in seconds, e.g. 1250 ms logs 1.25s.
			log.debug("parse rule cost time : "+((System.currentTimeMillis() - start)/1000.0)+"s");
		}catch(CompilationFailedException cfe){
			log.error("error script \n" + rule);
			log.error("parse script error:" + cfe.getLocalizedMessage());
			throw cfe;
		}catch(Exception e){
			throw e;
		}
		// The cast throws ClassCastException if the output name is bound to something other than
		// an IData.
		return (IData) getVariable(outName);
	}

	//执行规则返回规则执行后的outData在规则中设置此变量
	public IData call(IData inData, String inName, IData outData, String outName, String rule) throws Exception {
		setVariable(inName, inData == null ? new DataMap() : inData);
		setVariable(outName, outData == null ? new DataMap() : outData);
		try{
			long start = System.currentTimeMillis();
			log.debug(rule);
			evaluate(rule);
			log.debug("parse rule cost time : "+((System.currentTimeMillis() - start)/1000.0)+"s");
		}catch(CompilationFailedException cfe){
			log.error("error script \n" + rule);
			log.error("parse script error:" + cfe.getLocalizedMessage());
			throw cfe;
		}catch(Exception e){
			throw e;
		}
		// Same return rule as verify, read after evaluate has run the script.
		return (IData) getVariable(outName);
	}
	
	
}
