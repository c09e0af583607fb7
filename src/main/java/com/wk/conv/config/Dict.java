/*
 * Holds named field definitions, one Dict per namespace. The static dicts map keeps each
 * namespace's instance, created on the first getDict call, while the global dictionary sits in its
 * own static field and is not entered in that map. Loaders call addField on the chosen instance.
 * getField strips any dotted prefix and, on a miss in a non-global instance, falls back to the
 * global fields.
 */
package com.wk.conv.config;

import com.wk.lang.SystemException;
import com.wk.util.StringUtil;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 字段缩写的静态字典。每个<code>Dict</code>都有一个名称空间，采用名称空间+字段名的方式
 * 可重复使用相同的缩写名（可简单理解为字段缩写）。全局的名称空间是“global”，在其它字典中
 * 找不到的字段缩写会到全局字典中查找。
 * <p>Dict.java
 */
public class Dict {
    /** 全局的字典名称空间 */
    private static final Dict global_dict = new Dict("global");
    /** 包含所有的<code>Dict</code>对象 */
    private static final ConcurrentHashMap<String, Dict> dicts = new ConcurrentHashMap<String, Dict>();
    /** 名称空间，所有的<code>Dict</code>根类下的字段缩写都是以namespace为其主键一部分 */
    private final String namespace;
    /** 字段缩写集合 */
    private final ConcurrentHashMap<String, FieldConfig> fields = new ConcurrentHashMap<String, FieldConfig>();

    /**
     * 用指定的名称空间创建一个<code>Dict</code>实例。
     * @param namespace 名称空间
     */
    private Dict(String namespace) {
        this.namespace = namespace;
    }

    /**
     * 返回<code>Dict</code>的名称空间。
     * @return  <code>Dict</code>的名称空间
     */
    public String getName() {
        return namespace;
    }

    /**
     * 返回<code>Dict</code>包含的字段缩写个数。
     * @return 当前名称空间下的字段缩写的个数
     */
    public int size() {
        return fields.size();
    }

    /**
     * 增加一个字段缩写。
     * @param field 字段缩写
     */
    public void addField(FieldConfig field) {
        if (field != null) {
            // Keyed by the field's own name, so a later field with the same name replaces the
            // earlier one; a null field is ignored.
            fields.put(field.getName(), field);
        }
    }

    /**
     * 删除一个字段缩写。
     * @param name 字段缩写名
     */
    public void removeField(String name) {
        if (name != null && name.length() > 0) {
            fields.remove(name);
        }
    }

    /**
     * 清除当前字典中的所有字段缩写。
     */
    public void clear() {
        fields.clear();
    }

    /**
     * 根据字段的名字来查找字典中的字段并返回该字段的信息。
     * @param name  字段的名字,支持类名(分割号)字段名的参数(全局字段名)
     * @return      如果找到就返回对应的字段对象，否则返回<code>null</code>。
     */
    public FieldConfig getField(String name) {
        if (StringUtil.isEmpty(name)) {
            throw new SystemException("SYS_DICT_NULL_NAME");
        }
        // 拆分带"."的长字段名
        int point_index = name.lastIndexOf(".");

        // "."不能放在最后
        if (point_index == name.length() - 1) {
            throw new SystemException("SYS_DICT_INVALID_NAME").addScene("Name", name);
        }

        // 如果"."不是在第一位
        if (point_index > 0) {
            // 从"."下一位开始截取字段名
            name = name.substring(point_index + 1);
        }

        // Only the part after the last dot is looked up, so "pkg.Tx.amt" searches for "amt"; a
        // name with its only dot at index 0, such as ".amt", is searched as written.
        FieldConfig field = fields.get(name);
        // 如果当前字典不是全局字典并且当前字典没有定义该字段 才到全局字典中查询
        if (field == null && this != global_dict) {
            field = global_dict.fields.get(name);
        }
        return field;
    }

    /**
     * 根据名称空间来获得对应的字典。如果名称空间为空或者<code>null</code>则会抛出异常，
     * 如果在集合中没有找到对应的字典，则会新建一个并将其加入到集合中。<code>getDict(String)</code>
     * 方法是线程安全的。
     * @param namespace 字典的名称空间
     * @return 当前名称空间所对应的字典
     */
    public static Dict getDict(String namespace) {
        if (namespace == null || namespace.length() == 0) {
            throw new SystemException("SYS_DICT_NAMESPACE_MUST_NOT_NULL_OR_EMPTY");
        }
        Dict dict = null;
        // The lookup and the insert share one lock, so two threads asking for a new namespace at
        // once both get the same instance.
        synchronized (dicts) {
            dict = dicts.get(namespace);
            if (dict == null) {
                dict = new Dict(namespace);
                dicts.put(namespace, dict);
            }
        }
        return dict;
    }

    /**
     * 返回全局字典。
     * @return  全局字典
     */
    public static Dict getGlobalDict() {
        return global_dict;
    }

    /**
     * 返回所有<code>Dict</code>名字的集合。
     * @return  所有<code>Dict</code>名字的集合
     */
    public static Set<String> dictNames() {
        // Names come only from the namespace map, so "global" appears only if getDict was called
        // with it; the set is a live view of the map's keys.
        return dicts.keySet();
    }
}
