/**
 * Shows or hides a form field from a field,value command by setting its style.display. The script
 * is built first, and the eval is skipped when the applet's mIsNetscape flag is set.
 */
public class SetHiddenStatusCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand()
    {
        String sMsgOcx = new String();
        String sData = new String();
        String cmdStr = new String();
		// Defaults to true, so the field is hidden unless the evaluated value turns that off.
		boolean status = true;
		
        try
        {
            int iCmdLength = mCommandData.indexOf(",");
            if (iCmdLength == -1) 
            {
                mControlClassApplet.mAppletContext.showStatus("Problem with command. Syntax error: " + mCommandData);
                return;
            }
            sMsgOcx = mCommandData.substring(0, iCmdLength);
            sMsgOcx = MagicUtils.evaluateString(sMsgOcx, mControlClassApplet);
            sData = mCommandData.substring(iCmdLength + 1, mCommandData.length());
            sData = MagicUtils.evaluateString(sData, mControlClassApplet);
			// Only "false" or "f", case ignored, make status false; "True", "1" and an empty value
			// all keep it true.
			if(sData.equalsIgnoreCase("false") || sData.equalsIgnoreCase("f"))
				status = false;

			// A true status hides the field with display 'none'; false sets display back to '' so
			// that the element's stylesheet or default display applies again.
			if(status == true)
				cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(sMsgOcx) + "].style.display ='none';";
			else
				cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(sMsgOcx) + "].style.display ='';";
            
			// The display change is not applied on Netscape
            if (mControlClassApplet.mIsNetscape)
                return;
			mControlClassApplet.mWebPage.eval(cmdStr);
        } 
        catch (Exception e) 
        {
            System.out.println("Problem disabling a field: " + cmdStr);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem disabling a field: " + cmdStr);
        }
    }

    public void setCommandToExecute(String cmdToExecute, ControlClass appletToExecute) 
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
    }
}
