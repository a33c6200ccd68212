/**
 * Moves keyboard focus to a form field. The stored command text is evaluated into a field name,
 * and a script that calls focus() on that element of the applet's form is run in the page.
 * setCommandToExecute must be called first, because executeCommand reads both fields it sets.
 */
final class ParkCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;
    
    public ParkCommandClass()
    {
    }

    public void executeCommand()
    {
        String msgOcx = MagicUtils.evaluateString(mCommandData, mControlClassApplet);
        try
        {
            String command = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(msgOcx) + "].focus()";
            mControlClassApplet.mWebPage.eval(command);
        }
        catch(Exception e)
        {
            System.out.println("Problem processing the Park statement");
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem processing the Park statement");
        }
        return;
    }
    
    public void setCommandToExecute(String cmdToExecute,
                                    ControlClass appletToExecute)
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
        return;
    }

}
