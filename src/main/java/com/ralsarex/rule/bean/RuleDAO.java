/*
 * Runs a single-row rule lookup: the select text is built from the caller's table, columns and
 * comma-separated key names, then run through the inherited queryList with the values.
 */
package com.ralsarex.rule.bean;

import com.ralsarex.appframework.data.DataMap;
import com.ralsarex.appframework.data.IData;
import com.ralsarex.appframework.data.IDataset;
import com.ralsarex.component.AppEntity;
import com.ralsarex.component.PageData;

/**
 * DAO对象定义
 */
public class RuleDAO extends AppEntity
{
    public RuleDAO( PageData pd ) throws Exception
    {
        super(pd);
    }
    
    public RuleDAO(PageData pg, String dbInstance) throws Exception
    {
    	super(pg, dbInstance);
    }
    
    public IData queryRuleInfo( String table, String columns, String keys, String[] values ) throws Exception
    {
        StringBuffer sql = new StringBuffer();
        sql.append("select "+columns+" from "+table+" where 1 = 1 ");
        
        // Keys are split on commas without trimming, so "RULE_ID,SCRIPT_TYPE" appends " and
        // RULE_ID=:RULE_ID and SCRIPT_TYPE=:SCRIPT_TYPE"; the leading 1 = 1 lets every key begin
        // with and.
        String[] key = keys.split(",");
        for( int i = 0; i < key.length; i++ )
        {
            sql.append(" and "+key[i]+"=:"+key[i]);
        }
        
        IDataset ds = this.queryList(sql.toString(), values);
        
        // Only the first row is returned, and a null or empty result set gives an empty DataMap.
        return ( ds != null && ds.size() > 0 ) ? (IData) ds.get(0) :  new DataMap();
    }
}
