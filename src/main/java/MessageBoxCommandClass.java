/**
 * Shows the evaluated command text in a browser alert by running a script on the page.
 */
public class MessageBoxCommandClass  implements CommandInterface{
    private ControlClass mControlClassApplet;
    private String mCommandData;
    
    public MessageBoxCommandClass() {
    }
    
    public void executeCommand(){
        // The text is evaluated first, so quotes, & and %name% are resolved. Backslashes and line
        // breaks are then escaped before the quote escaping below, so that the backslashes added
        // there are not doubled.
        String message = MagicUtils.changeSpecialToBackSlashSigns(
                MagicUtils.evaluateString(mCommandData,mControlClassApplet));
        // Escape double quotes so the text stays inside the script string literal
        message = message.replace("\"", "\\\"");
        try{
            mControlClassApplet.mWebPage.eval("alert(\""+message + "\")");
        } catch(Exception e) {   
            System.out.println("Problem with message box:"+message);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem with message box:"+message);
        }
    }
    
    public void setCommandToExecute(String pCommandData, ControlClass pControlClassApplet) {
        mCommandData = pCommandData;
        mControlClassApplet = pControlClassApplet;
    }
}
