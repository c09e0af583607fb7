package com.wk.conv.config;

import com.wk.conv.PacketChannelBuffer;
import com.wk.conv.mode.PackageMode;
import com.wk.expr.Expr;
import com.wk.sdo.ServiceData;
import com.wk.util.StringUtil;

/**
 * 数组结构的配置类
 * <p>
 * 1、数组元素的个数由表达式给出，可以是常量表达式，也可以是使用变量data和buffer的表达式，
 *    返回一个数字的大小，例如:data.getInt("field-name1")+data.getInt("field-name2")。
 * 2、可以有一个条件表达式，表达式中可以使用变量data。
 * 3、数组元素由一个<code>ConvConfig</code>对象描述。
 * <p>
 * ArrayConfig.java
 */
public class ArrayConfig extends ConvConfig {
    /** 元素个数的描述字符串 */
    private final String size_string;
    /** 元素个数的表达式计算器 */
    private final SizeCalculator size_caculator;
    /** 条件表达式描述字符串 */
    private final String condition_string;
    /** 条件表达式计算器 */
    private final ConditionEvaluator condition_evalutor;
    /** 数组元素描述对象 */
    private final ConvConfig element_obj;
    /** 打包方式 */
    private PackageMode package_mode;   
    /**
     * 用一个只有名字的字段描述构造一个空的<code>ArrayConfig</code>对象。
     * 空对象的元素个数为0，无条件表达式。
     * @param name  字段描述的名字
     */
    public ArrayConfig(String name) {
        // The size string "0" compiles to a constant expression, so an array built from a name
        // alone always reports 0 elements.
        this(name, "0", null);
    }

    /**
     * 用一个名字和元素个数的表达式描述来构造<code>ArrayConfig</code>对象。
     * 其它成员要么初始化为默认值，要么置为空。 
     * @param name      字段描述的名字
     * @param size_exp  元素个数的表达式描述
     */
    public ArrayConfig(String name, String size_exp) {
        this(name, size_exp, null, null, null);
    }

    /**
     * 用一个名字、一个元素个数表达式描述和一个数组元素描述对象来构造
     * <code>ArrayConfig</code>对象。其它成员要么初始化为默认值，要么置为空。
     * @param name          字段描述的名字
     * @param size_exp      元素个数的表达式描述
     * @param element_obj   数组元素描述对象
     */
    public ArrayConfig(String name, String size_exp, ConvConfig element_obj) {
        this(name, size_exp, null, element_obj, null);
    }

    /**
     * 用一个名字、一个元素个数表达式描述和一个数组元素描述对象来构造
     * <code>ArrayConfig</code>对象，同时给出数组的条件表达式。
     * 其它成员要么初始化为默认值，要么置为空。
     * @param name          字段描述的名字
     * @param size_exp      元素个数的表达式描述
     * @param condition_exp 元素的条件表达式描述
     * @param element_obj   数组元素描述对象
     */
    public ArrayConfig(String name, String size_exp, String condition_exp,
                       ConvConfig element_obj) {
        this(name, size_exp, condition_exp, element_obj, null);
    }

    /**
     * 用一个名字、一个元素个数表达式描述和一个数组元素描述对象来构造
     * <code>ArrayConfig</code>对象,同时给出数组的条件表达式和选项表达式
     * 字符串。其它成员要么初始化为默认值，要么置为空。
     * @param name              字段描述的名字
     * @param size_exp          元素个数的表达式描述
     * @param condition_exp     元素的条件表达式描述
     * @param element_obj       数组元素描述对象
     * @param option            表达式字符串
     */
    public ArrayConfig(String name, String size_exp, String condition_exp, ConvConfig element_obj,
                       String option) {
        this(name, size_exp, condition_exp, element_obj, option, false);
    }

    /**
     * 用一个名字、一个元素个数表达式描述和一个数组元素描述对象来构造
     * <code>ArrayConfig</code>对象,同时给出数组的条件表达式和选项表达式
     * 字符串。其它成员要么初始化为默认值，要么置为空。
     * @param name              字段描述的名字
     * @param size_exp          元素个数的表达式描述
     * @param condition_exp     元素的条件表达式描述
     * @param element_obj       数组元素描述对象
     * @param option            表达式字符串
     * @param is_required       是否是必要字段
     */
    public ArrayConfig(String name, String size_exp, String condition_exp, ConvConfig element_obj,
                       String option, boolean is_required) {
        super(name, is_required, option);
        this.size_string = size_exp;
        if (!StringUtil.isEmpty(size_exp)) {
            // The size expression is compiled once here with the variables data and buffer,
            // matching calculateSize(data, buffer), so each getSize call only evaluates it. A null
            // or empty size_exp leaves no calculator, and the size is then 0.
            size_caculator = Expr.compile(size_exp, IMPORTS, SizeCalculator.class,
                                                          new String[] { "data", "buffer"});
        } else {
            size_caculator = null;
        }
        this.condition_string = condition_exp;
        if (!StringUtil.isEmpty(condition_exp)) {
            // The condition sees only data, unlike the size expression, because isConditionTrue is
            // given no buffer.
            condition_evalutor = Expr.compile(condition_exp, IMPORTS,
                                                                  ConditionEvaluator.class,
                                                                  new String[] { "data"});
        } else {
            condition_evalutor = null;
        }
        // The element config may be null, since the one- and two-argument constructors pass none;
        // getElementConfig then returns null.
        this.element_obj = element_obj;
    }

    /**
     * 判断该对象代表数组，总是返回<code>true</code>。
     * @return 返回<code>true</code>。
     */
    public boolean isArray() {
        return true;
    }

    /**
     * 返回该数组的大小，即数组元素的个数。该方法仅当数组的大小为表达式
     * 字符串的常量表达式时才应该被使用。
     * @return  数组的大小
     */
    public int getSize() {
        // Both variables are passed as null, so only a size expression that reads neither data nor
        // buffer gives a usable number here.
        return getSize(null, null);
    }

    /**
     * 返回数组的大小。该方法用于数组大小是表达式字符串的变量表达式时，带入附加的
     * 数据使之值化。没有表达式时返回0。
     * @param data      报文服务数据对象
     * @param buffer    报文流
     * @return  数组的大小
     */
    public int getSize(ServiceData data, PacketChannelBuffer buffer) {
        // With no size expression the array has 0 elements.
        return size_caculator == null ? 0 : size_caculator.calculateSize(data, buffer);
    }

    /**
     * 返回数组大小的表达式字符串。
     * @return  数组大小的表达式字符串
     */
    public String getSizeExp() {
        return size_string;
    }

    /**
     * 判断当前的数据是否满足数组的条件表达式。没有条件表达式时总为真。
     * @param data  报文服务数据
     * @return  如果条件为真则为<code>true</code>，否则为<code>false</code>
     */
    public boolean isConditionTrue(ServiceData data) {
        // Without a condition expression, every data object meets the condition.
        return condition_evalutor == null ? true : condition_evalutor.isConditionTrue(data);
    }

    /**
     * 返回条件表达式字符串。
     * @return  条件表达式字符串
     */
    public String getConditionExp() {
        return condition_string;
    }

    /**
     * 返回数组元素的描述。
     * @return  数组元素描述
     */
    public ConvConfig getElementConfig() {
        return element_obj;
    }

    /**
     * 设置数组的打包方式。
     * @param mode  打包模式 
     */
    public void setPackageMode(PackageMode mode) {
        // No constructor sets the package mode, so getPackageMode returns null until this is
        // called.
        package_mode = mode;
    }

    /**
     * 返回打包方式。
     * @return  打包方式
     */
    public PackageMode getPackageMode() {
        return package_mode;
    }
}
