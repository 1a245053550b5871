package com.ralsarex.rule.core;

import groovy.lang.GroovyObject;

import java.io.File;
import java.util.HashMap;

public interface ICoreShell
{
    public static final String RULE_UPDATE_TIME = "UPDATE_TIME";
    public static final String RULE_NAME        = "RULE";
    
	/**
	 * 语法检测
	 * 
	 * @param rule
	 * @return
	 * @throws Exception
	 */
    public Object verify( String rule ) throws Exception;

    /**
     * 执行已经解析的类
     * @param name 类名
     * @param params 参数
     * @return 执行结果
     * @throws Exception
     */
    public Object execute( String name, String script, String tag, Object[] params ) 
    	throws Exception;
    
    /**
     * 文本规则执行
     * @param ruleId 规则ID
     * @param script 脚本
     * @return
     * @throws Exception
     */
    public Object execute( String ruleId, String script ) throws Exception;
    
    /**
     * 解析类
     * @param name 类名
     * @param script 原脚本
     * @param tag 缓存标记
     * @param params 参数
     * @throws Exception
     */
    public void release(String name, String script, String tag, Object[] params)
            throws Exception;
    
    /**
     * 判断该规则是否已经缓存
     * @param key 规则名称
     * @param tag 缓存标记
     * @return 是否已经缓存
     * @throws Exception
     */
    public boolean cached(String key, String tag) throws Exception;
    
    public void putCache( String key, GroovyObject script, String time ) throws Exception;
    
    public HashMap<String, Object> getCache( String key ) throws Exception;
    
    public File writeRuleFile( String ruleId, String rule ) throws Exception;
}
