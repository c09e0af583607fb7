/*
 * Reads a dictionary XML file and registers each field element in it as a FieldConfig in a Dict.
 * parseFile hands the file to the inherited loader, and parseConfig is the override through which
 * each node arrives with its prefix and name. Only field nodes reach parseField, which builds the
 * config and chooses the global or a namespace dictionary by prefix.
 */
package com.wk.conv.config;

import com.wk.lang.SystemException;
import com.wk.sdo.FieldType;
import com.wk.util.BaseConfigParser;
import com.wk.util.StringUtil;
import com.wk.util.xml.XMLCommonData;

/**
 * 静态字典配置的解析器。
 * <pre>
 * <?xml version="1.0" encoding="UTF-8"?>
 * <dictionary>
 *     <field name="" type="" length="" scale="" />
 * </dictionary>
 * </pre>
 * 空前缀或者global前缀下的字段放到全局字典中，其它前缀下的字段放到以前缀为名称空间的字典中。
 * <p>DictConfigParser.java
 */
public class DictConfigParser extends BaseConfigParser {
    /** 字典配置的开始标记 */
    private static final String START_TAG = "dictionary";

    /**
     * 建立<code>DictConfigParser</code>的对象。
     */
    public DictConfigParser() {
        super(START_TAG);
        initImports();
    }

    /**
     * 引入默认使用的包。
     */
    private void initImports() {
        imports.add("java.lang");
        imports.add(StringUtil.getPackageName(StructConfig.class));
        imports.add(StringUtil.getPackageName(StringUtil.class));
    }

    /**
     * 解析字典的配置文件信息。
     * @param file_name     字典配置文件名
     */
    public void parseFile(String file_name) {
        try {
            loadConfigFromFile(file_name);
        } catch (SystemException e) {
            // The file name is added to the exception's scene before rethrowing, so a failure
            // shows which file was being loaded.
            e.addScene("ConfigFile", file_name);
            throw e;
        }
    }

    /**
     * 解析配置项。只处理<code>field</code>节点，其它节点忽略。
     * @param prefix    节点配置的前缀，作为字典的名称空间
     * @param name      节点配置名
     * @param xml_config    该节点的配置数据
     */
    protected void parseConfig(String prefix, String name, XMLCommonData xml_config) {
        if (name.equals("field")) {
            parseField(prefix, xml_config);
        }
    }

    /**
     * 用于解析<code>field</code>节点的信息。在解析完后利用字段类型构造
     * <code>FieldConfig</code>对象并加入到对应的字典中。
     * @param prefix    节点配置的前缀，作为字典的名称空间
     * @param xml_config    <code>field</code>节点信息
     */
    private void parseField(String prefix, XMLCommonData xml_config) {
        String name = xml_config.getAttribute("name");
        if (name == null || name.length() == 0) {
            throw new SystemException("SYS_CONFIG_DICT_FIELD_NAME_MUST_NOT_EMPTY");
        }
        FieldType type = FieldType.getFieldType(xml_config.getAttribute("type"));
        String len_string = xml_config.getAttribute("length");
        // A missing length or scale becomes 0, and non-numeric text makes Integer.valueOf throw
        // NumberFormatException. With length 0, the FieldConfig constructor takes a length from
        // the type, e.g. 4 for FIELD_INT, or 0 for types it has no rule for.
        int length = (len_string == null ? 0 : Integer.valueOf(len_string).intValue());
        String scale_string = xml_config.getAttribute("scale");
        int scale = (scale_string == null ? 0 : Integer.valueOf(scale_string).intValue());

        FieldConfig fld = new FieldConfig(name, type, length, scale);
        // An empty prefix or "global" goes to the global dictionary; any other prefix, e.g.
        // "loan", goes to getDict("loan"), which creates that namespace on first use.
        if (prefix.length() == 0 || prefix.equals("global")) {
            Dict.getGlobalDict().addField(fld);
        } else {
            Dict.getDict(prefix).addField(fld);
        }
    }
}
