/**
 * Shows the evaluated command text on the browser status line.
 */
public class MessageLineCommandClass implements CommandInterface{
    private String mCommandData;
    private ControlClass mControlClassApplet;
    
    public void executeCommand() {
        String message = MagicUtils.evaluateString(mCommandData,mControlClassApplet);
        try{
            // If showing fails, the catch tries the same status line again with a prefixed
            // message.
            mControlClassApplet.mAppletContext.showStatus(message);
        } catch(Exception e) {   
            System.out.println("Problem with message line:"+message);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem with message line:"+message);
        }
    }
    
    /**
     * Must be called before executeCommand, which reads both fields.
     */
    public void setCommandToExecute(String pCommandData, ControlClass pControlClassApplet){
        mCommandData = pCommandData;
        mControlClassApplet = pControlClassApplet;
    }
}
