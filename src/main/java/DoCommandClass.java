/*
 * Runs a sequence of commands, each with its own optional condition. setCommandToExecute stores
 * the text and parses it at once. MagicUtils splits it into commands, each condition goes to
 * mConditions, and ControlClass.processCommand turns the command part into an object stored at the
 * same index in mCommandsVector. executeCommand walks both vectors in order, evaluates each
 * condition at run time and runs the command only when it holds.
 */
import java.util.Vector;

public class DoCommandClass implements CommandInterface
{
   private String mCommandData;
   private Vector mCommandsVector;
   private Vector mConditions;
   private ControlClass mControlClassApplet;

   public DoCommandClass()
   {
      super();
      this.mCommandsVector = new Vector();
      this.mConditions = new Vector();
   }


   public void executeCommand()
   {
    try
    {
       for (int i=0; i < mCommandsVector.size(); i++)
       {
           // A separate try for each command means one failing command does not stop the ones
           // after it.
           try
           {
              String condition = (String) mConditions.elementAt(i);
              ExpressionEvaluator lee = new ExpressionEvaluator(condition,mControlClassApplet);
              if (lee.isExpressionTrue())
              {
                 CommandInterface lci = (CommandInterface) mCommandsVector.elementAt(i);
                 lci.executeCommand();
              }
           }
           catch(Exception e)
           {
              mControlClassApplet.mAppletContext.showStatus("Error executing one of the commands in the DO command.");
              System.out.println("Error executing one of the commands in the DO command.");
              System.out.println( e.toString() );
           }
       }
    }
    catch(Exception e)
    {
        System.out.println("Problem executing a Do command on: " + mCommandData);
        System.out.println( e.toString() );
        mControlClassApplet.mAppletContext.showStatus("Problem executing a Do command on: " + mCommandData);
  	}
   }

    private String setConditionVector(String theCommand)
    {
      String preCommand =  MagicUtils.getCommandParts(theCommand);
      // The condition is null when none was given and is stored anyway, so mConditions stays
      // index-aligned with mCommandsVector.
      String condition = MagicUtils.getCommandParts(theCommand.substring(preCommand.length()));
      if (condition != null)
              condition = MagicUtils.removeParenthesis(condition);

      mConditions.addElement(condition);

      return(preCommand);
    }

    private void commandParser()
    {
        String oneCommand = "";
        try
        {
           Vector commandsVector = MagicUtils.parseStringToCommands(this.mCommandData,false);
           for (int i=0; i < commandsVector.size(); i++)
           {
               oneCommand = (String) commandsVector.elementAt(i);
               oneCommand = setConditionVector(oneCommand);
               // Must follow setConditionVector, which returns the command part without its
               // condition.
               CommandInterface lci = mControlClassApplet.processCommand(oneCommand);
               mCommandsVector.addElement(lci);
           }
        }
        catch(Exception e)
        {
           // A parse error stops the loop: earlier commands stay and later ones in the text are
           // not added.
           mControlClassApplet.mAppletContext.showStatus("Problem with multiple command execution: " + oneCommand);
           System.out.println("Problem with multiple command execution: " + oneCommand);
           System.out.println( e.toString() );
        }
    }

    public void setCommandToExecute(String theCommand,ControlClass theControlClassApplet)
    {
       mCommandData = theCommand;
       mControlClassApplet = theControlClassApplet;
       commandParser();
    }

}
