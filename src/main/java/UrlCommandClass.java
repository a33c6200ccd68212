/**
 * Opens a URL in a browser window, or writes an HTML page into one, through the applet's
 * JavaScript bridge. setCommandToExecute must run before executeCommand, because it supplies both
 * the raw command text and the control object used throughout. On its first run executeCommand
 * splits off a target frame. On every run it evaluates the URL text via MagicUtils and then takes
 * one of two paths: text containing "<html>" goes to showPage, which calls the page's DoWritePage
 * function, and anything else is passed to a window.open call through eval. Window geometry and
 * feature flags are static, so each setter affects every instance and every later window.
 */
final class UrlCommandClass implements CommandInterface
{
    private String         mCommandData;
    private String         mUrlText;
    private ControlClass   mControlClassApplet;
    /**
     * Guards the one-time target-frame split in executeCommand; it is cleared after the first
     * call.
     */
    private boolean        mIsFirstTime = true;
    private String         mFrameName;
    private boolean        mIsFrame = false;
    /**
     * True means mFrameName is used literally ("_blank"); it becomes false once a target frame is
     * parsed, and that name is then evaluated on each call.
     */
    private boolean        mDefFrame;
    private static int     mScreenX=0;
    private static int     mWidth=200;
    private static int     mScreenY=0;
    private static int     mHeight=200;

    private static String[] mWindowFeatures = {"toolbar", "directories", "menubar", 
                            "resizable", "status", "location","scrollbars", "copyhistory"};
    /**
     * Index-parallel to mWindowFeatures: entry i holds the yes/no value for feature name i.
     */
    private static boolean[] mbWindowFeatures = new boolean[mWindowFeatures.length];

    static
    {
        // After this loop only resizable, status and scrollbars start enabled; the other five
        // features start off.
        for(int i=0; i<mbWindowFeatures.length;i++)
        {
            if(    
                    !mWindowFeatures[i].equals("toolbar")      &&
                    !mWindowFeatures[i].equals("directories")  &&
                    !mWindowFeatures[i].equals("menubar")      &&
                    !mWindowFeatures[i].equals("location")     &&
                    !mWindowFeatures[i].equals("copyhistory")
              )
              mbWindowFeatures[i] = true;
            else              
              mbWindowFeatures[i] = false;
              
        }
    }

    
    /**
     * Produces the tail of window.open's third argument: a leading comma, name=yes/no pairs joined
     * by commas, then a closing quote and parenthesis. With the defaults it yields
     * ",toolbar=no,...,copyhistory=no')". The caller must therefore have opened that argument with
     * a quote.
     */
    private String buildWndFeatures()
    {
        StringBuffer result = 
               new StringBuffer(100);
        result.append(',');

        for(int i=0; i<mWindowFeatures.length;i++)
        {
            result.append
            ( 
                mWindowFeatures[i]+
                "="+
                (mbWindowFeatures[i]?"yes":"no")
            );
            if(i<( mWindowFeatures.length-1))
                result.append(',');
        }
        result.append("')");
        return result.toString();
    }

    private static String escapeJsString(String value)
    {
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'");  break;
                case '"':  sb.append("\\\""); break;
                case '\n': sb.append("\\n");  break;
                case '\r': sb.append("\\r");  break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029')
                    {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int p = hex.length(); p < 4; p++)
                            sb.append('0');
                        sb.append(hex);
                    }
                    else
                        sb.append(c);
            }
        }
        return sb.toString();
    }

    public UrlCommandClass()
    {
        mFrameName = "_blank";
        mDefFrame  =  true;
    }

    public static void setScreenY(int nMyScreenY){mScreenY = nMyScreenY;}
    /**
     * The name is trimmed and lower-cased before matching. An unknown name changes no flag and
     * only prints a message.
     */
    protected static void setWndFeature(String featureName,boolean enabled)
    {
        featureName = featureName.toLowerCase().trim();
        for(int i=0;i<mWindowFeatures.length;i++)
        {
            if(featureName.equals(mWindowFeatures[i]))
            {
                mbWindowFeatures[i] = enabled;
                return;
            }
        }
        System.out.println(featureName+" = "+
            enabled+" : not found the property in JScript ");
                     
    }
    protected static int getScreenY(){return mScreenY;}

    /**
     * Sends eight arguments to DoWritePage: the body, frame name, x, y, width, height, the
     * features string and the close-permission flag.
     */
    public void showPage(String mypage,String myframename,ControlClass theControlClass)
    {
        mControlClassApplet = theControlClass;
        String[] params = null;  
        int lineLength = 0;
        try 
        {             
            lineLength = mypage.length();
            String szX      = "-1";
            String szY      = "-1";
            String szW      = "-1";   
            String szH      = "-1"; 
            String nPageBody = "";
            // An optional trailing <!--MGWSIZE x,y,w,h--> tag gives the window geometry
            int cutLoc = mypage.lastIndexOf("<!--MGWSIZE");
            if( cutLoc != -1)
            {
                String nPageHead = mypage.substring(0,cutLoc);
                String discStr = mypage.substring(cutLoc,lineLength);

                cutLoc = discStr.indexOf("-->");

                // For an unterminated tag, the empty discStr makes the parse below throw, so the
                // geometry stays at "-1". cutLoc is reset to the tag's start.
                if(cutLoc==-1)
                {
                    discStr   = "";
                    cutLoc    = mypage.lastIndexOf("<!--MGWSIZE");
                }
                else
                {
                    // Offset 12 skips "<!--MGWSIZE" plus one separator character. For example,
                    // "<!--MGWSIZE 10,20,300,400-->" leaves "10,20,300,400".
                    discStr   = discStr.substring(12,cutLoc);
                    // Converts cutLoc from an offset in discStr to one in mypage, so that cutLoc+3
                    // lands just past "-->".
                    cutLoc   += nPageHead.length();
                }

                // The tag is cut out of the body that params[0] below is passed.
                nPageBody = nPageHead+mypage.substring(cutLoc+3,lineLength);
                try
                {
                    // Each field runs up to the next comma and the height takes the rest. If there
                    // are fewer than three commas, substring(0,-1) throws: fields parsed before
                    // the failure keep their values and the rest stay "-1".
                    int fPOS = discStr.indexOf(",");
                    szX = discStr.substring(0,fPOS);
                    discStr = discStr.substring(fPOS+1);
                    fPOS = discStr.indexOf(",");
                    szY = discStr.substring(0,fPOS);
                    discStr = discStr.substring(fPOS+1);
                    fPOS = discStr.indexOf(",");
                    szW= discStr.substring(0,fPOS);
                    discStr = discStr.substring(fPOS+1);
                    szH = discStr.trim();
                }
                catch(Exception es)
                {
                    System.out.println("Window size is wrong");
                }
            }
            else 
            {
                // Without a tag, the static position and size apply, for example
                // "0","0","200","200" by default.
                nPageBody=mypage;
                szX=""+mScreenX;
                szY=""+mScreenY;
                szW=""+mWidth;
                szH=""+mHeight;
            }
            params = new String[8];
            params[0] = nPageBody; 
            params[1] = myframename;
            params[2] = szX;
            params[3] = szY;
            params[4] = szW;
            params[5] = szH;
            params[6] = buildWndFeatures();
            params[7] = ""+ControlClass.isPossibleCloseWindow();                    
            mControlClassApplet.mWebPage.call("DoWritePage"    ,   params);

        }
        catch (Exception e)
        {
        
            System.out.println("Could not open page:"+mypage );
            System.out.println (e.getMessage());                        
            mControlClassApplet.mAppletContext.showStatus("Could not open page:"+mypage);
        }   
    };    
    public void executeCommand()
    {
        int targetFrameLOC = 0;
        // Target frame extraction runs once per instance; the URL text kept from it and a
        // non-default frame name are evaluated on every call.
        if (mIsFirstTime)
        {
           // A result of -1 means the command names no target frame. Otherwise the frame name is
           // read and the command is cut at that position.
           targetFrameLOC= MagicUtils.getTargetFrameLocation(mCommandData);
           try
           {
               if(targetFrameLOC!=-1)
               {
                   mFrameName  = MagicUtils.getTargetFrameName(mCommandData,targetFrameLOC);
                   mCommandData= mCommandData.substring(0,targetFrameLOC);
                   mDefFrame = false;
               }
           }
           catch (Exception e)
           {
            System.out.println("URL problem.");
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("URL problem.");
           }

           // Stored even if the frame extraction threw, in which case it keeps whatever
           // mCommandData held at that point.
           mUrlText = mCommandData;
           mIsFirstTime = false;
           mIsFrame     = true;

        }//fi
        // mUrlText keeps the unevaluated template, so each call re-evaluates it, while
        // mCommandData holds only the latest result.
        mCommandData = MagicUtils.evaluateString(mUrlText,mControlClassApplet);


        String frameName;
        if(!mDefFrame)
           frameName = MagicUtils.evaluateString(mFrameName,mControlClassApplet);
        else
           frameName = mFrameName;

        // The content is treated as a page rather than a URL if "<html>" appears anywhere in it,
        // in any letter case.
        if(  mCommandData.toLowerCase().indexOf("<html>")!=-1)
        {
            String myPage = mCommandData;
            showPage(myPage,frameName,mControlClassApplet );

        }
        else
        {
            try 
            {
                // Only the Netscape branch adds screenX and screenY. It produces, for example,
                // window.open('u','_blank','HEIGHT=200,WIDTH=200,screenX=0,screenY=0,toolbar=no,...').
                if( mControlClassApplet.mIsNetscape )
                {

                    mControlClassApplet.mWebPage.eval
                    (
                        "window.open('"+    escapeJsString(mCommandData) +"'"
                        +",'"+escapeJsString(frameName)+ "'"
                        +",'HEIGHT="          + mHeight               +""
                        +",WIDTH="            + mWidth                +""
                        +",screenX="          + mScreenX              +""
                        +",screenY="          + mScreenY              +""
                        +buildWndFeatures()
                    );
                }
                else 
                    mControlClassApplet.mWebPage.eval
                    (
                        "window.open('"+  escapeJsString(mCommandData)   + "'"
                        + ",'"+ escapeJsString(frameName) + "'"
                        + ",'HEIGHT=" + mHeight                  +""
                        + ",WIDTH="   + mWidth                   +""
                        + buildWndFeatures()
                    );

            }
            catch (Exception e)
            {
                System.out.println(e.toString());
                mControlClassApplet.mAppletContext.showStatus("Could not open page:"+mCommandData );
            }
        }
    }

    /**
     * Returns the static array itself, so a caller's writes change the feature names seen by all
     * instances.
     */
    protected static  String[] getWindowFeatures(){return mWindowFeatures;}
    public  static void setHeight(int myHeight){mHeight = myHeight;}
    public  static void setScreenX(int nMyScreenX){mScreenX = nMyScreenX;}
    protected  static int getScreenX(){return mScreenX;}
    protected  static int getHeight(){return mHeight;}
    /**
     * Must precede executeCommand: both fields are read there, including inside its error
     * handlers.
     */
    public void setCommandToExecute(String commandName,ControlClass theControlClass)
    {
       mCommandData        = commandName;
       mControlClassApplet = theControlClass;
    }

    public static void setWidth(int myWidth){mWidth = myWidth;}
    protected  static int getWidth(){return mWidth;}

}// End Class
