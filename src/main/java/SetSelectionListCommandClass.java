/*
 * Replaces every option of a selection list. The command text is split into a field name and an
 * options string, the list is emptied in the page, and each comma-separated piece of the options
 * string is added as a new option whose text and value are the same. An error at any step skips
 * the remaining options and is reported with the full command text.
 */
import java.util.Vector;

public class SetSelectionListCommandClass implements CommandInterface 
{
    private String mCommandData;
    private String mFieldName;
    private Vector mSelectionsVector;
    private ControlClass mControlClassApplet;

    public void executeCommand() 
    {
        try 
        {
            // getStrToken's result is used as the index of the separating comma; the options part
            // is evaluated as a whole, so commas produced by evaluation also separate options.
            int iCmdLength = MagicUtils.getStrToken(mCommandData, ',');
            mFieldName = mCommandData.substring(0, iCmdLength);
            mFieldName = MagicUtils.evaluateString(mFieldName, mControlClassApplet);
            String optionsData = MagicUtils.evaluateString(mCommandData.substring(iCmdLength + 1), mControlClassApplet);
            int startValue = 0;

            // Setting options.length to 0 removes the old entries, so the new options fill indexes
            // from 0 and no stale entries remain after the last one.
            String cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(mFieldName) + "].options.length = 0;";
            mControlClassApplet.mWebPage.eval(cmdStr);
            
            // A do-while runs at least once, so an empty options string still adds one option with
            // empty text and value.
            do 
            {
                String value;
                iCmdLength = optionsData.indexOf(",");
                if (iCmdLength != -1) 
                {
                    value = optionsData.substring(0, iCmdLength);
                } 
                else 
                {
                    value = optionsData;
                }
                // On the last piece indexOf gave -1, so substring(0) keeps the whole string and
                // the loop condition then stops; for example "a,b" adds a at index 0 and b at
                // index 1.
                optionsData = optionsData.substring(iCmdLength + 1);
                String jsValue = escapeJs(value);
                cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(mFieldName) + "].options[" + startValue + "] = new Option (\"" + jsValue + "\",\"" + jsValue + "\");";
                mControlClassApplet.mWebPage.eval(cmdStr);
                startValue = startValue + 1;
                
            } while (iCmdLength != -1);
        } 
        catch (Exception e) 
        {
            System.out.println("Problem in setting a selection list " + mCommandData);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem in setting a selection list " + mCommandData);

        }
    }

    public void setCommandToExecute(String cmdToExecute, ControlClass appletToExecute) 
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
        mSelectionsVector = new Vector();
    }

    private static String escapeJs(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++)
                    sb.append('0');
                sb.append(hex);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
