/*
 * Compiles and runs Groovy rule scripts, either directly through the inherited GroovyShell or as
 * classes cached by name in the EHCache region COM_RULE_COLLECT. On the class path, execute or
 * release calls parseClass, which under a class-wide lock asks cached whether the stored entry's
 * tag still matches; on a hit it returns the stored instance, otherwise it compiles with the
 * static loader, instantiates and stores the result with putCache. Every constructor runs init,
 * which looks up that named region. writeRuleFile separately saves rule text under the classpath
 * rule directory, backing up any earlier copy.
 */
package com.ralsarex.rule.core;

import com.ralsarex.appframework.cache.EHCacheManager;
import com.ralsarex.appframework.cache.ICache;
import com.ralsarex.appframework.cache.ICacheElement;
import com.ralsarex.appframework.common.Common;

import groovy.lang.Binding;
import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;
import groovy.lang.GroovyRuntimeException;
import groovy.lang.GroovyShell;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.codehaus.groovy.control.CompilationFailedException;

public class CoreShell extends GroovyShell implements Serializable, ICoreShell
{
	private static final long	 serialVersionUID  = -4436914205200050441L;

	private static final String _RULE_CACHE_NAME = "COM_RULE_COLLECT";
	
	/**
	 * One loader serves every shell; if creating it fails the error is only logged and the field
	 * stays null.
	 */
	private static GroovyClassLoader	loader	   = null;
	
	protected static Common			common		= Common.getInstance();
	
	protected static Logger			log			= Logger.getLogger(CoreShell.class);
	
	protected Binding				binding		= new Binding();
	
	private ICache _cache = null;
	
	static
	{
		try
		{
			loader = new GroovyClassLoader(CoreShell.class.getClassLoader());
		}
		catch (Exception e)
		{
			log.error("can't get rule instance. " + e.getMessage());
		}
	}
	
	public CoreShell() throws Exception
	{
		super();
		init();
	}
	
	public CoreShell(Binding binding) throws Exception
	{
		super(binding);
		init();
		this.binding = binding;
	}
	
	public CoreShell(ClassLoader loader) throws Exception
	{
		super(loader);
		init();
	}
	
	public CoreShell(ClassLoader loader, Binding binding) throws Exception
	{
		super(loader, binding);
		this.binding = binding;
		init();
	}
	
	@Override
	public Object verify(String rule) throws Exception
	{
		Object value = null;
		try
		{
			long start = System.currentTimeMillis();
			
			log.debug(rule);
			value = parse(rule);
			// Elapsed milliseconds divided by 1000.0 give seconds, e.g. 250 ms logs as 0.25s.
			log.debug("parse rule cost time : "
					+ (System.currentTimeMillis() - start) / 1000.0 + "s");
			return value;
		}
		catch (CompilationFailedException cfe)
		{
			log.error("error script \n" + rule);
			log.error("parse script error:" + cfe.getLocalizedMessage());
			throw cfe;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	@Override
	public Object execute(String name, String script, String tag, Object[] params)
			throws Exception
	{
		Object value = null;
		long start = System.currentTimeMillis();
		try
		{
			GroovyObject groovyObject = parseClass(name, tag, script, params);
			// The cached instance is shared by every caller of the same name, so concurrent runs
			// invoke run on one object, each with its own params.
			value = groovyObject.invokeMethod("run", params);
			log.debug("Thread "+ Thread.currentThread().getName()+": " +
					"execute rule cost time : "
							+ (System.currentTimeMillis() - start) / 1000.0
							+ "s");
			return value;
		}
		catch (FileNotFoundException fnfe)
		{
			// FileNotFoundException is caught before IOException because it is a subclass; the
			// reverse order would not compile.
			log.error("error script \n" + script);
			log.error("execute script error:" + fnfe.getLocalizedMessage());
			throw fnfe;
		}
		catch (CompilationFailedException cfe)
		{
			log.error("error script \n" + script);
			log.error("execute script error:" + cfe.getLocalizedMessage());
			throw cfe;
		}
		catch (IOException ioe)
		{
			log.error("error script \n" + script);
			log.error("execute script error:" + ioe.getLocalizedMessage());
			throw ioe;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	@Override
	public Object execute(String ruleId, String script) throws Exception
	{
		Object value = null;
		try
		{
			long start = System.currentTimeMillis();
			
			log.debug(script);
			// evaluate compiles and runs the whole text on each call with no cache lookup.
			value = evaluate(script);
			log.debug("Thread "+ Thread.currentThread().getName()+": " +
					"execute rule cost time : "
							+ (System.currentTimeMillis() - start) / 1000.0
							+ "s");
			return value;
		}
		catch (GroovyRuntimeException gre)
		{
			log.error("error script \n" + script);
			log.error("execute script error:" + gre.getLocalizedMessage());
			throw gre;
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	@Override
	public void release(String name, String script, String tag, Object[] params)
			throws Exception
	{
		// Compiles and caches the rule ahead of use; the instance is discarded and run is not
		// invoked.
		parseClass(name, tag, script, params);
	}
	
	/**
	 * 解析规则类并缓存，已缓存且标记一致时直接返回缓存的对象
	 * 
	 * @param name
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private GroovyObject parseClass(String name, String tag, String script,
			Object[] params) throws Exception
	{
		long start = System.currentTimeMillis();
		// Locking on the class makes check, compile and put one step across all shells, so with a
		// non-empty tag two threads asking for the same name compile it once and the second gets
		// the cached object.
		synchronized (CoreShell.class)
		{
			if (cached(name, tag))
			{
				HashMap<String, Object> cache = getCache(name);
				log.debug("Thread "+ Thread.currentThread().getName()+": " +
						"wait & get cached rule " + name + "cost time : "
						+ (System.currentTimeMillis() - start) / 1000.0 + "s");
				return (GroovyObject) cache.get(RULE_NAME);
			}
			else
			{
				// The name is passed as the source file name for the compiled script; a null or
				// empty tag always misses in cached, so such rules are recompiled and re-stored on
				// every call.
				Class<GroovyObject> groovyClass = (Class<GroovyObject>) loader
						.parseClass(script, name);
				GroovyObject groovyObject = groovyClass.newInstance();
				
				putCache(name, groovyObject, tag);
				log.debug("Thread "+ Thread.currentThread().getName()+": " +
						"wait & parse & cache rule " + name + "cost time : "
						+ (System.currentTimeMillis() - start) / 1000.0 + "s");
				return groovyObject;
			}
		}
	}
	
	private void init() throws Exception
	{
		_cache = EHCacheManager.getInstance().getCache(_RULE_CACHE_NAME);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean cached(String name, String tag) throws Exception
	{
		if (_cache == null)
		{
			return false;
		}
		
		// An empty tag counts as not cached, which also keeps a stored empty tag from ever
		// matching.
		if (tag == null || "".equals(tag))
		{
			return false;
		}
		else
		{
			String productMode = common.getProperty("project/productmode", "false");
			ICacheElement element = _cache.get(name);
			if (element != null)
			{
				HashMap<String, Object> cache = (HashMap<String, Object>) element
						.getValue();
				// In product mode any stored instance counts as current whatever its tag, so a
				// changed rule is not recompiled while its entry remains.
				if ("true".equals(productMode)
						&& cache.get(RULE_NAME) != null)
				{
					return true;
				}
				
				String cache_tag = cache.get(RULE_UPDATE_TIME) != null ? (String) cache
						.get(RULE_UPDATE_TIME)
						: "";
				
				// Otherwise the stored tag must equal the requested one, e.g. stored "A" with
				// request "B" returns false and forces a recompile.
				if (cache_tag.equals(tag))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void putCache(String name, GroovyObject script, String time)
			throws Exception
	{
		// With no cache region the store is skipped; parseClass still returns the new object, but
		// the next lookup misses again.
		if (_cache != null)
		{
			ICacheElement element = _cache.get(name);
			if (element != null)
			{
				_cache.remove(name);
			}
			HashMap<String, Object> cache = new HashMap<String, Object>();
			cache.put(RULE_NAME, script);
			cache.put(RULE_UPDATE_TIME, time);
			_cache.put(name, cache);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, Object> getCache(String name) throws Exception
	{
		if (_cache != null)
		{
			ICacheElement element = _cache.get(name);
			if (element != null)
			{
				return (HashMap<String, Object>) element.getValue();
			}
		}
		return null;
	}
	
	/**
	 * 获取规则文件 所有规则文件放置在classpath/rule 目录下
	 * 如果目录不存在则创建目录和规则文件
	 * 如果文件不存在则创建文件
	 * 如果文件存在并且参数为true则生成备份文件（规则ID.wrl.日期时间）
	 * 参数ruleId为规则ID
	 * @param ruleId 规则ID
	 * @param create 是否创建目录
	 * @return
	 * @throws Exception
	 */
    private File getRuleFile( String ruleId, boolean create ) throws Exception
    {
    	String fs = System.getProperty("file.separator");
    	
    	File rule = null;
    	// The rule directory is the classpath root returned for the empty resource name plus
    	// "rule".
    	File path = new File( this.getClass().getClassLoader().getResource("").getPath() +fs+ "rule" );
    	
    	if( !path.exists() )
    	{
    		if( create == false )
    		{
    			return null;
    		}
    		
    		path.mkdirs();
    		rule = new File(path.getAbsolutePath() +fs+ ruleId+ ".wrl");
    		rule.createNewFile();
    	}
    	else
    	{
    		rule = new File(path.getAbsolutePath() +fs+ ruleId+ ".wrl");
    		if( !rule.exists() )
    		{
    			if( create == false )
    			{
    				return null;
    			}
    			rule.createNewFile();
    		}
    		else
    		{
    			if( create == false )
    			{
    				return rule;
    			}
    			// An existing file is renamed to ruleId.wrl followed by the system time as
    			// yyyyMMddHHmmss, then an empty file is created under the old name.
    			File back = new File( path.getAbsolutePath() +fs+ ruleId+ ".wrl." +common.decodeTimestamp("yyyyMMddHHmmss",common.getSysTime()));
    			rule.renameTo(back);
    			rule.createNewFile();
    		}
    	}
		
		return rule;
    }
    
    /**
     * 将规则写入文件
     * @param ruleId
     * @param rule
     * @return
     * @throws Exception
     */
    public File writeRuleFile( String ruleId, String rule ) throws Exception
    {
    	// create is true, so any earlier copy of this rule is backed up before writing.
    	File file = getRuleFile( ruleId, true );
		
		try ( BufferedReader r_rule = new BufferedReader( new StringReader( rule ) );
			BufferedWriter w_file  = new BufferedWriter( new FileWriter( file ) ) )
		{
			String line = null;
			while ( (line = r_rule.readLine()) != null )
			{
				// Each line read is written with a trailing \n, so "a\r\nb" is saved as "a\nb\n"
				// whatever the original line endings.
				w_file.write(line+"\n");
			}
			w_file.flush();
		}
		
		return file;
    }

}
