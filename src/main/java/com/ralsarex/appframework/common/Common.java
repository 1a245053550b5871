/*
 * Singleton holding settings loaded once from application.properties on the classpath. It also has
 * helpers that throw a checked Exception, format the current time, reformat timestamps, and call a
 * method by name through reflection on a new instance. A missing properties file leaves the
 * settings empty instead of failing.
 */
package com.ralsarex.appframework.common;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 公共方法：配置读取、错误抛出、时间处理、类调用
 */
public class Common
{
	private static final String SETTINGS = "application.properties";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final Common instance = new Common();

	private final Properties properties = new Properties();

	private Common()
	{
		// getResourceAsStream returns null when the file is absent, and that case is skipped. A
		// read error aborts construction, and so aborts class initialisation.
		try (InputStream in = Common.class.getClassLoader().getResourceAsStream(SETTINGS))
		{
			if (in != null)
			{
				properties.load(in);
			}
		}
		catch (Exception e)
		{
			throw new IllegalStateException("can't read " + SETTINGS, e);
		}
	}

	public static Common getInstance()
	{
		return instance;
	}

	public String getProperty(String path, String defaultValue)
	{
		return properties.getProperty(path, defaultValue);
	}

	public void error(String message) throws Exception
	{
		throw new Exception(message);
	}

	public String getSysTime()
	{
		// SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
		// sharing one.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	public String decodeTimestamp(String format, String time) throws Exception
	{
		// Parses time in TIME_FORMAT and renders it again in the given format. Input in any other
		// layout throws ParseException.
		return new SimpleDateFormat(format).format(new SimpleDateFormat(TIME_FORMAT).parse(time));
	}

	public Object callBean(String className, String method, Object[] params) throws Exception
	{
		Class<?> clazz = Class.forName(className);
		for (Method m : clazz.getMethods())
		{
			// Uses the first public method, inherited ones included, whose name and parameter
			// count match. Overloads with the same count are not told apart, and the class needs a
			// no-argument constructor.
			if (m.getName().equals(method) && m.getParameterCount() == params.length)
			{
				try
				{
					return m.invoke(clazz.getDeclaredConstructor().newInstance(), params);
				}
				catch (InvocationTargetException e)
				{
					// Unwraps the exception the target method threw so callers see it directly. A
					// thrown Error stays wrapped.
					throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
				}
			}
		}
		throw new NoSuchMethodException(className + "." + method);
	}
}
