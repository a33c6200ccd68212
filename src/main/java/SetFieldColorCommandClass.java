/**
 * Sets the inline background color of one form field from a field,color command: the command is
 * split at its first comma, each part is evaluated, and a style.backgroundColor assignment is run
 * in the page.
 */
public class SetFieldColorCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand() 
    {
        String cmdStr = new String();
        try 
        {
            // A command with no comma is reported as a syntax error on the status bar, and no
            // script is run.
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
            // Only the field name goes through MagicUtils.quoteForScript; the color is placed
            // between double quotes written here, which is why escapeJs is applied, so a color
            // value blue" becomes blue\" and stays inside the literal.
            cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(sMsgOcx) + "].style.backgroundColor = \"" + escapeJs(sData) + "\";";

            mControlClassApplet.mWebPage.eval(cmdStr);

        } 
        catch (Exception e) 
        {
            System.out.println("Problem setting field color: " + cmdStr);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem setting field color: " + cmdStr);

        }
    }

    public void setCommandToExecute(String cmdToExecute, ControlClass appletToExecute) 
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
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
