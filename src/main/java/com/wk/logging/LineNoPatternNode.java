/*
 * Pattern node that appends the caller's line number, or '?' for a negative value (LogEvent
 * returns -1 for delayed events without a stack trace), then pads it through LogPattern.pad.
 */
package com.wk.logging;

/**
 * 
 * 行号节点
 *
 */
public class LineNoPatternNode implements PatternNode
{
    private int width;
    private boolean left_justify;

    LineNoPatternNode(boolean left_justify, int width)
    {
        this.left_justify = left_justify;
        this.width = width;
    }

    public void format(StringBuilder buff, LogEvent event)
    {
        int lineno = event.getLineNo();
        int start = buff.length();
        if (lineno >= 0)
        {
            buff.append(lineno);
        }
        else
        {
            buff.append("?");
        }
        LogPattern.pad(buff, start, width, left_justify);
    }
}
