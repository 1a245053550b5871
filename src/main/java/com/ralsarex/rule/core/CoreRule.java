/*
 * Prepares Groovy rule scripts and hands each one to a fresh CoreShell. A script is assembled as
 * import lines from importMap, then the tool text set by importTools, then the rule text. Every
 * call on one instance runs against the same Binding, which starts with "common" and "log", and
 * any variable a script writes to it stays visible to later scripts run by the same object.
 */
package com.ralsarex.rule.core;

import com.ralsarex.appframework.common.Common;

import groovy.lang.Binding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class CoreRule implements ICoreRule
{
	protected Logger			log			= Logger.getLogger(this.getClass());
	protected Common			common		= Common.getInstance();
	protected Binding	        binding	    = new Binding();
	
	/**
	 * Keyed by the full class name, so importing the same class twice adds one import line;
	 * HashMap iteration leaves the order of import lines unspecified.
	 */
	protected Map<String,String> importMap = new HashMap<String,String>();
	/**
	 * Holds at most one entry, under "funcs"; importTools replaces it rather than appending.
	 */
	protected Map<String,String> toolMap   = new HashMap<String,String>();
	
	public CoreRule() throws Exception
	{
		init();
	}
	
	private void init() throws Exception
	{
		if( binding == null )
		{
			binding = new Binding();
		}
		
		setVariable( "common", common );
		setVariable( "log", log );
		
		importMap.put("org.apache.log4j.Logger", "org.apache.log4j.Logger");
		importMap.put("com.ralsarex.component.PageData", "com.ralsarex.component.PageData");
		importMap.put("com.ralsarex.component.util.Utility", "com.ralsarex.component.util.Utility");
		importMap.put("com.ralsarex.appframework.data.IData", "com.ralsarex.appframework.data.IData");
		importMap.put("com.ralsarex.appframework.data.DataMap", "com.ralsarex.appframework.data.DataMap");
		importMap.put("com.ralsarex.appframework.data.IDataset", "com.ralsarex.appframework.data.IDataset");
		importMap.put("com.ralsarex.appframework.common.Common", "com.ralsarex.appframework.common.Common");
		importMap.put("com.ralsarex.appframework.data.DatasetList", "com.ralsarex.appframework.data.DatasetList");
	}
	
	@Override
	public Object verify(String rule) throws Exception
	{
		CoreShell shell = new CoreShell( binding );
		StringBuffer script = new StringBuffer();
		script.append(  loadSysImports() );
		script.append(  loadSysTools()   );
		script.append(  rule   );
		
		// Only parses the assembled text, so syntax errors surface without the rule being run.
		return shell.verify( script.toString() );
	}

	@Override
	public Object call(String ruleId, String rule) throws Exception
	{	
		
		CoreShell shell = new CoreShell( binding );
		StringBuffer script = new StringBuffer();
		
		script.append(  loadSysImports() );
		script.append(  loadSysTools()   );
		script.append(  rule   );
		
		// Goes through the shell's evaluate path rather than its class cache, so the script is
		// compiled on every call.
		return shell.execute( ruleId, script.toString() );
	}

	@Override
	public Object call(String rule) throws Exception
	{	
		CoreShell shell = new CoreShell( binding );
		StringBuffer script = new StringBuffer();
		
		script.append(  loadSysImports() );
		script.append(  loadSysTools()   );
		script.append(  rule   );
		
		return shell.evaluate( script.toString() );
	}
	
	protected String loadSysImports()
	{
		StringBuffer sb = new StringBuffer();
		Iterator<String> keys = importMap.keySet().iterator();
		while( keys.hasNext() )
		{
			String str = importMap.get( keys.next() );
			// A semicolon is appended only when the name contains none, e.g. "java.util.List"
			// becomes "import java.util.List;" followed by a newline.
			sb.append( "import "+str+( (str.lastIndexOf(";") == -1) ? ";" : "" )+"\n" );
		}
		return sb.toString();
	}
	
	public Binding getBinding()
	{
		return binding;
	}

	public void setBinding(Binding binding)
	{
		// A replacement binding lacks the common and log variables set in init unless the caller
		// adds them.
		this.binding = binding;
	}

	@Override
	public void setVariable(String name, Object value) throws Exception
	{
		binding.setVariable(name, value );
	}
	
	@Override
	public Object getVariable(String name) throws Exception
	{
		return binding.getVariable(name);
	}
	
	@Override
	public void importClass( String classPath )
	{
		importMap.put( classPath, classPath );
	}
	
	@Override
	public void importClass( Class className )
	{
		importMap.put( className.getName(), className.getName() );
	}

	@Override
	public void importTools(String funcs)
	{
		toolMap.put("funcs", funcs);
	}
	
	protected String loadSysTools()
	{
		String funcs = "";
		if( toolMap.containsKey( "funcs" ) )
		{
			funcs = toolMap.get( "funcs" );
		}
		return funcs;
	}
	
	@Override
	public boolean cached(String name, String tag) throws Exception
	{
		CoreShell shell = new CoreShell( binding );
		return shell.cached(name, tag);
	}

}
