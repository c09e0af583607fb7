/*
 * Common state for template nodes: name, width, alignment, scale, field type and node kind, with
 * setters and kind checks. Subclasses set type and supply toLine and getWidth. The is*Node checks
 * compare type against TemplateNodeType values and return false while type is still null.
 */
package com.wk.report.impl;

import com.wk.report.ITemplateNode;
import com.wk.sdo.FieldType;
import com.wk.sdo.ServiceData;

public abstract class TemplateNodeBase implements ITemplateNode
{
    protected int width = 0;
    protected int align = 0;
    protected String name = "";
    protected TemplateNodeType type = null;
    protected FieldType fieldType = null;
    /**
     * Defaults to 2.0f until setScale is called.
     */
    protected float scale = 2.0f;

    public void setName(String name)
    {
        this.name = name;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setAlign(int align)
    {
        this.align = align;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    public void setFieldType(FieldType fieldType)
    {
        this.fieldType = fieldType;
    }

    public TemplateNodeType getType()
    {
        return type;
    }

    public boolean isStringNode()
    {
        if (type == TemplateNodeType.STRING)
            return true;
        return false;
    }

    public boolean isInnerNode()
    {
        if (type == TemplateNodeType.INNER)
            return true;
        return false;
    }

    public boolean isOuterNode()
    {
        if (type == TemplateNodeType.OUTER)
            return true;
        return false;
    }

    public boolean isFunctionNode()
    {
        if (type == TemplateNodeType.FUNCTION)
            return true;
        return false;
    }

    public abstract String toLine(TemplatePageContext context,
            ServiceData insd,
            ServiceData itsd);

    public abstract int getWidth();

    @Override
    public String toString()
    {
        // Prints the kind and fields, e.g. "STRINGNode\t[ name:abc,\twidth:3,\talign:0 ]" for a
        // string node named abc.
        return type + "Node\t[ name:" + name + ",\twidth:" + width + ",\talign:"
                + align + " ]";
    }
}
