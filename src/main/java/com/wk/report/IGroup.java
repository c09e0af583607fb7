/*
 * Decides when consecutive records start a new group, and names the group for display.
 */
package com.wk.report;

import com.wk.sdo.ServiceData;

public interface IGroup
{
    boolean isNewGroup(String group_by, ServiceData last_sd, ServiceData curr_sd);
    String getGroupDisplayName(int line_content_type, String group_by, ServiceData curr_sd);
}
