/*
 * Calls a remote program through an HTTP broker and acts on its reply. setCommandToExecute splits
 * off an optional target frame and parses the command text into an application name, a program
 * name and an argument list. executeCommand builds a query URL from the applet's server URL and
 * the evaluated, percent-encoded names and values, then reads the whole response. An empty or
 * failed reply shows a message box, and a reply containing an html tag is shown as a page in the
 * target frame. Any other reply is unwrapped from its last comment markers and run as a DO command
 * list.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

final class CallMagicCommandClass implements CommandInterface 
{
   /**
    * Raw command text; once a target frame is found, only the part before it is kept here.
    */
   private String mCommandToExecute;
   private boolean mIsFirstTime;
   /**
    * Only evaluated when mDefFrame is false, that is when the command named a target frame;
    * otherwise executeCommand passes an empty frame name.
    */
   private String mFrameName = "_blank";
   private boolean mDefFrame = true;
   private boolean mIsFrame = false;
   private String mAppName;
   private String mPrgName;
   /**
    * Argument tokens in command order, each a quoted literal, a reference or a plain name as
    * MagicUtils classifies them.
    */
   private Vector mVariablesVector;

   private ControlClass mControlClassApplet;


    public CallMagicCommandClass()
    {
      super();
      mVariablesVector = new Vector();
    }

    /**
     * Expects at least an application name and a program name separated by a comma. Example:
     * "App,Prog,a,b" gives mAppName "App", mPrgName "Prog" and arguments [a, b], while "App,Prog"
     * leaves the argument vector empty.
     */
    private void parseCommand(String commandData)
    {
     int location =  MagicUtils.getStrToken(commandData,',');
     mAppName = commandData.substring(0,location);
     commandData = commandData.substring(location + 1);
     location =  MagicUtils.getStrToken(commandData,',');
     if (location == -1)
     {
        mPrgName = commandData.substring(0,commandData.length());
     }
     else
     {
       mPrgName = commandData.substring(0,location);
       commandData = commandData.substring(location + 1);
       while ((location =  MagicUtils.getStrToken(commandData,',')) != -1)
       {
           String aVariableOnly = commandData.substring(0,location);
           commandData = commandData.substring(location + 1);
           this.mVariablesVector.addElement(aVariableOnly);
       }
       // The text after the last comma becomes the final argument, so "App,Prog,a," adds "a" and
       // then an empty string.
       mVariablesVector.addElement(commandData);
     }
    }

   /**
    * Convert all chars that are not letters or digits (below 128) into %hex.
    */
   private String changeSpecialToPercent(String theParam)
   {
     //assuming worst case - all string are special chars
     StringBuffer result = new StringBuffer(theParam.length() * 3);
     for (int i=0; i < theParam.length(); i++)
     {
        char aChar = theParam.charAt(i);
        // Only 0-9, A-Z and a-z pass unchanged below 128; chars of 128 and above are also copied
        // as they are. Example: space (32) becomes "%20".
        if ((aChar < '0') ||
            (aChar > '9' && aChar < 'A') ||
            (aChar > 'Z' && aChar < 'a') ||
            (aChar > 'z' && aChar < 128))
        {
	   result.append("%");
	   // toHexString gives a single digit below 16, so a zero pads it: tab (9) becomes "%09".
	   if (aChar < 16 )
              result.append('0');
	   result.append(Integer.toHexString(aChar));
        }
        else
           result.append(aChar);
     }
     return(result.toString());
    }


    public void executeCommand()
    {
        mControlClassApplet.mAppletContext.showStatus("Working.......");
        try
        {
           String aFrameName = "";
           // The frame name is evaluated at execution time, so it can depend on current field
           // values.
           if (!mDefFrame)
           {
              aFrameName = MagicUtils.evaluateString(mFrameName, mControlClassApplet);
           }
           String   aStringForMagic  =  parseStringForMagic();

           mControlClassApplet.mDebugString += "\n\n\nString that was sent to magic: \n" + aStringForMagic;
           // Page functions swap the cursor around the blocking request. passInfoToMagicBroker
           // catches its own errors and returns "-1", so the old cursor is restored even after a
           // failed connection.
           mControlClassApplet.mWebPage.eval("ChangeToWaitCursor()");
           String aStringFromMagic = passInfoToMagicBroker(aStringForMagic);
           mControlClassApplet.mWebPage.eval("ChangeToOldCursor()");
           mControlClassApplet.mDebugString += "\n\n\nString from Magic:\n " + aStringFromMagic;

           // "-1" is the value passInfoToMagicBroker returns on any connection or read error.
           if (aStringFromMagic.equals("-1") || (aStringFromMagic.equals("")))
           {
              MessageBoxCommandClass lmbcc = new MessageBoxCommandClass();
              lmbcc.setCommandToExecute("'No output returned from remote program'",mControlClassApplet);
              lmbcc.executeCommand();
           }
           else if (aStringFromMagic.toLowerCase().indexOf("<html>") != -1)
           {
              // A reply whose lowercase form contains "<html>" anywhere is treated as a full page
              // and shown in the target frame.
              UrlCommandClass lurlcc = new UrlCommandClass();
              lurlcc.showPage(aStringFromMagic,aFrameName,mControlClassApplet);
           }
           else
           {
              // strip the last comment markers around the returned commands
              int location = 0;
              String processed = "";
              // Removes the last "<!--" and then the last "-->". Example: "x<!--DO(a)-->y" becomes
              // "xDO(a)-->y" and then "xDO(a)y".
              location = aStringFromMagic.lastIndexOf("<!--");
              String firstPart = aStringFromMagic.substring(0,location);
              String secondPart = aStringFromMagic.substring(location + 4,aStringFromMagic.length());
              firstPart += secondPart;
              String withoutOpening = firstPart;
              location = withoutOpening.lastIndexOf("-->");
              firstPart = withoutOpening.substring(0,location);
              secondPart = withoutOpening.substring(location + 3,withoutOpening.length());
              processed = firstPart + secondPart;
              // DoCommandClass parses the remaining text into commands and runs each one whose
              // condition holds.
              DoCommandClass ldcc = new DoCommandClass();
              ldcc.setCommandToExecute(processed,mControlClassApplet);
              ldcc.executeCommand();
           }
        }
        catch (Exception e)
        {
           System.out.println("Error processing a CallMagic Command");
           System.out.println( e.toString() );
        }
    }


   private String passInfoToMagicBroker(String UrlString)
   {
        try
        {
           // Outside Netscape, system permission is asserted through the com.ms.security policy
           // engine before the connection is opened.
           if (!mControlClassApplet.getIsNetscape())
              PolicyEngine.assertPermission(PermissionID.SYSTEM);

           URL Url = new URL(UrlString);
           URLConnection URLconnection;

           URLconnection = Url.openConnection();
           URLconnection.setDoOutput(true);
           URLconnection.setDoInput(true);
	   URLconnection.setAllowUserInteraction(true);
           URLConnection.setDefaultAllowUserInteraction(true);
           // Caching is off so every call reaches the server instead of reusing an earlier reply.
           URLconnection.setUseCaches(false);
             mControlClassApplet.mAppletContext.showStatus("Trying to connect to server.....");
             URLconnection.connect();
             mControlClassApplet.mAppletContext.showStatus("Data transferred.");

            InputStream inputStream = URLconnection.getInputStream();
            InputStreamReader streamReader = new InputStreamReader(inputStream);
             BufferedReader reader = new BufferedReader(streamReader);
             StringBuffer Response = new StringBuffer(1000);
             int b;
             // Reads char by char until end of stream, so the full body is returned as one string.
             while ((b = reader.read()) != -1) {
               Response.append((char) b);
        }
             reader.close();
             return(Response.toString());
        }
        catch (Exception e)
        {
           mControlClassApplet.mAppletContext.showStatus("Connection Error.");
           System.out.println("Connection Error:");
           System.out.println( e.toString() );
           // Signals failure to executeCommand, which then shows the no-output message.
           return("-1");
        }
   }

   private String parseStringForMagic()
   {
      StringBuffer theStringForMagic = new StringBuffer(500);
      /*
       * example:  http://server.example:81/scripts/broker.dll?APPNAME=App&PRGNAME=Prog&ARGUMENTS=aNumber,aResult&aNumber=11&aResult=123
       * The string is made from Parts:
       * 0. server url
       * 1. Application And Program Name
       * 2. Arguments names
       * 3. Arguments values
       */

      //1.
      String appName = changeSpecialToPercent(MagicUtils.evaluateString(mAppName,mControlClassApplet));
      String prgName  = changeSpecialToPercent(MagicUtils.evaluateString(mPrgName,mControlClassApplet));

      // Order matters: server URL, then APPNAME, PRGNAME and the ARGUMENTS list, then one
      // &name=value pair per non-literal argument, then the fixed flag.
      theStringForMagic.append(mControlClassApplet.getUrlString());
      theStringForMagic.append("?APPNAME=" + appName + "&PRGNAME=" + prgName + "&ARGUMENTS=");
      //2.
      StringBuffer variableMagicFormat = new StringBuffer();
      StringBuffer variableParamFormat = new StringBuffer();
      String aVariable = "";
      String aVariableName = "";

       int size = mVariablesVector.size();
       for (int index = 0; index < size ; index++)
       {
          aVariable = (String) mVariablesVector.elementAt(index);
          // Literal: its first and last chars are stripped and the rest is encoded with a "-A"
          // prefix. It appears only in the ARGUMENTS list and adds no separate parameter. Example:
          // 'a b' becomes -Aa%20b.
          if (MagicUtils.isString(aVariable))
          {
                variableMagicFormat.append("-A" + changeSpecialToPercent(aVariable.substring(1,aVariable.length() - 1)));
          }
          else
          {
                // Reference: the name is the token minus two chars at each end. The value always
                // comes from evaluating the whole token. Example: plain name aNumber with value 11
                // adds "aNumber" to ARGUMENTS and "&aNumber=11" to the parameters.
                if (MagicUtils.isReference(aVariable))
                {
                    aVariableName = aVariable.substring(2,aVariable.length() - 2);
                }
                else
                    aVariableName = aVariable.trim();
                variableMagicFormat.append(aVariableName);
                String aValue = MagicUtils.evaluateString(aVariable,mControlClassApplet);
                aValue = changeSpecialToPercent(aValue);
                variableParamFormat.append("&" + aVariableName + "=" + aValue);
          }
          // Commas go only between entries, never after the last.
          if (index < (size - 1))
          {
                variableMagicFormat.append(",");
          }
       }

      theStringForMagic.append(variableMagicFormat.toString());

      theStringForMagic.append(variableParamFormat.toString());

      theStringForMagic.append("&MGControlClass=TRUE");

      return(theStringForMagic.toString());
   }

    public void setCommandToExecute(String theCommand, ControlClass theControlClass)
    {
      mCommandToExecute = theCommand;
      mControlClassApplet = theControlClass;


      try
      {
          // -1 means no target frame. Otherwise the frame name is read after that position and the
          // command is cut there.
          int theLocation = MagicUtils.getTargetFrameLocation(mCommandToExecute);
          if (theLocation != -1)
          {
             mFrameName = MagicUtils.getTargetFrameName(mCommandToExecute,theLocation +1);
             mCommandToExecute = mCommandToExecute.substring(0,theLocation);
             mIsFrame = true;
             mDefFrame = false;
          }
          else
             mDefFrame = true;
          parseCommand(mCommandToExecute);
      }
      catch(Exception e)
      {
          // A parse error is reported to the console and status bar. Fields set before the failure
          // keep their values.
          System.out.println("Problem processing a Call command: " + mCommandToExecute);
          System.out.println( e.toString() );
          mControlClassApplet.mAppletContext.showStatus("Problem processing a Call command: " + mCommandToExecute);
      }
   }
}
