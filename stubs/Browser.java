/*
 * Stand-in for a web browser with the Java plug-in, which can't be had. It opens a page in HtmlUnit,
 * creates the applet that the page's <applet> element names, is the applet's AppletStub and
 * AppletContext, makes the applet's public methods callable from the page as
 * document.<applet name>.<method>(...), then calls init() and start(). It prints each alert, each
 * status text and each window that opens or is written. Each line typed on standard input runs as
 * JavaScript in the page, as in a browser's console, and its result is printed.
 *
 *   java --limit-modules java.se -cp "target/classes:target/lib/*" Browser <page URL>
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import netscape.javascript.JSObject;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.htmlunit.WebWindowEvent;
import org.htmlunit.WebWindowListener;
import org.htmlunit.corejs.javascript.BaseFunction;
import org.htmlunit.corejs.javascript.Context;
import org.htmlunit.corejs.javascript.Function;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.corejs.javascript.ScriptableObject;
import org.htmlunit.corejs.javascript.Undefined;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlPage;

public class Browser implements AppletStub, AppletContext
{
    public final WebClient mClient = new WebClient();
    public HtmlPage mPage;
    public Applet mApplet;

    public Browser()
    {
        mClient.setAlertHandler((page, message) -> show("alert: " + message));
        mClient.addWebWindowListener(new WebWindowListener()
        {
            public void webWindowOpened(WebWindowEvent event)
            {
            }

            public void webWindowContentChanged(WebWindowEvent event)
            {
                Page page = event.getNewPage();
                if (mPage != null && page != mPage && page instanceof HtmlPage)
                    show("window " + event.getWebWindow().getName() + ": " + page.getUrl() + " "
                        + ((HtmlPage) page).asNormalizedText());
            }

            public void webWindowClosed(WebWindowEvent event)
            {
            }
        });
    }

    public static void main(String[] args) throws Exception
    {
        Browser browser = new Browser();
        browser.open(args[0]);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; )
        {
            try
            {
                Object result = browser.mPage.executeJavaScript(line).getJavaScriptResult();
                browser.show("= " + browser.mClient.getJavaScriptEngine().getContextFactory()
                    .call(cx -> Context.toString(result)));
            }
            catch (RuntimeException e)
            {
                browser.show("error: " + e.getMessage());
            }
        }
        browser.mClient.close();
        System.exit(0);
    }

    /*
     * Opens the page, creates its applet and starts it.
     */
    public void open(String theUrl) throws Exception
    {
        mPage = mClient.getPage(theUrl);
        DomElement element = mPage.getElementsByTagName("applet").get(0);
        mApplet = (Applet) Class.forName(element.getAttribute("code").replace(".class", ""))
            .getDeclaredConstructor().newInstance();
        mApplet.setStub(this);
        JSObject.setPage(mApplet, mPage);
        Scriptable window = mPage.getEnclosingWindow().getScriptableObject();
        mClient.getJavaScriptEngine().getContextFactory().call(cx ->
        {
            Scriptable applet = cx.newObject(window);
            for (Method method : mApplet.getClass().getDeclaredMethods())
                if (Modifier.isPublic(method.getModifiers()))
                    ScriptableObject.putProperty(applet, method.getName(), new AppletMethod(method));
            Scriptable document = (Scriptable) ScriptableObject.getProperty(window, "document");
            ScriptableObject.putProperty(document, element.getAttribute("name"), applet);

            // window.open is wrapped to print the window's features, which HtmlUnit does not show
            Function open = (Function) ScriptableObject.getProperty(window, "open");
            ScriptableObject.putProperty(window, "open", new BaseFunction()
            {
                public Object call(Context cx2, Scriptable scope, Scriptable thisObj, Object[] args)
                {
                    StringBuilder line = new StringBuilder("open:");
                    for (Object arg : args)
                        line.append(' ').append(Context.toString(arg));
                    show(line.toString());
                    return open.call(cx2, scope, thisObj, args);
                }
            });
            return null;
        });
        mApplet.init();
        mApplet.start();
    }

    /*
     * Prints what a person would see in the browser.
     */
    protected void show(String theLine)
    {
        System.out.println(theLine);
    }

    /*
     * One public method of the applet, called by reflection from the page's scripts.
     */
    private final class AppletMethod extends BaseFunction
    {
        private final Method mMethod;

        AppletMethod(Method theMethod)
        {
            mMethod = theMethod;
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
        {
            Class<?>[] types = mMethod.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length && i < args.length; i++)
                if (args[i] != null && !Undefined.isUndefined(args[i]))
                    values[i] = args[i] instanceof CharSequence || types[i] == String.class
                        ? Context.toString(args[i]) : args[i];
            try
            {
                return Context.javaToJS(mMethod.invoke(mApplet, values), scope);
            }
            catch (Exception e)
            {
                throw Context.throwAsScriptRuntimeEx(e);
            }
        }
    }

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        return mPage.getUrl();
    }

    /**
     * The page's URL here; a browser with the Java plug-in gives the folder of the applet's code.
     */
    public URL getCodeBase()
    {
        return mPage.getUrl();
    }

    /**
     * Always null here, where a browser gives the value of the applet's PARAM element of that
     * name.
     */
    public String getParameter(String theName)
    {
        return null;
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int theWidth, int theHeight)
    {
    }

    public AudioClip getAudioClip(URL theUrl)
    {
        return null;
    }

    /**
     * Null here; a browser loads the image and gives it.
     */
    public Image getImage(URL theUrl)
    {
        return null;
    }

    public Applet getApplet(String theName)
    {
        return mApplet;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.enumeration(Collections.singletonList(mApplet));
    }

    /**
     * Both showDocument forms ignore the URL here, while a browser loads it into its window or the
     * named target.
     */
    public void showDocument(URL theUrl)
    {
    }

    public void showDocument(URL theUrl, String theTarget)
    {
    }

    public void showStatus(String theStatus)
    {
        show("status: " + theStatus);
    }

    public void setStream(String theKey, InputStream theStream)
    {
    }

    public InputStream getStream(String theKey)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
