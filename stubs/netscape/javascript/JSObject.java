/*
 * Stand-in for the browser's LiveConnect object (netscape.javascript.JSObject): no browser with a
 * Java plug-in can be had. It wraps a script object of a page that HtmlUnit holds: the page that
 * the Browser stand-in opened for the applet. Script objects come back wrapped as JSObject,
 * script strings as String, undefined as null.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.corejs.javascript.Undefined;
import org.htmlunit.html.HtmlPage;

/**
 * Only getWindow, eval, call and getMember are here; the LiveConnect JSObject also has setMember,
 * removeMember, getSlot and setSlot.
 */
public class JSObject
{
    private static final Map<Applet, HtmlPage> PAGES = new WeakHashMap<Applet, HtmlPage>();

    private final Scriptable mObject;
    private final HtmlPage mPage;

    private JSObject(Scriptable theObject, HtmlPage thePage)
    {
        mObject = theObject;
        mPage = thePage;
    }

    /*
     * The Browser stand-in tells which page it opened the applet in.
     */
    public static void setPage(Applet theApplet, HtmlPage thePage)
    {
        PAGES.put(theApplet, thePage);
    }

    public static JSObject getWindow(Applet theApplet)
    {
        HtmlPage page = PAGES.get(theApplet);
        return new JSObject(page.getEnclosingWindow().getScriptableObject(), page);
    }

    public Object eval(String theScript)
    {
        return wrap(mPage.executeJavaScript(theScript).getJavaScriptResult());
    }

    public Object call(String theFunction, Object[] theArgs)
    {
        Object function = getProperty(theFunction);
        return wrap(mPage.executeJavaScriptFunction(function, mObject, Arrays.copyOf(theArgs, theArgs.length, Object[].class), null).getJavaScriptResult());
    }

    public Object getMember(String theName)
    {
        return wrap(getProperty(theName));
    }

    private Object getProperty(String theName)
    {
        return mPage.getWebClient().getJavaScriptEngine().getContextFactory()
            .call(cx -> ScriptableObject.getProperty(mObject, theName));
    }

    private Object wrap(Object theValue)
    {
        if (theValue == null || Undefined.isUndefined(theValue) || theValue == Scriptable.NOT_FOUND)
            return null;
        if (theValue instanceof Scriptable)
            return new JSObject((Scriptable) theValue, mPage);
        if (theValue instanceof CharSequence)
            return theValue.toString();
        return theValue;
    }
}
