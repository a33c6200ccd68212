/*
 * Turns a window specification such as "Left=10,width=300,toolbar=yes" into calls to
 * UrlCommandClass's static setters. The evaluated text is split into alternating name and value
 * tokens; the four position and size names become numbers, and names listed by getWindowFeatures
 * become booleans. Names are matched ignoring case, and unknown names are skipped.
 */
import java.util.Vector;

public class SetWindowCommandClass implements CommandInterface 
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    /**
     * Tokens are read in pairs, with the name at an even index and its value at the next index; a
     * name that equals a getWindowFeatures entry has its value converted by getBoolean and passed
     * to setWndFeature.
     */
    private void getFeatures(Vector tokenVector) 
    {
        int i;
        String feature;
        String value;
        String webRuntimeWndString[] = UrlCommandClass.getWindowFeatures();
        for(i=0; i<tokenVector.size(); i+=2)
        {
            feature = tokenVector.elementAt(i).toString();
            for(int j=0; j<webRuntimeWndString.length; j++)
            {
                if(webRuntimeWndString[j].equalsIgnoreCase(feature))
                {
                    value = tokenVector.elementAt(i+1).toString();
                    boolean val = getBoolean(value);
                    UrlCommandClass.setWndFeature(feature, val);
                    break;
                }
            }
        }
    }

    /**
     * Both ',' and '=' end a token and each token is trimmed, so "a=1,b=2" gives a, 1, b, 2; empty
     * middle tokens are kept, while an empty final piece is dropped, so "a=,b" gives a, empty, b.
     */
    private Vector getTokens(String data, char token1, char token2) 
    {
        StringBuffer sData = new StringBuffer();
        Vector tokens = new Vector(8);
        for (int i = 0; i < data.length(); i++) 
        {
            if (data.charAt(i) == token1 || data.charAt(i) == token2) 
            {
                tokens.addElement(sData.toString().trim());
                sData.setLength(0);
            } 
            else
                sData.append(data.charAt(i));
        }
        if (sData.length() > 0) 
            tokens.addElement(sData.toString().trim());
        return tokens;
    }

    /**
     * A whole number counts as true only when it equals 1; any other text is lower-cased and
     * trimmed, and it counts as true if it contains "y" anywhere.
     */
    private boolean getBoolean(String value) 
    {
        boolean found = false;
        value = value.toLowerCase().trim();
        try 
        {
            int number = Integer.parseInt(value);
            if (number == 1) 
                found = true;
            else
                found = false;
        } 
        catch (Exception e) 
        {
            if (value.indexOf("yes") != -1 || value.indexOf("y") != -1) 
                found = true;
            else 
                found = false;
        }
        return found;
    }

    public void executeCommand() 
    {
        String data = MagicUtils.evaluateString(mCommandData, mControlClassApplet);
        Vector tokenVector = getTokens(data, ',', '=');
        // getSize runs before getFeatures, so a non-numeric size throws out of executeCommand,
        // which has no catch, before any feature or size is set; getSize starts from the current
        // UrlCommandClass values, so sizes that are left out keep their old setting.
        int[] sizeArray = getSize(tokenVector);
        getFeatures(tokenVector);
        setSizeOfAllHTML(sizeArray);
    }

    private void setSizeOfAllHTML(int[] mainSize) 
    {
        UrlCommandClass.setScreenX(mainSize[0]);
        UrlCommandClass.setWidth(mainSize[1]);
        UrlCommandClass.setScreenY(mainSize[2]);
        UrlCommandClass.setHeight(mainSize[3]);
    }

    private int[] getSize(Vector tokenVector) 
    {
        int i;
        int size[] = new int[4];
        size[0] = UrlCommandClass.getScreenX();
        size[1] = UrlCommandClass.getWidth();
        size[2] = UrlCommandClass.getScreenY();
        size[3] = UrlCommandClass.getHeight();

        // The index order Left, width, Top, height matches setSizeOfAllHTML, which sends index 0
        // to setScreenX, 1 to setWidth, 2 to setScreenY and 3 to setHeight.
        String sizeString[] = new String[4];
        sizeString[0] = "Left";
        sizeString[1] = "width";
        sizeString[2] = "Top";
        sizeString[3] = "height";

        String feature;
        String value;
        for(i=0; i<tokenVector.size(); i+=2)
        {
            feature = tokenVector.elementAt(i).toString();
            for(int j=0; j<sizeString.length; j++)
            {
                if(sizeString[j].equalsIgnoreCase(feature))
                {
                    value = tokenVector.elementAt(i+1).toString();
                    size[j] = Integer.parseInt(value);
                    break;
                }
            }
        }
        // Clamp negatives to 0; a zero width or height becomes 200
        i = 0;
        // For example, a width of -5 becomes 0 and then 200, while a Left of -5 only becomes 0.
        while (true) 
        {
            if (i > 3)
                break;
            if (size[i] < 0) 
                size[i] = 0;
            if (i == 1 || i == 3) 
            {
                if (size[i] == 0)
                    size[i] = 200;
            }
            i++;
        }
        return size;
    }

    public void setCommandToExecute(String cmdToExecute, ControlClass appletToExecute) 
    {
        mCommandData = cmdToExecute;
        mControlClassApplet = appletToExecute;
    }
}
