/*
 * Fetches rule scripts by id and runs them through AppShell, reading either the development store
 * or the release store. The release store is checked by update time against the compiled-rule
 * cache. verify and call read the development script and run it as loose statements after the
 * system imports and tools. execute and release read the release record and, when the cache does
 * not hold that update time, wrap the script in a class whose run method takes pd, input, output,
 * common and log. parseRule turns stored text into script: it lifts import lines into the import
 * list and appends a return of the output variable. The ruleId and update-time pair, tested by
 * cached, decides whether getReleaseRule skips loading the text and whether execute sends new
 * source or null to the shell.
 */
package com.ralsarex.rule.app;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.appframework.data.IData;
import com.ralsarex.component.PageData;
import com.ralsarex.rule.basic.Rule;
import com.ralsarex.rule.bean.RuleBean;
import com.ralsarex.rule.bean.RuleFactory;

import java.io.BufferedReader;
import java.io.StringReader;

/**
 * 规则服务层
 *
 */
public class AppRule extends Rule implements IAppRule{
	
	/**
	 * 序列号
	 */
	private static final long serialVersionUID = 5000656546354063722L;
	/** 返回码 */
	public static final String _X_RESULTCODE = "X_RESULTCODE";
	/** 返回信息 */
	public static final String _X_RESULTINFO = "X_RESULTINFO";
	/** 规则中默认的输入的变量名 */
	public static final String _IN_VAR = "inData";
	/** 规则中默认的输出的变量名*/
	public static final String _OUT_VAR = "outData";
	/**
	 * 实例化
	 * 
	 * @throws Exception
	 */
	public AppRule() throws Exception {
		// Rule's constructor registers the default script imports before any rule is parsed.
		super();
	}
	
	@Override
	public IData getRule(PageData pd, String ruleId, String type)throws Exception {
		// type must be non-null because equals is called on it; any value other than the two known
		// types yields an empty map rather than an error.
		if (type.equals(RuleFactory.RULE_TYPE_DEVLOP)) {
			return getDevelopRule(pd, ruleId);
		}else if (type.equals(RuleFactory.RULE_TYPE_RELEASE)) {
			return getReleaseRule(pd, ruleId);
		}
		return new DataMap();
	}
	
	/**
	 * 根据规则id获取开发规则
	 * @param pd
	 * @param ruleId
	 * @return
	 */
	private IData getDevelopRule(PageData pd, String ruleId)throws Exception{
		RuleBean bean = new RuleBean();
		String table = RuleFactory.getRuleDevelopTable();
		// These config values feed only the error messages here, since the query itself takes just
		// pd and ruleId.
		if ("".equals(table)) {common.error("application read error rule/develop/table");}
		String keys = RuleFactory.getRuleDevelopKeys();
		if ("".equals(keys)) {common.error("application read error rule/develop/keys");}
		String updateTag = RuleFactory.getRuleDevelopTag();
		if ("".equals(updateTag)) {common.error("application read error rule/develop/update");}
		String columns = RuleFactory.getRuleDevelopColumns();
		if ("".equals(columns)) {common.error("application read error rule/develop/column");}
		
		IData rule = bean.queryDevelopRuleById(pd, ruleId);
		// Should common.error return instead of throwing, the caller receives an empty map.
		if (rule == null || rule.isEmpty()) {
			common.error("ERROR: can't find rule! table=" + table + ",column=" + columns + ",keys=" + keys + ",id=" + ruleId);
			return new DataMap();
		}
		// A row with an empty script column counts as not found, so a returned row always has
		// script text.
		String script = rule.getString(RuleFactory.getRuleDevelopColumns(), "");
		if("".equals(script)){
			common.error("ERROR: can't find rule! table=" + table + ",column=" + columns + ",keys=" + keys + ",id=" + ruleId);
			return new DataMap();
			
		}
		return rule;
	}
	
	/**
	 * 根据规则id获取发布状态的规则
	 * @param pd
	 * @param ruleId
	 * @return
	 */
	private IData getReleaseRule(PageData pd, String ruleId)throws Exception{
		RuleBean bean = new RuleBean();
		String table = RuleFactory.getRuleReleaseTable();
		if ("".equals(table)) {common.error("application read error rule/release/table");}
		String keys = RuleFactory.getRuleReleaseKeys();
		if ("".equals(keys)) {common.error("application read error rule/release/keys");}
		String updateTag = RuleFactory.getRuleReleaseTag();
		if ("".equals(updateTag)) {common.error("application read error rule/release/update");}
		String columns = RuleFactory.getRuleReleaseColumns();
		if ("".equals(columns)) {common.error("application read error rule/release/column");}
		
		// A cache hit for the current system time returns a stub holding only the key and that
		// time, so the rule text is not read in that case.
		String sysTime = common.getSysTime();
		//判断缓存中是否存在此规则
		if(cached(ruleId, sysTime)){
			IData rule = new DataMap();
			rule.put(keys, ruleId);
			rule.put(updateTag, sysTime);
			return rule;
		}
		
		//查询数据库中规则的修改时间
		IData tagInfo = bean.queryRuleInfo(pd, table, updateTag, keys, new String[]{ruleId});
		if (tagInfo == null || tagInfo.isEmpty()) {
			common.error("ERROR: can't find rule! table=" + table + ",column=" + updateTag + ",keys=" + keys + ",id=" + ruleId);
			return new DataMap();
		}
		String tag = tagInfo.getString(updateTag, "");
		if(cached(ruleId, tag)){
			return tagInfo;
		}
		
		//打到这里说明缓存中没有规则或者规则不是最新的，则必须查询数据库获取规则内容
		IData rule = bean.queryRuleInfo(pd, table, columns + "," + updateTag, keys, new String[]{ruleId});
		if(rule == null || rule.isEmpty()){
			common.error("ERROR: can't find rule! table=" + table + ",column=" + columns + ",keys=" + keys + ",id=" + ruleId);
			return new DataMap();
		}
		return rule;
	}
	
	@Override
	public IData verify(PageData pd, IData inData, String inName, IData outData, String outName, String ruleId) throws Exception {
		// Uses the development record as unwrapped statements, assembled as system imports, then
		// system tools, then the body; AppShell.verify passes the script to the shell's parse
		// step.
		IData rule = getRule(pd, ruleId, RuleFactory.RULE_TYPE_DEVLOP);
		StringBuffer script = new StringBuffer();
		String body = parseRule(inName, outName, ruleId, rule.getString(RuleFactory.getRuleDevelopColumns(), ""), false);	
		script.append(loadSysImports());
		script.append(loadSysTools());
		script.append(body);
		return new AppShell(getBinding()).verify(pd, inData, inName, outData, outName, script.toString());
	}

	@Override
	public IData call(PageData pd, IData inData, String inName, IData outData, String outName, String ruleId) throws Exception {
		// Same assembly as verify, but the shell evaluates the script, and the result is whatever
		// is bound under the output name afterwards.
		IData rule = getRule(pd, ruleId, RuleFactory.RULE_TYPE_DEVLOP);
		StringBuffer script = new StringBuffer();
		String body = parseRule(inName, outName, ruleId, rule.getString(RuleFactory.getRuleDevelopColumns(), ""), false);
		script.append(loadSysImports());
		script.append(loadSysTools());
		script.append(body);
		return new AppShell(getBinding()).call(pd, inData, inName, outData, outName, script.toString());
	}
	
	@Override
	public void call(PageData pd, String className, IData inData, IData outData) throws Exception {
		// Calls the named bean's run method with pd, inData and outData; nothing from run is
		// returned.
		common.callBean(className, "run", new Object[]{pd, inData, outData});
	}
	
	/** 请先提交，再执行
	 * @throws Exception 
	 */
	@SuppressWarnings("deprecation")
	@Override
	public IData execute(PageData pd, IData inData, String inName, IData outData, String outName, String ruleId, boolean reload) throws Exception {
		IAppShell shell = new AppShell(getBinding());
		
		IData rule = getRule(pd, ruleId, RuleFactory.RULE_TYPE_RELEASE);
		// The time is empty when the record lacks the update column, as in an empty map from a
		// failed lookup.
		String rule_update_time = rule.getString(RuleFactory.getRuleReleaseTag(),"");
		// 设置缓存，这个时候缓存有可能已经被清空
		if(!cached(ruleId, rule_update_time)){
			String script = rule.getString(RuleFactory.getRuleReleaseColumns());
			StringBuffer scriptbuffer = new StringBuffer();
			//重置缓存信息，重新对没加工过的数据进行加工
			String body = parseRule(inName, outName, ruleId, script, true);
			scriptbuffer.append(loadSysImports());
			scriptbuffer.append(loadSysTools());
			scriptbuffer.append(body);
			// The argument array matches the run signature parseRule writes: pd, input, output,
			// common, log, in that order.
			return (IData)shell.execute(ruleId, scriptbuffer.toString(), rule_update_time, new Object[]{pd, inData, outData, common, log});
		}else{
			// A null script with the update time asks the shell to run what it already holds for
			// ruleId.
			return (IData)shell.execute(ruleId, null, rule_update_time, new Object[]{pd, inData, outData, common, log});
			
		}
	}

	@Override
	public boolean release(PageData pd, String inName, String outName, String ruleId) throws Exception {
		IAppShell shell = new AppShell(getBinding());
		IData rule = getRule(pd, ruleId, RuleFactory.RULE_TYPE_RELEASE);
		String rule_update_time = rule.getString(RuleFactory.getRuleReleaseTag(),"");
		if(cached(ruleId, rule_update_time)) return true;	// 缓存中已是此版本，getRule返回的记录不含规则内容
		String script = rule.getString(RuleFactory.getRuleReleaseColumns());
		StringBuffer scriptbuffer = new StringBuffer();
		//重置缓存信息，重新对没加工过的数据进行加工
		String body = parseRule(inName, outName, ruleId, script, true);
		scriptbuffer.append(loadSysImports());
		scriptbuffer.append(loadSysTools());
		scriptbuffer.append(body);
		// Fresh empty maps stand in for input and output during release; the method returns true
		// whenever no exception is thrown.
		shell.release(ruleId, scriptbuffer.toString(), rule_update_time, new Object[]{pd, new DataMap(), new DataMap(), common, log});		
		return true;
	}
	
	/**
	 * 解析规则卸载一个对象的method方法中
	 * @param inName
	 * @param outName
	 * @param ruleId
	 * @param rule
	 * @param wrap
	 */
	private String parseRule(String inName, String outName, String ruleId, String rule, boolean wrap)throws Exception{
		// Null or empty names fall back to inData and outData, so outName "" yields the final
		// statement return outData;.
		inName = (inName == null || "".equals(inName)) ? _IN_VAR : inName;
		outName = (outName == null || "".equals(outName)) ? _OUT_VAR : outName;
		BufferedReader r_rule = new BufferedReader(new StringReader(rule));
		StringBuffer body = new StringBuffer();
		if(wrap){
			// With wrap, ruleId becomes the class name, so it must be a valid identifier, and
			// run's parameter names come from inName and outName.
			body.append("public class " + ruleId + "{\n");
			body.append("public IData run(" + "PageData pd, IData " + inName + ", IData " + outName + ", Common common, Logger log) throws Exception {\n");
		}
		String line = null;
		while((line = r_rule.readLine()) != null){
			// Only lines starting exactly with import are lifted out; an indented import stays in
			// the body. After trimming, the text after the first space goes to importClass, so
			// import java.util.Date; passes java.util.Date; with its semicolon.
			if(line.startsWith("import")){
				line = line.trim();
				importClass(line.substring(line.indexOf(' ') + 1));
			}else{
				body.append(line + "\n");
			}
		}
		r_rule.close();
		// The return of the output variable lands inside run, before the two closing braces.
		body.append("return " + outName + ";\n");
		if(wrap){
			body.append("}\n");
			body.append("}\n");
		}
		return body.toString();
	}
}
