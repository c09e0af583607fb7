package com.wk.conv.config;

import com.wk.conv.mode.FieldEndProcessMode;
import com.wk.conv.mode.FieldMode;
import com.wk.conv.mode.FieldProcessMode;
import com.wk.sdo.FieldType;
import com.wk.util.StringUtil;

/**
 * 字段类的配置。一般的字段类应该包括字段的类型和字段的长度，另外还应该包括小数点的位置。
 * <p>FieldConfig.java
 */
public class FieldConfig extends ConvConfig {
    /** 字段类型 */
    private final FieldType type;
    /** 字段的有效长度 */
    private final int length;
    /** 小数点的位数 */
    private final int scale;
    /** 字段的大小 */
    private final int size;
    /** 字段注册的模式对象 */
    private final FieldMode field_mode;
    /** 字段打包时执行的过程模式 */
    private final FieldProcessMode process_mode;
    /** 字段打包完成后执行的过程模式 */
    private final FieldEndProcessMode end_process_mode;
    /** 默认值 */
    private String default_value;

    /**
     * 用一个名字和类型来建立一个<code>FieldConfig</code>对象。长度和小数位数为缺省值0。
     * @param name  字段的名字
     * @param type  字段的类型
     */
    public FieldConfig(String name, FieldType type) {
        // A length of 0 here is replaced by the type's initial length in the main constructor.
        this(name, type, 0, 0, 0, null, null, null, null);
    }

    /**
     * 用一个名字和类型和长度来建立一个<code>FieldConfig</code>对象。小数位数为缺省值0。
     * @param name      字段的名字
     * @param type      字段的类型
     * @param length    字段的长度
     */
    public FieldConfig(String name, FieldType type, int length) {
        this(name, type, length, 0, 0, null, null, null, null);
    }

    /**
     * 用一个名字和类型，一个字段模式来建立一个<code>FieldConfig</code>对象。长度和
     * 小数位数为缺省值0。
     * @param name  字段的名字
     * @param type  字段的类型
     * @param mode  字段模式
     */
    public FieldConfig(String name, FieldType type, FieldMode mode) {
        this(name, type, 0, 0, 0, mode, null, null, null);
    }

    /**
     * 用一个名字和类型，一个字段模式、处理模式和结束模式来建立一个<code>FieldConfig</code>对象，
     * 长度和小数位数为缺省值0。
     * @param name          字段的名字
     * @param type          字段的类型
     * @param mode          字段模式
     * @param process_mode  处理模式
     * @param end_mode      结束模式
     */
    public FieldConfig(String name, FieldType type, FieldMode mode, 
                       FieldProcessMode process_mode, FieldEndProcessMode end_mode) {
        this(name, type, 0, 0, 0, mode, process_mode, end_mode, null);
    }

    /**
     * 用一个名字和类型，一个长度和一个字段模式来建立一个<code>FieldConfig</code>对象。
     * 小数位数为缺省值0。
     * @param name      字段的名字
     * @param type      字段的类型
     * @param length    字段的长度
     * @param mode      字段模式
     */
    public FieldConfig(String name, FieldType type, int length, FieldMode mode) {
        this(name, type, length, 0, 0, mode, null, null, null);
    }

    /**
     * 用一个名字和类型，一个长度和小数位数来建立一个<code>FieldConfig</code>对象。
     * @param name      字段的名字
     * @param type      字段的类型
     * @param length    字段的长度
     * @param scale     小数点的位数
     */
    public FieldConfig(String name, FieldType type, int length, int scale) {
        // Dictionary entries are built through this constructor, with no modes and no option.
        this(name, type, length, scale, 0, null, null, null, null);
    }

    /**
     * 用一个名字和类型，一个长度和一个字段模式来建立一个<code>FieldConfig</code>对象。
     * @param name      字段的名字
     * @param type      字段的类型
     * @param length    字段的长度
     * @param scale     小数点的位数
     * @param mode      字段模式
     */
    public FieldConfig(String name, FieldType type, int length, int scale, FieldMode mode) {
        this(name, type, length, scale, 0, mode, null, null, null);
    }

    /**
     * 用一个名字和类型，一个长度、小数点位数、大小和一个字段模式来
     * 建立一个<code>FieldConfig</code>对象。
     * @param name      字段的名字
     * @param type      字段的类型
     * @param length    字段的长度
     * @param scale     小数点的位数
     * @param size      集体报文大小
     * @param mode      字段模式
     */
    public FieldConfig(String name, FieldType type, int length, int scale, int size, FieldMode mode) {
        this(name, type, length, scale, size, mode, null, null, null);
    }
    
    /**
     * 用一个名字和类型，一个长度、小数点位数、大小和表达式字符串来
     * 建立一个<code>FieldConfig</code>对象。
     * @param name      字段的名字
     * @param type      字段的类型
     * @param length    字段的长度
     * @param scale     小数点的位数
     * @param size      集体报文大小
     * @param option    字段是否打包的表达式
     */
    public FieldConfig(String name, FieldType type, int length, int scale, int size, String option) {
        this(name, type, length, scale, size, null, null, null, option);
    }

    /**
     * 用一个名字和类型，一个长度、小数点位数和一个字段模式、表达式字符串来
     * 建立一个<code>FieldConfig</code>对象。
     * @param name      字段的名字
     * @param type      字段的类型
     * @param length    字段的长度
     * @param scale     小数点的位数
     * @param size      集体报文大小
     * @param mode      字段模式
     * @param option    字段是否打包的表达式
     */
    public FieldConfig(String name, FieldType type, int length, int scale, int size, FieldMode mode, String option) {
        this(name, type, length, scale, size, mode, null, null, option);
    }

    /**
     * 用一个名字和类型，一个长度、小数点位数和一个字段模式、处理模式、结束模式、
     * 表达式字符串来建立一个<code>FieldConfig</code>对象。
     * @param name              字段的名字
     * @param type              字段的类型
     * @param length            字段的长度
     * @param scale             小数点的位数
     * @param size              集体报文大小
     * @param mode              字段模式
     * @param process_mode      处理模式
     * @param end_process_mode  结束模式
     * @param option            字段是否打包的表达式
     */
    public FieldConfig(String name, FieldType type, int length, int scale, int size, FieldMode mode, 
                       FieldProcessMode process_mode, FieldEndProcessMode end_process_mode, String option) {
        // Constructors that take no is_required make the field optional.
        this(name, type, length, scale, size, mode, process_mode, end_process_mode, option, false);
    }
    
    /**
     * 用一个名字和类型，一个长度、小数点位数和一个字段模式、处理模式、结束模式、
     * 表达式字符串来建立一个<code>FieldConfig</code>对象。长度不大于0时按类型取初始长度。
     * @param name              字段的名字
     * @param type              字段的类型
     * @param length            字段的长度
     * @param scale             小数点的位数
     * @param size              集体报文大小
     * @param mode              字段模式
     * @param process_mode      处理模式
     * @param end_process_mode  结束模式
     * @param option            字段是否打包的表达式
     * @param is_required       是否是必要字段
     */
    public FieldConfig(String name, FieldType type, int length, int scale, int size, FieldMode mode, 
                       FieldProcessMode process_mode, FieldEndProcessMode end_process_mode, String option, boolean is_required) {
        super(name, is_required, option);
        this.type = type;
        // Only a positive length is kept. Zero or a negative length falls back to getInitLength,
        // so FIELD_INT with length 0 or -3 gets 4. In that case type must not be null, because a
        // switch on a null enum throws NullPointerException.
        if (length > 0) {
            this.length = length;
        } else {
            this.length = getInitLength(type);
        }
        // Scale and size are stored as given, without range checks.
        this.scale = scale;
        this.size = size;
        this.field_mode = mode;
        this.process_mode = process_mode;
        this.end_process_mode = end_process_mode;
    }

    /**
     * 依据一个<code>FieldConfig</code>对象创建一个新的<code>FieldConfig</code>。
     * @param config    可以是<code>Dict</code>的字段缩写
     * @param mode      字段模式
     */
    public FieldConfig(FieldConfig config, FieldMode mode) {
        this(config, mode, null, null);
    }

    /**
     * 依据一个<code>FieldConfig</code>对象创建一个新的<code>FieldConfig</code>。
     * @param config            可以是<code>Dict</code>的字段缩写
     * @param mode              字段模式
     * @param process_mode      处理模式
     * @param end_process_mode  结束模式
     */
    public FieldConfig(FieldConfig config, FieldMode mode, FieldProcessMode process_mode, 
                       FieldEndProcessMode end_process_mode) {
        // The copy goes through the name-and-option constructor, so it is never required, whatever
        // the source says. The source length is already resolved and is not passed through
        // getInitLength again. The default value, description and attributes are not carried over,
        // and only the modes passed here are used, not the source's modes.
        super(config.getName(), config.getOption());
        this.type = config.getType();
        this.length = config.getLength();
        this.scale = config.getScale();
        this.size = config.getSize();
        this.field_mode = mode;
        this.process_mode = process_mode;
        this.end_process_mode = end_process_mode;
    }

    /**
     * 根据字段的类型返回特定的初始长度，该方法仅适用于常见的字段类型。
     * @param type  字段的类型
     * @return      特定的字段长度
     */
    private int getInitLength(FieldType type) {
        // Byte widths for the integral types are byte 1, short 2, int 4 and long 8. Any other type
        // gets 0.
        switch (type) {
        case FIELD_BYTE:
            return 1;
        case FIELD_SHORT:
            return 2;
        case FIELD_INT:
            return 4;
        case FIELD_LONG:
            return 8;
        default:
            return 0;
        }
    }
    
    /**
     * 判断该对象代表字段。本类返回<code>true</code>。
     * @return  如果是字段则返回<code>true</code>，否则返回<code>false</code>
     */
    public boolean isField() {
        return true;
    }

    /**
     * 返回字段的类型。
     * @return  字段类型
     */
    public FieldType getType() {
        return type;
    }

    /**
     * 返回字段的字段模式。
     * @return  字段模式
     */
    public FieldMode getFieldMode() {
        return field_mode;
    }

    /**
     * 返回字段的处理模式。
     * @return  处理模式
     */
    public FieldProcessMode getProcessMode() {
        return process_mode;
    }

    /**
     * 返回字段的结束模式。
     * @return  结束模式
     */
    public FieldEndProcessMode getEndProcessMode() {
        return end_process_mode;
    }

    /**
     * 返回字段小数点的位数。
     * @return  小数点的位数
     */
    public int getScale() {
        return scale;
    }

    /**
     * 返回集体字段的大小。
     * @return  集体字段的大小
     */
    public int getSize() {
        return size;
    }

    /**
     * 返回字段的长度。
     * @return  字段的长度
     */
    public int getLength() {
        return length;
    }

    /**
     * 返回字段的默认值。
     * @return  字段的默认值
     */
    public String getDefaultValue() {
        return default_value;
    }
    
    /**
     * 设置字段的默认值。
     * @param value 字段的默认值
     */
    public void setDefaultValue(String value) {
        // No constructor sets the default value, so it is null until this is called.
        this.default_value = value;
    }

    /**
     * 转换成文字描述。
     * @return  字段的描述
     */
    public String toString() {
        // The name is not included. Modes appear by getName(), required only when true, and option
        // only when non-empty. A FIELD_INT with no length and no modes gives "{ type=... length=4
        // scale=0 size=0 }".
        StringBuffer sb = new StringBuffer();
        sb.append("{").append(" type=").append(type).append(" length=").append(length).
           append(" scale=").append(scale).append(" size=").append(size);
        if (field_mode != null) {
            sb.append(" mode=").append(field_mode.getName());  
        }
        if (process_mode != null) {
            sb.append(" process_mode=").append(process_mode.getName());
        }
        if (end_process_mode != null) {
            sb.append(" end_process_mode=").append(end_process_mode.getName());
        }
        if (required) {
            sb.append(" required=true");
        }
        if (!StringUtil.isEmpty(option)) {
            sb.append(" option=").append(option);
        }
        sb.append(" }");
        return sb.toString();
    }
}
