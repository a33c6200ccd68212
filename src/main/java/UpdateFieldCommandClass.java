/**
 * Writes a new value into a form field, but only when it differs from the copy held in the
 * applet's on-screen value list. The list entry is updated first, and then a value assignment is
 * run in the page. When the command is stored, occurrences of ControlClass.PERCENTAGE and
 * SINGLE_QUOTES are replaced by % and '.
 */
final class UpdateFieldCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public  UpdateFieldCommandClass()
    {
    }

    public void executeCommand() 
    {
        // getStrToken is called before the try, and its result is used as the index of the comma
        // that separates the field name from the value.
        int iCmdLength = MagicUtils.getStrToken(mCommandData, ',');
        String sMsgOcx, sData;
        try {
            sMsgOcx = mCommandData.substring(0, iCmdLength);
            sMsgOcx = MagicUtils.evaluateString(sMsgOcx, mControlClassApplet);
            sData = mCommandData.substring(iCmdLength + 1);
            sData = MagicUtils.evaluateString(sData, mControlClassApplet);

            String scriptCommand = new String();

            try {
                // A field missing from mControlsOnScreenNameVector is only reported on the status
                // bar; nothing is written.
                int pos = mControlClassApplet.mControlsOnScreenNameVector.indexOf(sMsgOcx);
                if (pos == -1) 
                {
                    mControlClassApplet.mAppletContext.showStatus("Field does not exist: " + sMsgOcx);
                    return;
                }
                // An equal value skips both the list update and the script, so repeating an update
                // runs no eval; the comparison uses the stored element's equals against the
                // evaluated string.
                if (mControlClassApplet.mControlsOnScreenValueVector.elementAt(pos).equals(sData) != true) 
                {

                    mControlClassApplet.mControlsOnScreenValueVector.setElementAt(sData, pos);

                    scriptCommand = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(sMsgOcx) + "].value=" + MagicUtils.quoteForScript(sData) + ";";
                    mControlClassApplet.mWebPage.eval(scriptCommand);
                }
            } 
            catch (Exception e) 
            {
                System.out.println("Cannot process JavaScript command: " + scriptCommand);
                System.out.println(e.toString());
                mControlClassApplet.mAppletContext.showStatus("Cannot process JavaScript command: " + scriptCommand);
            }

        } 
        catch (Exception e) 
        {
            System.out.println("Problem with Update command: " + mCommandData);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem with Update command: " + mCommandData);
        }

    }

    public void setCommandToExecute(String cmdToExecute,
            ControlClass appletToExecute) 
    {
        // The replacements happen before executeCommand splits at the comma, so a restored % or '
        // is already ordinary text in the field name or value when the split is made.
        mCommandData = MagicUtils.replace(cmdToExecute, "" + ControlClass.PERCENTAGE, "%");
        mCommandData = MagicUtils.replace(mCommandData, "" + ControlClass.SINGLE_QUOTES, "'");
        mControlClassApplet = appletToExecute;
    }

}
