/**
 * Runs one JavaScript snippet on the host page. The stored text is first evaluated by MagicUtils
 * against the applet's data, then handed to the page window's eval. setCommandToExecute must run
 * before executeCommand.
 */
public class CallJavaScriptFunctionCommandClass implements CommandInterface 
{
   private String mJSCommand;
   private ControlClass mControlClassApplet;

	public void executeCommand()
	{
		try
		{
           String script = MagicUtils.evaluateString(mJSCommand,mControlClassApplet);
           mControlClassApplet.mWebPage.eval(script);            
         }
         catch(Exception e)
         {
            System.out.println("Can not process JavaScript command: " + mJSCommand);
            System.out.println( e.toString() );
            // Failures are reported in the browser status bar as well as on the console.
            mControlClassApplet.mAppletContext.showStatus("Can not process JavaScript command: " + mJSCommand);
         }
         return;
    }

    public void CallJavaScriptFunctionCommandClass()
    {}

    public void setCommandToExecute(String theCommand,ControlClass theControlClassApplet)
    {
       mJSCommand = theCommand;
       mControlClassApplet = theControlClassApplet;
    }
}
