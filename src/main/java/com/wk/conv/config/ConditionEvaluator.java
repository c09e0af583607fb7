package com.wk.conv.config;

import com.wk.sdo.ServiceData;

/**
 * 数组条件表达式的计算接口。
 * <p>ConditionEvaluator.java
 */
public interface ConditionEvaluator {
    /**
     * 该方法用于判断当前数据是否满足数组的处理条件。
     * @param data  数据
     * @return  如果条件为真，返回<code>true</code>，否则返回<code>false</code>。
     */
    public boolean isConditionTrue(ServiceData data);
}
