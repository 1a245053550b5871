/*
 * Base for data access. It runs SQL on the connection PageData supplies for one database instance
 * and turns each result row into a DataMap keyed by upper-cased column label. Named parameters
 * become JDBC placeholders and are bound by position from a string array.
 */
package com.ralsarex.component;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.appframework.data.DatasetList;
import com.ralsarex.appframework.data.IData;
import com.ralsarex.appframework.data.IDataset;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * 数据访问基类，SQL中的:NAME参数按顺序绑定
 */
public class AppEntity
{
	private static final String DEFAULT_INSTANCE = "sdcen1";

	protected PageData pd;
	protected String dbInstance;

	public AppEntity(PageData pd) throws Exception
	{
		this(pd, DEFAULT_INSTANCE);
	}

	public AppEntity(PageData pd, String dbInstance) throws Exception
	{
		this.pd = pd;
		this.dbInstance = dbInstance;
	}

	public IDataset queryList(String sql, String[] values) throws Exception
	{
		IDataset rows = new DatasetList();
		// Every :NAME becomes ?, and values[i] binds the i-th occurrence, so a name used twice
		// needs its value twice. For example, "where A = :A and B = :B" with {"1","2"} binds A to
		// 1 and B to 2. Only the statement is closed here; the connection stays with PageData.
		try (PreparedStatement ps = pd.getConnection(dbInstance)
				.prepareStatement(sql.replaceAll(":[A-Za-z_][A-Za-z0-9_]*", "?")))
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setString(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				ResultSetMetaData meta = rs.getMetaData();
				while (rs.next())
				{
					IData row = new DataMap();
					for (int i = 1; i <= meta.getColumnCount(); i++)
					{
						row.put(meta.getColumnLabel(i).toUpperCase(), rs.getObject(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	public IData queryByPK(String table, String[] keys, String[] values) throws Exception
	{
		StringBuffer sql = new StringBuffer("select * from " + table + " where 1 = 1");
		for (int i = 0; i < keys.length; i++)
		{
			sql.append(" and " + keys[i] + " = :" + keys[i]);
		}
		IDataset ds = queryList(sql.toString(), values);
		// No match gives an empty DataMap rather than null.
		return ds.size() > 0 ? (IData) ds.get(0) : new DataMap();
	}
}
