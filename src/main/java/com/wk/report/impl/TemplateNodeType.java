/*
 * Kinds of template node that TemplateNodeBase's type field and is*Node checks compare against.
 */
package com.wk.report.impl;

public enum TemplateNodeType
{
    INNER,
    FUNCTION,
    OUTER,
    STRING;
}
