/**
 * Sets a checkbox's checked state from a command of the form field,value, with each part evaluated
 * separately, and then records the value in the applet's on-screen value list so that the list
 * matches the page.
 */
public class SetCheckBoxStatusCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand() 
    {
        boolean status;
        String cmdStr = "";
        try 
        {
            // Only the first comma splits the command, so any later commas stay in the value part;
            // a command with no comma is reported on the status bar and nothing runs.
            int iCmdLength = mCommandData.indexOf(",");
            if (iCmdLength == -1) 
            {
                mControlClassApplet.mAppletContext.showStatus("Problem with command. Syntax error: " + mCommandData);
                return;
            }
            String sMsgOcx = mCommandData.substring(0, iCmdLength);
            sMsgOcx = MagicUtils.evaluateString(sMsgOcx, mControlClassApplet);
            String sData = mCommandData.substring(iCmdLength + 1, mCommandData.length());
            sData = MagicUtils.evaluateString(sData, mControlClassApplet);

            // Only "false" or "f", in any case, clears the box; every other value, including an
            // empty one, checks it.
            status = !(sData.equalsIgnoreCase("false") || sData.equalsIgnoreCase("f"));

            cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(sMsgOcx) + "].checked = " + status + ";";
            mControlClassApplet.mWebPage.eval(cmdStr);

            // Fields not in the name list are set on the page only; for a listed field, the value
            // list at the same index receives the raw evaluated text, such as "F", not the
            // computed boolean.
            int pos = mControlClassApplet.mControlsOnScreenNameVector.indexOf(sMsgOcx);
            if (pos == -1)
                return;

            mControlClassApplet.mControlsOnScreenValueVector.setElementAt(sData, pos);

        } 
        catch (Exception e) 
        {
            System.out.println("Problem setting checkbox status: " + cmdStr);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem setting checkbox status: " + cmdStr);

        }
    }

    public void setCommandToExecute(String cmdToExecute, ControlClass appletToExecute) 
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
    }
}
