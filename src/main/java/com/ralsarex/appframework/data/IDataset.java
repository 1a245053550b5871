package com.ralsarex.appframework.data;

import java.util.List;

/**
 * 数据集接口
 */
public interface IDataset extends List<Object>
{
}
