/*
 * Pattern node that appends the caller's source file name from the LogEvent, or '?' when none is
 * available, then pads the appended text to width through LogPattern.pad.
 */
package com.wk.logging;

/**
 * 
 * 文件名节点
 *
 */
public class FileNamePatternNode implements PatternNode
{
    private int width;
    private boolean left_justify;

    FileNamePatternNode(boolean left_justify, int width)
    {
        this.left_justify = left_justify;
        this.width = width;
    }

    public void format(StringBuilder buff, LogEvent event)
    {
        String name = event.getFileName();
        int start = buff.length();
        if (name != null)
        {
            buff.append(name);
        }
        else
        {
            buff.append('?');
        }
        LogPattern.pad(buff, start, width, left_justify);
    }
}
