/**
 * Changes the source of an image element in the applet's form. A field,value command is split at
 * the comma index from MagicUtils.getStrToken, both parts are evaluated, and a src assignment with
 * the escaped value is run in the page.
 */
final class UpdateImageCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public UpdateImageCommandClass()
    {
    }

    public void executeCommand() 
    {
        int nCmdLength = MagicUtils.getStrToken(mCommandData, ',');
        String msgOcx, value;
        String cmdStr = "";

        try {
            msgOcx = mCommandData.substring(0, nCmdLength);
            msgOcx = MagicUtils.evaluateString(msgOcx, mControlClassApplet);
            value = mCommandData.substring(nCmdLength + 1);
            value = MagicUtils.evaluateString(value, mControlClassApplet);

            // The inner catch reports a failed script using cmdStr, while the outer catch covers
            // the splitting and evaluation and reports the raw command instead.
            try {
                // The value sits between double quotes written here, so escapeJs keeps it one
                // string literal; a path such as a"b becomes a\"b.
                cmdStr = "document." + mControlClassApplet.getFormName() + "[" + MagicUtils.quoteForScript(msgOcx) + "].src=\"" + escapeJs(value) + "\";";
                mControlClassApplet.mWebPage.eval(cmdStr);
            } catch (Exception e) {
                System.out.println("Cannot process JavaScript command: " + cmdStr);
                System.out.println(e.toString());
                mControlClassApplet.mAppletContext.showStatus("Cannot process JavaScript command: " + cmdStr);
            }

        } catch (Exception e) {
            System.out.println("Problem with Update Image command: " + mCommandData);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem with Update Image command: " + mCommandData);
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
