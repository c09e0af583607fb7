package com.wk.conv.config;

import com.wk.conv.PacketChannelBuffer;
import com.wk.expr.Expr;
import com.wk.sdo.ServiceData;
import com.wk.util.StringUtil;

import java.util.HashMap;

/**
 * 所有配置类的父类。
 * <p>ConvConfig.java
 */
public abstract class ConvConfig {
    /** 引入包名的缺省数组 */
    protected static final String[] IMPORTS = {"com.wk.lang", "com.wk.sdo", "com.wk.util"};
    /** 配置的名称 */
    protected final String name;
    /** 配置的说明 */
    protected String desc;
    /** 该成员是否是必须字段 */
    protected final boolean required;
    /** 选项表达式计算器 */
    protected final OptionEvaluator option_evaluator;
    /** 选择表达式字符串 */
    protected final String option;
    /** 属性选项 */
    protected final HashMap<String, String> attrs = new HashMap<String, String>();

    /**
     * 传一个名称来建立<code>ConvConfig</code>对象，其它成员都初始化为默认值。
     * @param name  配置对象的名字
     */
    protected ConvConfig(String name) {
        // A name alone gives a config that is not required and has no option expression.
        this(name, null);
    }

    /**
     * 传一个名称来建立<code>ConvConfig</code>对象，其它成员都初始化为默认值。
     * @param name      配置对象的名字
     * @param required  是否是必须字段
     */
    protected ConvConfig(String name, boolean required) {
        this(name, required, null);
    }

    /**
     * 传一个名称来建立<code>ConvConfig</code>对象，其它成员都初始化为默认值。
     * @param name      配置对象的名字
     * @param option    选项字符串
     */
    protected ConvConfig(String name, String option) {
        this(name, false, option);
    }

    /**
     * 传一个名称来建立<code>ConvConfig</code>对象，其它成员都初始化为默认值。
     * @param name      配置对象的名字
     * @param required  是否是必须字段
     * @param option    选项字符串
     */
    protected ConvConfig(String name, boolean required, String option) {
        this.name = name;
        this.required = required;
        this.option = option;

        // A null or empty option leaves no evaluator, so isOptionTrue is then always true.
        // Otherwise the option is compiled once, with the variables data and buffer.
        if (StringUtil.isEmpty(option)) {
            option_evaluator = null;
        } else {
            option_evaluator = Expr.compile(option, IMPORTS, 
                                                             OptionEvaluator.class,
                                                             new String[] { "data", "buffer"});
        }
    }
    
    /**
     * 返回字段的名称。
     * @return  字段的名称
     */
    public String getName() {
        return name;
    }

    /**
     * 返回字段的描述。
     * @return  字段的描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 设置字段描述文字。
     * @param desc  字段的描述文字
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 判断该对象是否代表结构。本类返回<code>false</code>。
     * @return  如果是结构则返回<code>true</code>，否则返回<code>false</code>
     */
    public boolean isStruct() {
        return false;
    }

    /**
     * 判断该对象是否代表数组。派生的<code>ArrayConfig</code>类将返回<code>true</code>。
     * @return  如果是数组则返回<code>true</code>，否则返回<code>false</code>
     */
    public boolean isArray() {
        return false;
    }

    /**
     * 判断该对象是否代表字段。派生的<code>FieldConfig</code>类将返回<code>true</code>。
     * @return  如果是字段则返回<code>true</code>，否则返回<code>false</code>
     */
    public boolean isField() {
        return false;
    }

    /**
     * 判断该字段是否必须项。
     * @return  <code>true</code>表示该字段是必须字段，<code>false</code>表示不是。
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * 返回字段的表达式字符串，如果没有则为<code>null</code>。
     * @return  该字段的表达式
     */
    public String getOption() {
        return option;
    }

    /**
     * 判断打包条件是否为真。
     * @param data      数据
     * @param buffer    打包的流
     * @return          当表达式为真则为<code>true</code>，否则为<code>false</code>。
     *                  当表达式为空时也为<code>true</code>。
     */
    public boolean isOptionTrue(ServiceData data, PacketChannelBuffer buffer) {
        // Without an option expression, the packing condition always holds.
        return option_evaluator != null ? option_evaluator.isOptionTrue(data, buffer) : true;
    }

    /**
     * 为配置增加一个属性。
     * @param attr_name     属性名
     * @param attr_value    属性值
     */
    public void setAttribute(String attr_name, String attr_value) {
        // A second value for the same attribute name replaces the first. attrs is a plain HashMap
        // and is not synchronized.
        attrs.put(attr_name, attr_value);
    }

    /**
     * 得到一个指定名字的属性值。
     * @param attr_name     属性名
     * @return              该属性的属性值
     */
    public String getAttribute(String attr_name) {
        // Returns null for an attribute that was never set.
        return attrs.get(attr_name);
    }
}
