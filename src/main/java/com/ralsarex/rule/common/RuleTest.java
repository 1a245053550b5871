/*
 * Load test that starts ten threads sharing one PageData, each running the same rule ten times
 * through RuleCommon with fresh empty input and output maps.
 */
package com.ralsarex.rule.common;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.component.PageData;

public class RuleTest extends Thread
{
	private PageData pd			= null;
	private String	  ruleId	= "";
	private int		  threadId	= 0;

	public RuleTest(PageData pd, String ruleId, int threadId)
	{
		this.pd = pd;
		this.ruleId = ruleId;
		this.threadId = threadId;
	}

	@Override
	public void run()
	{
		try
		{
			for (int i = 0; i < 10; i++)
			{
				RuleCommon.executeRule(pd, new DataMap(), new DataMap(),
						ruleId, false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception
	{
		PageData pd = new PageData();
		String ruleId = "GrpOneOffFee";
		RuleTest[] tests = new RuleTest[10];
		for (int i = 0; i < 10; i++)
		{
			tests[i] = new RuleTest(pd, ruleId, i);
			tests[i].start();
		}
		for (RuleTest test : tests)
		{
			test.join();
		}
		// Connections are cleaned up only after every thread has been joined, so no run can still
		// be using the shared PageData.
		pd.cleanupConnections();
	}
}
