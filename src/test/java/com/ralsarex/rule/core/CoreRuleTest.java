/*
 * Tests the Groovy rule core: CoreRule variables, imports, helper text, and verify versus call;
 * Rule binding input and output IData under chosen names; and CoreShell writing rule files while
 * keeping timestamped backups.
 */
package com.ralsarex.rule.core;

import static org.junit.Assert.*;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.appframework.data.IData;
import com.ralsarex.rule.basic.Rule;

import groovy.lang.Script;

import java.io.File;
import java.nio.file.Files;

import org.codehaus.groovy.control.CompilationFailedException;
import org.junit.Test;

public class CoreRuleTest
{
	@Test
	public void coreRuleRunsText() throws Exception
	{
		CoreRule rule = new CoreRule();
		rule.setVariable("x", 2);
		rule.importClass("java.text.DecimalFormat");
		rule.importClass(java.text.SimpleDateFormat.class);
		// The twice helper must be callable from the scripts run afterwards.
		rule.importTools("def twice(v) { v * 2 }\n");
		assertTrue(rule.verify("new SimpleDateFormat('yyyy')") instanceof Script);
		// x is 2 and twice gives 4, which formats with 0.0 as 4.0. The script-assigned y stays
		// readable as a variable afterwards.
		assertEquals("4.0", rule.call("y = twice(x); new DecimalFormat('0.0').format(y)"));
		assertEquals(4, rule.getVariable("y"));
		// The named overload still sees x, so 2 + 3 gives 5.
		assertEquals(5, rule.call("TextFee", "x + 3"));
		try
		{
			// An incomplete expression must fail compilation.
			rule.verify("x +");
			fail();
		}
		catch (CompilationFailedException e)
		{
		}
	}

	@Test
	public void ruleBindsInAndOutData() throws Exception
	{
		Rule rule = new Rule();
		IData in = new DataMap();
		in.put("FEE", "7");
		IData out = new DataMap();
		// verify returns the output map untouched, while call runs the script and fills FEE.
		assertSame(out, rule.verify(in, "fee", out, "fees", "fees.put('FEE', fee.getString('FEE'));"));
		assertTrue(out.isEmpty());
		assertEquals("7", rule.call(in, "fee", out, "fees", "fees.put('FEE', fee.getString('FEE'));").getString("FEE"));
	}

	@Test
	public void writeRuleFileKeepsEarlierFile() throws Exception
	{
		CoreShell shell = new CoreShell();
		File file = shell.writeRuleFile("WriteFee", "first");
		// Rule files are written as rule/<id>.wrl under the classpath root.
		assertEquals(new File(getClass().getClassLoader().getResource("").getPath(), "rule/WriteFee.wrl").getCanonicalPath(), file.getCanonicalPath());
		shell.writeRuleFile("WriteFee", "second\nrule");
		assertEquals("second\nrule\n", Files.readString(file.toPath()));
		// Rewriting keeps the earlier content in a copy with a 14-digit suffix, and each written
		// file ends with a newline.
		File[] backups = file.getParentFile().listFiles((dir, name) -> name.matches("WriteFee\\.wrl\\.\\d{14}"));
		assertTrue(backups.length > 0);
		for (File backup : backups)
		{
			assertEquals("first\n", Files.readString(backup.toPath()));
			backup.delete();
		}
		file.delete();
	}
}
