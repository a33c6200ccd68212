/*
 * Checks start-up: the applet takes its server location from the hidden rules field, reports that
 * server, and runs a field's rule on its event only when the rule's condition holds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartUpTest extends BrowserCase
{
    @Test
    public void readsRulesServerAndFieldsAtStart() throws Exception
    {
        open("hello,click;MessageBox('Hello %name%');", "<input name='name' value='Ann'><input type='button' name='hello'" + EVENTS + ">");
        // The page-relative location is expected to resolve against the broker's host and port.
        assertEquals(url("/scripts/broker.dll"), run("document.ControlClass.getUrlString()"));
        assertShown("status: Working with Server: http : localhost");
        click("hello");
        assertShown("alert: Hello Ann");
    }

    @Test
    public void fieldEventRunsItsRuleWhenItsConditionHolds() throws Exception
    {
        open("name,change;UpdateField('greeting','Hi %name%'),('%name%'!='Bob');", "<input name='name'" + EVENTS + "><input name='greeting'>");
        change("name", "Ann");
        assertEquals("Hi Ann", field("greeting"));
        // The condition fails for Bob, so greeting keeps "Hi Ann" and no "Problem" status appears.
        change("name", "Bob");
        assertEquals("Hi Ann", field("greeting"));
        assertFalse(browser.lines.toString(), browser.lines.toString().contains("Problem"));
    }
}
