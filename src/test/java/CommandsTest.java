/*
 * Tests the applet's rule commands through the page, one behaviour per test. Each test opens a
 * page with BrowserCase.open, passing rule text and form fields. It then sets off commands by
 * clicking a field, changing a field, or calling userCommand as a page script would. Each test
 * checks the page's DOM and field values through run, or the lines the Recorder kept: alerts,
 * status texts, windows shown and window.open calls. In the rules and commands, %name% is expected
 * to stand for the current value of field name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.stream.Collectors;

import org.junit.Test;

public class CommandsTest extends BrowserCase
{
    @Test
    public void urlOpensTheFieldsValueOfEachClick() throws Exception
    {
        serve("/target.html", "<html><body>Target</body></html>");
        // The rule fires on each click of go, and %q% must be read again at every click: after q
        // changes to two, the second open must carry q=two. The " _blank" is the target argument
        // that the wrapped window.open printed.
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

    /**
     * Adds nothing to Recorder; only the class differs, and the test below expects the applet to
     * report getIsNetscape() as true when it is opened through it.
     */
    static class NetscapeBrowser extends Recorder
    {
    }

    String alerts()
    {
        // Joins only the alert lines with "|", so a single assert checks the count and the order
        // of every alert shown.
        return browser.lines.stream().filter(line -> line.startsWith("alert: ")).collect(Collectors.joining("|"));
    }

    @Test
    public void netscapeStartUpGetsTheRulesFromThePage() throws Exception
    {
        open(new NetscapeBrowser(), "hello,click;MessageBox('Hi');", "<input type='button' name='hello'" + EVENTS + ">");
        assertEquals(true, run("document.ControlClass.getIsNetscape()"));
        click("hello");
        assertEquals("alert: Hi", alerts());
    }

    @Test
    public void userCommandRunsSkipsOrRefuses() throws Exception
    {
        open("", "<input name='f' value='a'>");
        // Both commands count as handled and return "1": the second is skipped because f is 'a',
        // so only "ran" is alerted. An unknown command name returns "-1".
        assertEquals("1", userCommand("MessageBox('ran');"));
        assertEquals("1", userCommand("MessageBox('skipped'),('%f%'=='b');"));
        assertEquals("-1", userCommand("Nothing('x');"));
        assertEquals("alert: ran", alerts());
    }

    @Test
    public void setFieldValueAndUpdateFieldReachLaterReferences() throws Exception
    {
        open("", "<input name='f' value='a'><input name='g'>");
        // The int comes back through Context.javaToJS, so it is read as a Number: 1 for an
        // existing field, -1 for a missing one.
        assertEquals(1, ((Number) run("document.ControlClass.setFieldValue('f','set')")).intValue());
        assertEquals(-1, ((Number) run("document.ControlClass.setFieldValue('nope','set')")).intValue());
        // f now holds "set", so g becomes "set and updated", and the following %g% must see that
        // new value.
        userCommand("UpdateField('g','%f% and updated');");
        assertEquals("set and updated", field("g"));
        userCommand("MessageBox('%g%');");
        assertEquals("alert: set and updated", alerts());
        userCommand("UpdateField('nope','x');");
        assertShown("status: Field does not exist: nope");
        // userCommand escapes the double quotes for the script string; the field must keep them as
        // literal quotes.
        userCommand("UpdateField('g','Say \"hi\"');");
        assertEquals("Say \"hi\"", field("g"));
    }

    @Test
    public void messagesScriptsAndPark() throws Exception
    {
        open("", "<input name='f' value='Bob'><input name='g'><input name='last-name'><script>function mark(v) { document.form.g.value = 'marked ' + v; }</script>");
        userCommand("MessageBox('Say \"%f%\"');");
        assertEquals("alert: Say \"Bob\"", alerts());
        userCommand("MessageLine('Line of %f%');");
        assertShown("status: Line of Bob");
        // Two single quotes inside a quoted argument stand for one, so the page runs mark('Bob').
        userCommand("CallJavaScriptFunction('mark(''%f%'')');");
        assertEquals("marked Bob", field("g"));
        userCommand("Park('last-name');");
        assertEquals("last-name", browser.mPage.getFocusedElement().getAttribute("name"));
    }

    @Test
    public void fieldStatusColorsAndImage() throws Exception
    {
        open("", "<input name='first-name'><input type='checkbox' name='opt-in'><img name='new-img' src='a.gif'>");
        userCommand("SetDisableStatus('first-name','true');");
        userCommand("SetReadOnlyStatus('first-name','true');");
        userCommand("SetCheckBoxStatus('opt-in','true');");
        userCommand("SetFieldColor('first-name','red');");
        userCommand("SetBackgroundColor('blue');");
        userCommand("UpdateImage('new-img','b.gif');");
        // All six states are joined into one string, so a single failure shows every mismatch at
        // once.
        assertEquals("true true true red blue b.gif", run("var e = document.form, f = e['first-name']; f.disabled + ' ' + f.readOnly + ' ' + e['opt-in'].checked + ' '"
            + " + f.style.backgroundColor + ' ' + document.bgColor + ' ' + e['new-img'].getAttribute('src')"));
        // A checked checkbox is expected to expand to the text "true".
        userCommand("MessageBox('%opt-in%');");
        assertEquals("alert: true", alerts());
    }

    @Test
    public void radioButtonsAndSelectionLists() throws Exception
    {
        open("r,click;MessageBox('r is %r%');", "<input type='radio' name='r' value='a'" + EVENTS + "><input type='radio' name='r' value='b'" + EVENTS + ">"
            + "<select name='s'><option>x</option></select>");
        // The index is 1-based: '2' checks r[1]. Setting it is expected to fire r's click rule, so
        // "r is b" is alerted without any click.
        userCommand("SetRadioButtonSelection('r','2');");
        assertEquals(true, run("document.form.r[1].checked"));
        assertEquals("alert: r is b", alerts());
        userCommand("SetSelectionList('s','p,q,t');");
        // The trailing '+' shows up unless there are exactly three options, so the old option x
        // must be replaced, not kept.
        assertEquals("p,q,t", run("var o = document.form.s.options; o[0].value + ',' + o[1].value + ',' + o[2].value + (o.length == 3 ? '' : '+')"));
        userCommand("SetSelectionListSelection('s','2');");
        assertEquals(1, ((Number) run("document.form.s.selectedIndex")).intValue());
        userCommand("MessageBox('s is %s%');");
        assertEquals("alert: r is b|alert: s is q", alerts());
    }

    @Test
    public void mathOnANumberField() throws Exception
    {
        open("", "<input name='n' value='10'><input name='t' value='ten'>");
        // Applied in order: 10+5=15, 15-3=12, 12*2=24, 24/4=6.
        userCommand("Math('n','+5');");
        userCommand("Math('n','-3');");
        userCommand("Math('n','*2');");
        userCommand("Math('n','/4');");
        assertEquals("6", field("n"));
        // A field that is not a number gives the status "Invalid value" and keeps its text.
        userCommand("Math('t','+1');");
        assertShown("status: Invalid value");
        assertEquals("ten", field("t"));
    }

    @Test
    public void ifAndDo() throws Exception
    {
        open("", "<input name='f' value='a'>");
        userCommand("If('%f%'=='a',MessageBox('yes'),MessageBox('no'));");
        userCommand("If('%f%'=='b',MessageBox('yes'),MessageBox('no'));");
        // Inside Do each command keeps its own condition: only 'two' carries the false test, so
        // one and three are shown.
        userCommand("Do(MessageBox('one');MessageBox('two'),('%f%'=='b');MessageBox('three'););");
        assertEquals("alert: yes|alert: no|alert: one|alert: three", alerts());
    }

    @Test
    public void urlWindowsTargetsPagesAndSetWindow() throws Exception
    {
        serve("/target.html", "<html><body>Target page</body></html>");
        open("", "");
        // With no target the window name is empty, hence "window : ".
        userCommand("Url('" + url("/target.html") + "');");
        assertShown("window : " + url("/target.html") + " Target page");
        userCommand("Url('" + url("/target.html") + "',target='win');");
        assertShown("window win: " + url("/target.html") + " Target page");
        // Text that is HTML rather than a URL is written into a blank window.
        userCommand("Url('<html><body>Written here</body></html>');");
        assertShown("window : about:blank Written here");
        userCommand("SetWindow('width=300,height=150,toolbar=yes');");
        userCommand("Url('" + url("/target.html") + "');");
        // After SetWindow, Url goes through window.open with target _blank; the features are
        // expected as HEIGHT and WIDTH first, upper-cased, with a trailing comma.
        assertShown("open: " + url("/target.html") + " _blank HEIGHT=150,WIDTH=300,toolbar=yes,");
    }

    @Test
    public void callMagicRepliesWithCommandsPagesOrNothing() throws Exception
    {
        // Broker answers a program call with the file named by APPNAME and PRGNAME, replacing %a%
        // and %b% with the received argument values. A reply wrapped in <!-- --> runs as commands.
        serve("/Test/Sum", "<!--UpdateField('total','%a% and %b%');-->");
        serve("/Test/Page", "<html><body>Reply for %a%</body></html>");
        serve("/Test/Echo", "<!--UpdateField('total','%ARGUMENTS%');-->");
        open("", "<input name='a' value='1'><input name='b' value='x y'><input name='total'>");
        userCommand("CallMagic('Test','Sum','%a%','%b%');");
        assertEquals("1 and x y", field("total"));
        userCommand("CallMagic('Test','Echo','Tom & Jerry, x');");
        // The Echo reply shows the received ARGUMENTS value raw: the "-A" prefix, the '&' and the
        // comma must all survive the request's encoding.
        assertEquals("-ATom & Jerry, x", field("total"));
        userCommand("CallMagic('Test','Page','%a%');");
        assertShown("window : about:blank Reply for 1");
        // No such file: Broker answers 404, which must end in the alert "No output returned from
        // remote program".
        userCommand("CallMagic('Test','Missing');");
        assertEquals("alert: No output returned from remote program", alerts());
        assertFalse(browser.lines.toString(), browser.lines.toString().contains("Can not get the value"));
    }

    @Test
    public void badRulesShowTheirFaultAndTheOthersStillRun() throws Exception
    {
        // Nothing is unknown and is reported at start-up. SetDisableStatus with one argument fails
        // only when f is clicked. The rule for g must still run.
        open("f,click;SetDisableStatus('f');f,change;Nothing('x');g,click;MessageBox('still')",
            "<input type='button' name='f'" + EVENTS + "><input type='button' name='g'" + EVENTS + ">");
        assertShown("status: No such Class, Nothing");
        click("f");
        assertShown("status: Problem with command. Syntax error: 'f'");
        click("g");
        assertEquals("alert: still", alerts());
    }
}
