/*
 * Applet that links an HTML page to remote programs through rules supplied by the page. init
 * installs a security manager if none exists, creates the shared vectors and gets the page window.
 * It then either reads the rules field from the form or asks the page to send the rules. setRules
 * records the server URL and, for each rule, parallel entries of a field-and-event key, a
 * condition and a command object. The page reports events through eventProcessing, which updates
 * the stored field values and runs the matching rule's command if its condition holds. userCommand
 * runs a command the page gives directly.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import netscape.javascript.JSObject;

public final class ControlClass extends Applet
{
   /*
    * Signs used as code hexadecimal ascii for % and '
    */
   public final static char PERCENTAGE = (char)0x01;//% - used as code, can be accessed from other classes
   public final static char SINGLE_QUOTES = (char)0x02;// ' - used as code, can be accessed from other classes

   /**
    * Starts as the path taken from the rules and becomes a full URL in retriveServerUrl.
    */
   private String mUrlString;
   private ControlClassSecurityManager mSecurityManager;

   public boolean mIsNetscape;

   /**
    * Name and value vectors are parallel: a field's current value sits at the same index as its
    * name.
    */
   public Vector  mControlsOnScreenNameVector;
   public Vector  mControlsOnScreenValueVector;
   /**
    * Filled together by setRules, so index i of the commands, keys and conditions vectors belongs
    * to one rule; eventHandlingCommon relies on this alignment.
    */
   public Vector  mCommandsVector;
   public Vector  mNameAndEventVector;
   public Vector  mConditionsVector;
   /**
    * Trace text, reset at the start of each event or user command and extended as commands run.
    */
   public String  mDebugString;
   
   public AppletContext  mAppletContext;
   public JSObject  mWebPage;
   public JSObject  mWebPageForm;
   private final String formName = "form";
   private Object answer;
   /**
    * Static flag: false after a blur or change event, true after any other event.
    */
   private static boolean isPossibleCloseWnd = true;

   /**
    * Single empty-string argument array passed to every page function call.
    */
   private String[] initArg = new String[]{""};
   
   public void addField(String theFieldName,String theFieldValue)
   {
     try
     {
       mControlsOnScreenNameVector.addElement(theFieldName);
       // Null is stored as a single space so the value vector holds no null for the equals calls
       // in eventProcessing and setFieldValue.
       if (theFieldValue == null)
          theFieldValue = " ";
       mControlsOnScreenValueVector.addElement(theFieldValue);
     }
     catch(Exception e)
     {
        System.out.println("error adding: " + theFieldName + " with value: " + theFieldValue);
        System.out.println( e.toString() );
     }
   }

   private void retriveServerUrl()
   {
     String   hostName;
     String   protocolName;
     String   hostPort;

     URL url = getDocumentBase();
     // -1 means the document URL has no explicit port, so none is added; port 81 gives ":81".
     int port = url.getPort();
     if (port == -1)
       hostPort = "";
     else
       hostPort = ":" + port;

     // A document base with an empty host falls back to a fixed local broker URL.
     if ((url != null)&& (url.getHost().compareTo("") != 0))
     {
        hostName = url.getHost();
        protocolName = url.getProtocol();
        mUrlString = protocolName + "://" + hostName + hostPort + mUrlString;
        mAppletContext.showStatus("Working with Server: " + url.getProtocol() + " : " + url.getHost());
        System.out.println("Working with Server: " + url.getProtocol() + " : " + url.getHost());
      }
     else  //locally
     {
           mUrlString = "http://127.0.0.1/scripts/mgrqispi.dll";
           System.out.println("working on: http://127.0.0.1/scripts/mgrqispi.dll");
           mAppletContext.showStatus("working locally" );
     }
   }

   /*
    * This function can be called from the page itself and is used to call
    * or MessageBox,Call or Go url.
    */
   public String userCommand(String theCommand)
   {
        mDebugString = "  ";
        try
        {
           // Splits the text into the command and an optional condition; a null condition means
           // run unconditionally.
           String preCommand =  MagicUtils.getCommandParts(theCommand);
           String condition = MagicUtils.getCommandParts(theCommand.substring(preCommand.length()));
           if (condition != null)
           {
              condition = MagicUtils.removeParenthesis(condition);
              ExpressionEvaluator lee = new ExpressionEvaluator(condition,this);
              if (lee.isExpressionTrue())
              {
                  CommandInterface lci = processCommand(preCommand);
                  lci.executeCommand();
              }
           }
           else
           {
             CommandInterface lci = processCommand(preCommand);
             lci.executeCommand();
           }
           // Returns "1" whether or not the condition held; "-1" only when an exception occurred.
           return("1");
        }
        catch(Exception e)
        {
             System.out.println("Problem executing user command: " + theCommand);
             System.out.println( e.toString() );
             mAppletContext.showStatus("Problem executing user command: " + theCommand);
             return("-1");
        }
   }

   /*
    * This function is called on Blur, Focus,
    * Click and Change and findes the right commands to execute.
    */
   public String eventProcessing(String theEventName,String theFieldName,String theFieldValue)
   {
       try
       {
         if (theFieldValue == null)
               theFieldValue = "";
 	// Blur and change events clear the close-window flag, and any other event sets it again.
 	isPossibleCloseWnd= !(theEventName.equalsIgnoreCase("blur") ||theEventName.equalsIgnoreCase("change"));
         //update the DataView
         int index;
         // Only known fields are updated here; unknown names are ignored silently, unlike in
         // setFieldValue.
         if ( (index = mControlsOnScreenNameVector.indexOf(theFieldName)) != -1)
         {
           if (!mControlsOnScreenValueVector.elementAt(index).equals(theFieldValue))
              mControlsOnScreenValueVector.setElementAt(theFieldValue, index);
         }

         mAppletContext.showStatus(" ");
         Date theDate = new Date();
         Locale theLocale = Locale.getDefault();
         DateFormat dateFormat = DateFormat.getDateTimeInstance (DateFormat.MEDIUM,DateFormat.MEDIUM,theLocale);
         mDebugString = "Event generated on: " + dateFormat.format(theDate);
         // The "field,event" key must match the one setRules builds from a rule's trimmed object
         // name and event.
         String tempToCompare = theFieldName + "," + theEventName;
         eventHandlingCommon(tempToCompare);

         return("1");

       }
       catch(Exception e)
       {
         System.out.println("Problem processing an Event: " + theEventName + " on control: " + theFieldName);
         System.out.println( e.toString() );
         mAppletContext.showStatus("Problem processing an Event: "+ theEventName + " on control: " + theFieldName);
         return("-1");
       }
   }


   public synchronized String getDebugString()
   {
    if(mDebugString == null)
      return("");
    else
        return(mDebugString);
   }

   public synchronized String getUrlString()
   {
     return(mUrlString);
   }

   public String getFormName(){
   	return formName;
   }
   
   protected static boolean isPossibleCloseWindow(){
   	return isPossibleCloseWnd;
   }

   /**
    * Returns 1 when the field is known and -1 otherwise; an unknown field is also added to the
    * debug trace.
    */
   public int setFieldValue (String theFieldName,String theFieldValue)
   {
     int index;
     if ( (index = mControlsOnScreenNameVector.indexOf(theFieldName)) != -1)
     {
     	if (!mControlsOnScreenValueVector.elementAt(index).equals(theFieldValue))
     		mControlsOnScreenValueVector.setElementAt(theFieldValue, index);
     	return 1;
     }
     else
     {
     	System.out.println ("Field : " + theFieldName + "not found, and was not updated in the Java Data View");
     	mDebugString += "Field : " + theFieldName + "not found, and was not updated in the Java Data View";
     	return -1;
     }
   }

   /*
    * Asks the page to send all its elements to the applet, then calls the page's start function.
    */
   public void start()
   {
     try
     {
     	// Asks the page to push all its elements before calling the page's own start function.
     	mWebPage.call("updateAppletWithAllElementsOnHtmlPage",initArg);
        mWebPage.call("start",initArg);
     }
     catch(Exception e)
     {
       System.out.println("Could not access html page");
       System.out.println(e.toString());
       mAppletContext.showStatus("Problem accessing page from applet.");
     }
   }

   public void setAnswer(Object theAnswer){
   	answer = theAnswer;
   }
   
   public String getAppletInfo(){
       		return  "Written by Sample Author\n Copyright (c) 1999, Example Corp., All Rights Reserved.";
   }
   
   public Object getAnswer(){
       		return answer;
   }

   private void eventHandlingCommon(String theNameAndEvent)
   {
        int index;
       // indexOf finds the first rule with this key, so only the first of several rules for the
       // same field and event runs.
       if ((index = mNameAndEventVector.indexOf(theNameAndEvent)) != -1)
        {
            String  stringOfCondition = (String) mConditionsVector.elementAt(index);
            ExpressionEvaluator lee = new ExpressionEvaluator(stringOfCondition,this);
            if (lee.isExpressionTrue())
            {
               CommandInterface lci = (CommandInterface) mCommandsVector.elementAt(index);
               lci.executeCommand();
            }
        }
    }

    public synchronized boolean getIsNetscape()
    {
      return(mIsNetscape);
    }

    /*
     * Set using an internal function from the Rules + ; Command syntax
     */
    public void setRules(String theCommands)
    {
       String AllObjectsControls = new String();

        // Escapes are replaced first, so quotes and percent signs written as \' or \% are not seen
        // as delimiters when the rules are split.
        String wholeRules = MagicUtils.replace(theCommands,"\\%",PERCENTAGE + "");

        wholeRules = MagicUtils.replace(wholeRules,"\\'",SINGLE_QUOTES + "");

        // Text before the first semicolon is the server path. Without a semicolon,
        // AllObjectsControls stays empty and no rules are added.
        int endOfLocation = wholeRules.indexOf(";");
        if (endOfLocation != -1)
        {
              mUrlString = wholeRules.substring(0,endOfLocation).trim();
              //checking the location and making this a server if not.
              retriveServerUrl();
              AllObjectsControls = wholeRules.substring(endOfLocation +1);
        }

       // Each rule has the form "object,event;action". Example: "Name,click;Call(App,Prog)" gives
       // key "Name,click" and command text "Call(App,Prog)", with an optional condition after the
       // command.
       Vector vectorOfAll = MagicUtils.parseStringToCommands(AllObjectsControls,true);

       for (int i =0; i < vectorOfAll.size(); i++)
       {
          String aCommand = (String) vectorOfAll.elementAt(i);
          int commaLocation =  aCommand.indexOf(",");
          String objectName =   aCommand.substring(0,commaLocation).trim();
          aCommand =  aCommand.substring(commaLocation + 1);

          int semicoLocation =  aCommand.indexOf(";");
          String onEvent = aCommand.substring(0,semicoLocation).trim();
          String action = aCommand.substring(semicoLocation +1);

          mNameAndEventVector.addElement(objectName + "," + onEvent);
          String preCommand =  MagicUtils.getCommandParts(action);
          String condition = MagicUtils.getCommandParts(action.substring(preCommand.length()));
          //Remove Parenthesis if not null
          if (condition != null)
              condition = MagicUtils.removeParenthesis(condition);

          // A null condition is stored too, keeping all three rule vectors aligned.
          mConditionsVector.addElement(condition);

          CommandInterface lci = processCommand(preCommand);
          mCommandsVector.addElement(lci);
       }
    }

    public void init()
    {
         long startTime = System.currentTimeMillis();
         System.out.println("Web OnLine, Version 8.30-5");

         setSecurityPermission();
         mControlsOnScreenNameVector = new Vector();
         mControlsOnScreenValueVector = new Vector();
         mCommandsVector = new Vector();
         mNameAndEventVector = new Vector();
         mConditionsVector = new Vector();

         mAppletContext = this.getAppletContext();
         // Netscape is detected by the applet context's class name containing "etscape".
         mIsNetscape = mAppletContext.getClass().getName().indexOf("etscape") >= 0;
         try
         {
           System.out.println("trying to access WebPage");
           mWebPage = JSObject.getWindow(this);
           // Outside Netscape, the rules are read directly from the MGWebOnLineRules field of the
           // form. Under Netscape, the page's sendRulesTOApplet function is asked to supply them.
           if(!mIsNetscape) {  //if internet explorer
          mWebPageForm = (JSObject) mWebPage.getMember(getFormName());           
          JSObject mgRulesElement = (JSObject) mWebPageForm.getMember("MGWebOnLineRules");
          String theRules = (String) mgRulesElement.getMember("value");
           	setRules(theRules);
           } else {  //netscape
           	mWebPage.call("sendRulesTOApplet",initArg);
           }
           System.out.println("WebPage accessed");

         }
         catch(Exception e)
         {
           System.out.println("Could not access html page");
           System.out.println(e.toString());
           mAppletContext.showStatus("Problem accessing page from applet.");
         }
         long endTime = System.currentTimeMillis();
         long totalTime = endTime - startTime;
         System.out.println("Total init time (in miliseconds): " + totalTime);
    }

    public CommandInterface processCommand(String theCommand)
    {
         CommandInterface lci = null;
         // Example: "Call(App,Prog)" gives command "Call" and data "App,Prog", with the trailing
         // ")" dropped after the trim.
         int index = theCommand.indexOf("(");
         String command = theCommand.substring(0,index).trim();
         String commandData = theCommand.substring(index +1,theCommand.length()).trim();
         commandData = commandData.substring(0,commandData.length() -1);
         try
         {
           // Tries <command>CommandClass first, then the name itself as a class. The command
           // object is returned null if neither loads.
           lci = (CommandInterface)Class.forName(command + "CommandClass").newInstance();
           lci.setCommandToExecute(commandData,this);
           return(lci);
         }
         catch(Exception e)
         {
           try
           {
             lci = (CommandInterface)(Class.forName(command)).newInstance();
             lci.setCommandToExecute(commandData,this);
             return(lci);
           }
           catch(Exception e1)
           {
               System.out.println("No such Class, " + command + " Please check syntax ");
               System.out.println( e1.toString() );
               mAppletContext.showStatus("No such Class, " + command + " Please check syntax ");
               return(null);
           }
         }
    }

   private void setSecurityPermission()
   {
      // If there is no security manager installed, install one.
      if (System.getSecurityManager() == null)
      { // try installing a security manager
          try
          {
            mSecurityManager = new ControlClassSecurityManager();
            System.setSecurityManager(mSecurityManager);
          }
          catch (SecurityException e)
          {
            System.out.println("Problem with Security issues:");
            System.out.println(e.toString());
          }
      }
   }
 }
