package com.ralsarex.rule.bean;

import com.ralsarex.appframework.data.IData;
import com.ralsarex.component.AppBean;
import com.ralsarex.component.PageData;

public class RuleBean extends AppBean
{

	/**
	 * 根据规则ID从开发库获取规则信息
	 * 
	 * @param pd
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public IData queryDevelopRuleById(PageData pd, String rule_id)
			throws Exception
	{
		RuleDAO dao = new RuleDAO(pd,"sdcen1");
		return dao
				.queryByPK(RuleFactory.getRuleDevelopTable(), new String[]
				{ RuleFactory.getRuleDevelopKeys(), "SCRIPT_TYPE" },
						new String[]
						{ rule_id, "GV" });
	}

	/**
	 * 根据规则ID从生产库获取规则信息
	 * 
	 * @param pd
	 * @param rule_id
	 * @return
	 * @throws Exception
	 */
	public IData queryReleaseRuleById(PageData pd, String rule_id)
			throws Exception
	{
		RuleDAO dao = new RuleDAO(pd,"sdcen1");
		return dao
				.queryByPK(RuleFactory.getRuleReleaseTable(), new String[]
				{ RuleFactory.getRuleReleaseKeys(), "SCRIPT_TYPE" },
						new String[]
						{ rule_id, "GV" });
	}

	/**
	 * 根据条件输入表对象 查询规则信息 只能查询一条
	 * 
	 * @param pd
	 * @param table
	 * @param columns
	 * @param keys
	 * @param values
	 * @return
	 * @throws Exception
	 */
	public IData queryRuleInfo(PageData pd, String table, String columns,
			String keys, String[] values) throws Exception
	{
		RuleDAO dao = new RuleDAO(pd,"sdcen1");
		return dao.queryRuleInfo(table, columns, keys, values);
	}
}
