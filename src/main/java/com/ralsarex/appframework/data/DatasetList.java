/*
 * ArrayList-backed IDataset holding result rows or other list items.
 */
package com.ralsarex.appframework.data;

import java.util.ArrayList;

/**
 * 数据集
 */
public class DatasetList extends ArrayList<Object> implements IDataset
{
	private static final long serialVersionUID = 1L;
}
