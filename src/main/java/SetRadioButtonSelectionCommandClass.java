/**
 * Selects one radio button in a named group from a field,position command, where position is
 * 1-based. It sets checked on the matching array element and then calls click() on that element.
 */
public class SetRadioButtonSelectionCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand()
    {
        String cmdStr = new String();
        try
        {
            int iCmdLength = mCommandData.indexOf(",");
            if (iCmdLength == -1) {
                mControlClassApplet.mAppletContext.showStatus("Problem updating radio button status. Syntax error: "+mCommandData);
                return;
            }
            String sMsgOcx = mCommandData.substring(0, iCmdLength);
            sMsgOcx = MagicUtils.evaluateString(sMsgOcx, mControlClassApplet);
            String sData = mCommandData.substring(iCmdLength + 1, mCommandData.length());
            sData = MagicUtils.evaluateString(sData, mControlClassApplet);

            // A non-numeric position makes parseInt throw NumberFormatException, which the catch
            // reports with the still-empty cmdStr.
            int iActualPos = Integer.parseInt(sData);

            // The group is indexed as a script array, so the 1-based position is shifted down by
            // one: position 3 selects element [2].
            cmdStr = "document."+mControlClassApplet.getFormName()+"["+MagicUtils.quoteForScript(sMsgOcx)+"]["+(iActualPos-1)+"].checked = true;";
            mControlClassApplet.mWebPage.eval(cmdStr);

            // click() runs after the checked assignment, so that any click handler in the page
            // also runs for the chosen button.
            cmdStr = "document."+mControlClassApplet.getFormName()+"["+MagicUtils.quoteForScript(sMsgOcx)+"]["+(iActualPos-1)+"].click();";
            mControlClassApplet.mWebPage.eval(cmdStr);
        }
        catch(Exception e)
        {
            System.out.println("Problem with radio button selection: " + cmdStr);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem with radio button selection: " + cmdStr);

        }
    }

    public void setCommandToExecute(String cmdToExecute, ControlClass appletToExecute) 
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
    }

}
