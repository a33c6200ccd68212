import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.htmlunit.html.HtmlInput;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpServer;

/*
 * The tests' chain: the Broker serves a page made for the test, with the page half
 * web/ControlClass.js, and the Browser opens it and records what it shows.
 */
public abstract class BrowserCase
{
    /** A field's event handler, as the page half asks fields to report their events. */
    static final String EVENTS = " onclick=\"document.ControlClass.eventProcessing('click', this.name, getFieldValue(this))\""
        + " onchange=\"document.ControlClass.eventProcessing('change', this.name, getFieldValue(this))\"";

    private static File folder;
    private static HttpServer server;
    /**
     * Counts pages over the whole run, so each open writes a new file name in the shared folder
     * instead of overwriting a page an earlier test opened.
     */
    private static int pages;
    protected Recorder browser;

    static class Recorder extends Browser
    {
        final List<String> lines = new ArrayList<String>();

        protected void show(String theLine)
        {
            lines.add(theLine);
        }
    }

    @BeforeClass
    public static void startBroker() throws IOException
    {
        folder = Files.createTempDirectory("broker").toFile();
        // The path is relative to the working directory, so tests must run from the project root.
        // The copy sits beside the pages, where their relative script src finds it.
        Files.copy(Paths.get("web/ControlClass.js"), new File(folder, "ControlClass.js").toPath());
        // Port 0 lets the system pick a free port; url() reads the chosen one back from the
        // server.
        server = Broker.start(folder, 0);
    }

    @AfterClass
    public static void stopBroker()
    {
        server.stop(0);
    }

    @After
    public void closeBrowser()
    {
        // The field is null when a test failed before open. Closing the client closes its windows.
        if (browser != null)
            browser.mClient.close();
    }

    static String url(String thePath)
    {
        return "http://localhost:" + server.getAddress().getPort() + thePath;
    }

    static void serve(String thePath, String theText) throws IOException
    {
        File file = new File(folder, thePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), theText.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens a page whose form holds the rules (after the location) and the fields. */
    Recorder open(Recorder theBrowser, String theRules, String theFields) throws Exception
    {
        String page = "/page" + (++pages) + ".html";
        // The hidden field MGWebOnLineRules holds the location, then ';', then the rules. & and "
        // are escaped because the value sits in a double-quoted attribute: Say "hi" is written Say
        // &quot;hi&quot;.
        serve(page, "<html><head><script src='ControlClass.js'></script></head><body><form name='form'>"
            + "<input type='hidden' name='MGWebOnLineRules' value=\"/scripts/broker.dll;"
            + theRules.replace("&", "&amp;").replace("\"", "&quot;") + "\">" + theFields
            + "<applet code='ControlClass' name='ControlClass'></applet></form></body></html>");
        browser = theBrowser;
        browser.open(url(page));
        return browser;
    }

    Recorder open(String theRules, String theFields) throws Exception
    {
        return open(new Recorder(), theRules, theFields);
    }

    Object run(String theScript)
    {
        return browser.mPage.executeJavaScript(theScript).getJavaScriptResult();
    }

    /** A page script's call of userCommand. */
    Object userCommand(String theCommand)
    {
        // Only double quotes are escaped, as the command is placed inside a double-quoted script
        // string.
        return run("document.ControlClass.userCommand(\"" + theCommand.replace("\"", "\\\"") + "\")");
    }

    /** Types a new value into a field and leaves it. */
    void change(String theField, String theValue) throws Exception
    {
        HtmlInput input = browser.mPage.getElementByName(theField);
        // The old value is cleared first since type() adds keystrokes to what the field already
        // holds. blur() then makes the change event fire.
        input.setValue("");
        input.type(theValue);
        input.blur();
    }

    void click(String theField) throws Exception
    {
        browser.mPage.getElementByName(theField).click();
    }

    String field(String theName)
    {
        return String.valueOf(run("document.form." + theName + ".value"));
    }

    /** The Browser showed a line that starts so. */
    void assertShown(String theLine)
    {
        // A prefix match, since shown lines can carry more text after the part a test knows.
        assertTrue(theLine + " not in " + browser.lines, browser.lines.stream().anyMatch(line -> line.startsWith(theLine)));
    }
}
