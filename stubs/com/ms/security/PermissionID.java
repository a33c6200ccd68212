/*
 * Stand-in for the old Microsoft VM's security API (com.ms.security), which is not to be had:
 * only the permission that the applet asks for.
 */
package com.ms.security;

public class PermissionID
{
    public static final PermissionID SYSTEM = new PermissionID();
}
