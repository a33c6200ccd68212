/*
 * The page half of ControlClass: the functions that the applet calls in the page.
 * The page has a form named "form" that holds the rules field MGWebOnLineRules and the applet
 * <applet code="ControlClass" name="ControlClass">; its fields report their events with
 * document.ControlClass.eventProcessing('<event>', this.name, getFieldValue(this)).
 */

// Hands every named field of the form and its value to the applet.
function updateAppletWithAllElementsOnHtmlPage()
{
	var elements = document.form.elements;
	for (var i = 0; i < elements.length; i++)
		if (elements[i].name)
			document.ControlClass.addField(elements[i].name, getFieldValue(elements[i]));
}

// The page's own hook, called when the applet has started; a page may define its own.
function start()
{
}

// Netscape: the applet asks for its rules.
function sendRulesTOApplet()
{
	document.ControlClass.setRules(document.form.MGWebOnLineRules.value);
}

// A field's value: a checkbox's state, a list's selected value, a radio group's checked value.
function getFieldValue(field)
{
	if (field.type == "checkbox")
		return field.checked ? "true" : "false";
	if (field.type == "radio")
		field = field.form.elements[field.name];
	if (field.options)
		return field.selectedIndex < 0 ? "" : field.options[field.selectedIndex].value;
	if (field.length != undefined)
	{
		for (var i = 0; i < field.length; i++)
			if (field[i].checked)
				return field[i].value;
		return "";
	}
	return field.value;
}

// Writes an HTML page into a window or frame; features ends the window.open call (see UrlCommandClass).
function DoWritePage(page, frame, x, y, w, h, features, canClose)
{
	var wnd = eval("window.open('', '" + frame + "', 'left=" + x + ",top=" + y + ",width=" + w + ",height=" + h + features);
	wnd.document.open();
	wnd.document.write(page);
	wnd.document.close();
}

function ChangeToWaitCursor()
{
	document.body.style.cursor = "wait";
}

function ChangeToOldCursor()
{
	document.body.style.cursor = "";
}
