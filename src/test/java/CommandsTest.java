import static org.junit.Assert.assertEquals;

import org.htmlunit.html.HtmlInput;
import org.junit.Test;

public class CommandsTest extends BrowserCase
{
    void change(String theField, String theValue) throws Exception
    {
        HtmlInput input = browser.mPage.getElementByName(theField);
        input.setValue("");
        input.type(theValue);
        input.blur();
    }

    void click(String theField) throws Exception
    {
        browser.mPage.getElementByName(theField).click();
    }

    @Test
    public void urlOpensTheFieldsValueOfEachClick() throws Exception
    {
        serve("/target.html", "<html><body>Target</body></html>");
        open("go,click;Url('" + url("/target.html") + "?q=%q%');", "<input name='q' value='one'" + EVENTS + "><input type='button' name='go'" + EVENTS + ">");
        click("go");
        assertShown("open: " + url("/target.html?q=one _blank"));
        change("q", "two");
        click("go");
        assertShown("open: " + url("/target.html?q=two _blank"));
    }

    @Test
    public void setHiddenStatusTrueHidesAndFalseShows() throws Exception
    {
        open("", "<input name='f1'>");
        userCommand("SetHiddenStatus('f1','true');");
        assertEquals("none", run("document.form.f1.style.display"));
        userCommand("SetHiddenStatus('f1','false');");
        assertEquals("", run("document.form.f1.style.display"));
    }
}
