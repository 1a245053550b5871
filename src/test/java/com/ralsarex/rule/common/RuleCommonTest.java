/*
 * JUnit tests for the rule entry points. Each test first writes a Groovy rule into the develop or
 * release definition table through the sdcen1 connection. It then runs the rule through RuleCommon
 * or AppRule and checks the output IData, the errors for missing or broken scripts, or the
 * compiled class kept in the CoreShell cache. One PageData is shared by all tests, and its
 * connections are closed after the class runs.
 */
package com.ralsarex.rule.common;

import static org.junit.Assert.*;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.appframework.data.DatasetList;
import com.ralsarex.appframework.data.IData;
import com.ralsarex.appframework.data.IDataset;
import com.ralsarex.component.PageData;
import com.ralsarex.rule.app.AppRule;
import com.ralsarex.rule.core.CoreShell;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;

import org.codehaus.groovy.control.CompilationFailedException;
import org.junit.AfterClass;
import org.junit.Test;

public class RuleCommonTest
{
	private static final String DEVELOP = "TD_RULE_DEFINITION";
	private static final String RELEASE = "TD_RULE_DEFINITION_RELEASE";
	private static final String COPY_FEE = "outData.put(\"FEE\", inData.getString(\"FEE\"))";

	private static PageData pd = new PageData();

	@AfterClass
	public static void cleanup() throws Exception
	{
		pd.cleanupConnections();
	}

	private static void save(String table, String ruleId, String rule, String time) throws Exception
	{
		// The MERGE ... KEY form upserts on RULE_ID and SCRIPT_TYPE, so rerunning a test
		// overwrites its row. Values go in table column order: id, script type GV, rule text,
		// update time.
		try (PreparedStatement ps = pd.getConnection("sdcen1").prepareStatement(
				"MERGE INTO " + table + " KEY (RULE_ID, SCRIPT_TYPE) VALUES (?, 'GV', ?, ?)"))
		{
			ps.setString(1, ruleId);
			ps.setString(2, rule);
			// Timestamp.valueOf requires the yyyy-mm-dd hh:mm:ss form, which matches the
			// UPDATE_TIME values checked later.
			ps.setTimestamp(3, Timestamp.valueOf(time));
			ps.executeUpdate();
		}
	}

	/**
	 * Builds an input IData with FEE set, the only field the test scripts read.
	 */
	private static IData fee(String fee)
	{
		IData data = new DataMap();
		data.put("FEE", fee);
		return data;
	}

	/**
	 * Single-entry list of class names passed to the overloads that take extra imports.
	 */
	private static IDataset imports(String className)
	{
		IDataset imports = new DatasetList();
		imports.add(className);
		return imports;
	}

	@Test
	public void verifyRuleChecksDevelopRule() throws Exception
	{
		// The script uses ChoiceFormat before its import line, and the assertions below require
		// verification to succeed anyway.
		save(DEVELOP, "VerifyFee", "def f = new ChoiceFormat('1#one')\nimport java.text.ChoiceFormat;\n" + COPY_FEE, "2026-12-01 10:00:00");
		// This script gets SimpleDateFormat only from the imports list, not from the script
		// itself.
		save(DEVELOP, "VerifyFeeImports", "def f = new SimpleDateFormat('yyyy')", "2026-12-01 10:00:00");
		IData out = new DataMap();
		// verifyRule must return the same output object it was given. The final isEmpty check
		// shows verification does not run the FEE copy.
		assertSame(out, RuleCommon.verifyRule(pd, fee("1"), out, "VerifyFee"));
		assertSame(out, RuleCommon.verifyRule(pd, fee("1"), "inData", out, "outData", "VerifyFee"));
		assertSame(out, RuleCommon.verifyRule(pd, fee("1"), out, imports("java.text.SimpleDateFormat"), "VerifyFeeImports"));
		assertSame(out, RuleCommon.verifyRule(pd, fee("1"), "inData", out, "outData", imports("java.text.SimpleDateFormat"), "VerifyFeeImports"));
		assertTrue(out.isEmpty());
	}

	@Test
	public void missingEmptyAndBrokenRulesFail() throws Exception
	{
		// An empty script must be reported like a missing rule, while a syntax error must surface
		// as CompilationFailedException.
		save(DEVELOP, "EmptyFee", "", "2026-12-01 10:00:00");
		save(DEVELOP, "BrokenFee", "outData.put(", "2026-12-01 10:00:00");
		for (String ruleId : new String[] { "NoSuchFee", "EmptyFee" })
		{
			try
			{
				RuleCommon.callRule(pd, fee("1"), new DataMap(), ruleId);
				fail(ruleId);
			}
			catch (Exception e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("can't find rule!"));
			}
		}
		try
		{
			// executeRule must report an unknown id with the same message.
			RuleCommon.executeRule(pd, fee("1"), new DataMap(), "NoSuchFee");
			fail();
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("can't find rule!"));
		}
		try
		{
			RuleCommon.verifyRule(pd, fee("1"), new DataMap(), "BrokenFee");
			fail();
		}
		catch (CompilationFailedException e)
		{
		}
	}

	@Test
	public void callRuleRunsDevelopRule() throws Exception
	{
		save(DEVELOP, "CallFee", COPY_FEE, "2026-12-01 10:00:00");
		// Uses the custom binding names fee and fees and needs DecimalFormat from the imports
		// list.
		save(DEVELOP, "CallFeeNamed", "fees.put('FEE', new DecimalFormat('0.00').format(fee.getString('FEE') as double))", "2026-12-01 10:00:00");
		assertEquals("1", RuleCommon.callRule(pd, fee("1"), new DataMap(), "CallFee").getString("FEE"));
		assertEquals("2", RuleCommon.callRule(pd, fee("2"), "inData", new DataMap(), "outData", "CallFee").getString("FEE"));
		// fee("3") gives "3", then as double gives 3.0, then DecimalFormat 0.00 gives "3.00".
		assertEquals("3.00", RuleCommon.callRule(pd, fee("3"), "fee", new DataMap(), "fees", imports("java.text.DecimalFormat"), "CallFeeNamed").getString("FEE"));
		// Extra imports must not disturb a script that does not use them.
		assertEquals("4", RuleCommon.callRule(pd, fee("4"), new DataMap(), imports("java.text.DecimalFormat"), "CallFee").getString("FEE"));
	}

	/**
	 * Target for the class-name overload of callRule. The test expects run to be called with the
	 * page data, the input and the output.
	 */
	public static class FeeBean
	{
		public void run(PageData pd, IData inData, IData outData)
		{
			outData.put("FEE", inData.get("FEE"));
		}
	}

	@Test
	public void callRuleRunsClass() throws Exception
	{
		IData out = new DataMap();
		RuleCommon.callRule(pd, FeeBean.class.getName(), fee("5"), out);
		assertEquals("5", out.getString("FEE"));
	}

	@Test
	public void releaseRuleCachesCompiledClass() throws Exception
	{
		save(RELEASE, "ReleaseFee", COPY_FEE, "2026-12-01 10:00:00");
		// releaseRule must return true and leave two things in the CoreShell cache: the compiled
		// script, whose class is named after the rule id, and the row's UPDATE_TIME as text.
		assertTrue(RuleCommon.releaseRule(pd, "inData", "outData", "ReleaseFee"));
		HashMap<String, Object> cache = new CoreShell().getCache("ReleaseFee");
		assertEquals("ReleaseFee", cache.get("RULE").getClass().getName());
		// Timestamp.toString adds a .0 fraction, which is why the expected text ends in .0.
		assertEquals("2026-12-01 10:00:00.0", cache.get("UPDATE_TIME"));
		assertTrue(RuleCommon.releaseRule(pd, "inData", "outData", imports("java.text.DecimalFormat"), "ReleaseFee"));
		// A second release with an unchanged update time must keep the same compiled object.
		assertSame(cache.get("RULE"), new CoreShell().getCache("ReleaseFee").get("RULE"));
	}

	@Test
	public void executeRuleRunsReleasedRule() throws Exception
	{
		save(RELEASE, "ExecFee", COPY_FEE, "2026-12-01 10:00:00");
		// The first execute compiles and caches the script. The later calls, with false or with
		// imports, must reuse that compiled object, as assertSame checks below.
		assertEquals("1", RuleCommon.executeRule(pd, fee("1"), new DataMap(), "ExecFee").getString("FEE"));
		Object compiled = new CoreShell().getCache("ExecFee").get("RULE");
		assertEquals("2", RuleCommon.executeRule(pd, fee("2"), new DataMap(), "ExecFee", false).getString("FEE"));
		assertEquals("3", RuleCommon.executeRule(pd, fee("3"), "inData", new DataMap(), "outData", "ExecFee", false).getString("FEE"));
		assertEquals("4", RuleCommon.executeRule(pd, fee("4"), new DataMap(), imports("java.text.DecimalFormat"), "ExecFee").getString("FEE"));
		assertSame(compiled, new CoreShell().getCache("ExecFee").get("RULE"));

		// Rewrites the row with a later update time.
		save(RELEASE, "ExecFee", "outData.put('FEE', 'new ' + inData.getString('FEE'))", "2026-12-02 10:00:00");
		// After the update time changes, both flag values must return the new script's output.
		assertEquals("new 5", RuleCommon.executeRule(pd, fee("5"), "inData", new DataMap(), "outData", imports("java.text.DecimalFormat"), "ExecFee", false).getString("FEE"));
		assertEquals("new 6", RuleCommon.executeRule(pd, fee("6"), new DataMap(), imports("java.text.DecimalFormat"), "ExecFee", true).getString("FEE"));
	}

	@Test
	public void getRuleReadsDevelopOrReleaseRow() throws Exception
	{
		save(DEVELOP, "GetFee", "develop", "2026-12-01 10:00:00");
		save(RELEASE, "GetFee", "release", "2026-12-01 10:00:00");
		AppRule appRule = new AppRule();
		// Type "1" reads the develop table and "2" the release table, and the release row also
		// carries UPDATE_TIME.
		assertEquals("develop", appRule.getRule(pd, "GetFee", "1").getString("RULE"));
		IData released = appRule.getRule(pd, "GetFee", "2");
		assertEquals("release", released.getString("RULE"));
		assertEquals("2026-12-01 10:00:00.0", released.getString("UPDATE_TIME"));
	}

	@Test
	public void ruleTestExecutesGrpOneOffFee() throws Exception
	{
		// main must not return while RuleTest threads are still alive, and it must leave
		// GrpOneOffFee compiled in the cache.
		RuleTest.main(new String[0]);
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			assertFalse("main returned before its threads finished", thread instanceof RuleTest);
		}
		assertEquals("GrpOneOffFee", new CoreShell().getCache("GrpOneOffFee").get("RULE").getClass().getName());
	}
}
