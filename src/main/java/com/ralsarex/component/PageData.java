/*
 * Keeps one JDBC connection per database instance name and opens it lazily from the
 * database/<name>/url, user and password settings. Both methods synchronize on the instance.
 */
package com.ralsarex.component;

import com.ralsarex.appframework.common.Common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面数据，按数据库实例名提供数据库连接，连接配置见application.properties中的database/实例名/*
 */
public class PageData
{
	private final Map<String, Connection> connections = new HashMap<String, Connection>();

	public synchronized Connection getConnection(String dbInstance) throws Exception
	{
		Connection conn = connections.get(dbInstance);
		// A closed connection is replaced, so a caller may close one without breaking later calls.
		if (conn == null || conn.isClosed())
		{
			Common common = Common.getInstance();
			String path = "database/" + dbInstance + "/";
			String url = common.getProperty(path + "url", "");
			if ("".equals(url))
			{
				// A missing url throws here, before DriverManager is tried.
				common.error("application read error " + path + "url");
			}
			conn = DriverManager.getConnection(url, common.getProperty(path + "user", ""),
					common.getProperty(path + "password", ""));
			connections.put(dbInstance, conn);
		}
		return conn;
	}

	public synchronized void cleanupConnections() throws Exception
	{
		for (Connection conn : connections.values())
		{
			conn.close();
		}
		connections.clear();
	}
}
