/*
 * Stand-in for the old Microsoft VM's security API (com.ms.security). There is no such VM here,
 * so asserting a permission does nothing.
 */
package com.ms.security;

public class PolicyEngine
{
    public static void assertPermission(PermissionID thePermission)
    {
    }
}
