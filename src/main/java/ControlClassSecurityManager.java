import java.security.Permission;

/*
 * Installed by ControlClass when there is no security manager: it lets the applet and its host
 * do all that they do (connect to the server program, run the page's scripts).
 */
public class ControlClassSecurityManager extends SecurityManager
{
    /**
     * Neither overload ever throws, so every permission check passes.
     */
    public void checkPermission(Permission thePermission)
    {
    }

    public void checkPermission(Permission thePermission, Object theContext)
    {
    }
}
