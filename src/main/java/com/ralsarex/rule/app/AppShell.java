/*
 * Adds the page data, common and log to the shell's Groovy binding, then hands the rule script to
 * RuleShell's verify or call. Scripts can therefore refer to pd, common and log by those names.
 */
package com.ralsarex.rule.app;

import com.ralsarex.appframework.data.IData;
import com.ralsarex.component.PageData;
import com.ralsarex.rule.basic.RuleShell;

import groovy.lang.Binding;

/**
 * 规则Shell转义实现类
 *
 */
public class AppShell extends RuleShell implements IAppShell{

	private static final long serialVersionUID = 8310879090854427886L;
	
	/**
	 * 实例化
	 * @param binding
	 * @throws Exception
	 */
	public AppShell(Binding binding)throws Exception{
		super(binding);
	}
	
	@Override
	public IData verify(PageData pd, IData inData, String inName, IData outData, String outName, String rule) throws Exception {
		// pd is bound on each call; common and log, already bound by RuleShell's constructor, are
		// set again here.
		setVariable("pd", pd);
		setVariable("common", common);
		setVariable("log", log);
		return super.verify(inData, inName, outData, outName, rule);
	}
	
	@Override
	public IData call(PageData pd, IData inData, String inName, IData outData, String outName, String rule)throws Exception {
		setVariable("pd", pd);
		setVariable("common", common);
		setVariable("log", log);
		return super.call(inData, inName, outData, outName, rule);
	}
}
