package com.ralsarex.rule.core;

/**
 * 核心规则接口类，只提供规则执行的基本功能
 */
public interface ICoreRule
{
    public static final String RULE_UPDATE_TIME = "UPDATE_TIME";
    public static final String RULE_NAME        = "RULE";
    
	/**
	 * 规则验证
	 * @param rule 规则文本
	 * @return 规则对象
	 * @throws Exception 
	 */
	public Object verify( String rule ) throws Exception;
	
	/**
	 * 规则调用
	 * @param rule 规则文本
	 * @return 执行结果
	 * @throws Exception
	 */
	public Object call( String ruleId, String rule ) throws Exception;
	
	/**
	 * 规则调用
	 * @param rule 规则文本
	 * @return 执行结果
	 * @throws Exception
	 */
	public Object call( String rule ) throws Exception;
	
	
	/**
	 * 封装的重要参数，作为规则执行的条件之一
	 * @param name 参数名称
	 * @param value 参数实例
	 * @throws Exception
	 */
	public void setVariable( String name, Object value ) throws Exception;
	
	
	/**
	 * 导入类定义，应指定类全名
	 * @param classPath 类全名
	 */
	public void importClass( String classPath );
	
	/**
	 * 重载导入类
	 * @param className
	 */
	public void importClass( Class className );
	
	/**
	 * 导入系统的全局方法，语义同importClass
	 * @param funcs
	 */
	public void importTools( String funcs );
	
	
	/**
	 * 获取重要的返回结果
	 * @param name
	 * @return
	 * @throws Exception
	 */
	public Object getVariable( String name ) throws Exception;
	
	
	/**
	 * 判断该规则是否已经缓存
	 * @param name 规则名称
	 * @param tag 缓存标记
	 * @return 是否已经缓存
	 * @throws Exception
	 */
	public boolean cached( String name, String tag ) throws Exception;
}
