public class SetSelectionListSelectionCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand() 
    {

        String sMsgOcx = new String();
        String sData = new String();
        String cmdStr = new String();

        try 
        {
            int iCmdLength = mCommandData.indexOf(",");
            if (iCmdLength == -1) 
            {
                mControlClassApplet.mAppletContext.showStatus("Problem updating selection. Syntax error: " + mCommandData);
                return;
            }
            sMsgOcx = mCommandData.substring(0, iCmdLength);
            sMsgOcx = MagicUtils.evaluateString(sMsgOcx, mControlClassApplet);
            sData = mCommandData.substring(iCmdLength + 1, mCommandData.length());
            sData = MagicUtils.evaluateString(sData, mControlClassApplet);

            // The position is 1-based: "1" selects options[0]. Non-numeric input throws into the
            // catch.
            int iActualPos = Integer.parseInt(sData);

            cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(sMsgOcx) + "].options[" + (iActualPos - 1) + "].selected = true;";
            mControlClassApplet.mWebPage.eval(cmdStr);
            
            //Now update variable that stored this value
            cmdStr = "function stringToObject(){var field = document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(sMsgOcx) + "]; var fieldValue = getFieldValue(field);return fieldValue;} var ret=stringToObject(); "
                     + "document.ControlClass.setFieldValue(" + MagicUtils.quoteForScript(sMsgOcx) + ",ret)";
            // Reads the field's current value back through the page's getFieldValue and hands it
            // to setFieldValue on document.ControlClass. Both must exist in the page. This runs
            // only if the selection eval succeeded.
            mControlClassApplet.mWebPage.eval(cmdStr);
        } 
        catch (Exception e) 
        {
            System.out.println("Problem updating selection: " + cmdStr);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem updating selection: " + cmdStr);

        }
    }

    public void setCommandToExecute(String cmdToExecute, ControlClass appletToExecute) 
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
    }
}
