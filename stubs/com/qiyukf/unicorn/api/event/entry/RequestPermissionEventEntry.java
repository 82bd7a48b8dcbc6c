/*
 * Stand-in for the customer-service SDK's (Qiyu unicorn) permission-request event entry: the
 * scene that asks and the permissions it asks for, as the app's code fills them.
 */
package com.qiyukf.unicorn.api.event.entry;

import java.util.List;

public class RequestPermissionEventEntry {
    public int scenesType;
    public List<String> permissionList;
}
