/*
 * Gives the rule bean layer its table, key, column and update-tag names: fixed constants sit
 * beside static getters that read matching settings through the inherited common object.
 */
package com.ralsarex.rule.bean;

import com.ralsarex.component.AppFactory;

/**
 * 工厂类
 */
public class RuleFactory extends AppFactory
{
	/**
	 * Literal names kept as constants; the getters below read configuration paths and never fall
	 * back to these values.
	 */
	public static final String RULE_DEVELOP_TABLE = "TD_RULE_DEFINITION";
	public static final String RULE_RELEASE_TABLE = "TD_RULE_DEFINITION_RELEASE";
	public static final String RULE_DEVELOP_COLUMN = "RULE";
	public static final String RULE_RELEASE_COLUMN = "RULE";
	public static final String RULE_DEVELOP_KEYS   = "RULE_ID";
	public static final String RULE_RELEASE_KEYS   = "RULE_ID";
	public static final String RULE_DEVELOP_UPDATETAG   = "UPDATE_TIME";
	public static final String RULE_RELEASE_UPDATETAG   = "UPDATE_TIME";
	public static final String RULE_TYPE_DEVLOP  = "1";
	public static final String RULE_TYPE_RELEASE  = "2";
	
	/**
	 * Every getter passes an empty default, so an absent property yields "" rather than null, and
	 * RuleBean then hands that empty table or key name straight to queryByPK.
	 */
	public static String getRuleDevelopTable() throws Exception
	{
		return common.getProperty("rule/develop/table", "");
	}
	
	public static String getRuleReleaseTable() throws Exception
	{
		return common.getProperty("rule/release/table", "");
	}
	
	public static String getRuleDevelopKeys() throws Exception
	{
		return common.getProperty("rule/develop/keys", "");
	}
	
	public static String getRuleReleaseKeys() throws Exception
	{
		return common.getProperty("rule/release/keys", "");
	}
	
	public static String getRuleDevelopColumns() throws Exception
	{
		return common.getProperty("rule/develop/column", "");
	}
	
	public static String getRuleReleaseColumns() throws Exception
	{
		return common.getProperty("rule/release/column", "");
	}
	
	public static String getRuleDevelopTag() throws Exception
	{
		return common.getProperty("rule/develop/update", "");
	}
	
	public static String getRuleReleaseTag() throws Exception
	{
		return common.getProperty("rule/release/update", "");
	}
}
