/**
 * Runs one of two commands depending on a condition. setCommandToExecute stores text of the form
 * condition, true command, false command. executeCommand cuts off the condition at the first comma
 * outside quotes, splits the rest into the two commands, evaluates the condition with
 * ExpressionEvaluator and runs the chosen command through the applet's processCommand. The stored
 * text is restored after each run, so the same object can be executed again.
 */
final class IfCommandClass implements CommandInterface{
    private String mTerm;
    private String mCommandData;
    private String mCommandDataBackUp;
    private String mCommandForTrueTerm;
    private String mCommandForFalseTerm;
    private ControlClass mControlClassApplet;
    
    public IfCommandClass(){}
    
    
    /**
     * Any failure while building the evaluator is reported and treated as false, so the false
     * branch runs.
     */
    private boolean checkTermResult() {
        boolean resultOfExpression = false;
        try {
            ExpressionEvaluator expEval =
                new ExpressionEvaluator(mTerm, mControlClassApplet);
            resultOfExpression = expEval.isExpressionTrue();
        } catch (Exception e) {
            System.out.println("Problem in the If command. The expression cannot be evaluated.");
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem in the If command. The expression cannot be evaluated.");            
        }
        return resultOfExpression;
    }
    
    public void executeCommand() {
        try {
            // Index of the first comma outside single quotes, plus one. With no comma, getStrToken
            // gives -1, the substring below throws and the whole command is reported as failed.
            int termLength =
                (MagicUtils.getStrToken(mCommandData, ',') + 1);
            mTerm = mCommandData.substring(0, termLength - 1);
            mCommandData = mCommandData.substring(termLength);
            parseStringToCommands();
            // Evaluate the term and run the matching command
            if (checkTermResult()) {
                termCommandExecute(mCommandForTrueTerm);
            } else {
                termCommandExecute(mCommandForFalseTerm);
            }
        } catch (Exception e) {
            mControlClassApplet.mAppletContext.showStatus("Problem executing the If command");
            System.out.println("Problem executing the If command");
            System.out.println(e.toString());      
        }
        // mCommandData was cut down above. Restoring it from the copy lets a later executeCommand
        // parse the full text again, even after a failure.
        mCommandData = mCommandDataBackUp;
        mTerm = null;
        mCommandForFalseTerm = null;
        mCommandForTrueTerm = null;
    }
    
    private void parseStringToCommands(){
        mCommandForTrueTerm = MagicUtils.getCommandParts(mCommandData);
        // The true command ends just before the separator that getCommandParts stops at, and
        // dropping that one character leaves the false command. For example, "Msg('a'),Msg('b')"
        // gives "Msg('a')" and "Msg('b')".
        mCommandForFalseTerm = mCommandData.substring(mCommandForTrueTerm.length());
        mCommandForFalseTerm = mCommandForFalseTerm.substring(1);
    }
    
    
    /**
     * Must be called before executeCommand, which needs both values.
     */
    public void setCommandToExecute(String pCommandData, ControlClass pControlClassApplet) {
        mCommandData = pCommandData;
        mControlClassApplet = pControlClassApplet;
        mCommandDataBackUp = pCommandData;
    }
    
    private void termCommandExecute(String pCommand) {
        mControlClassApplet.processCommand(pCommand).executeCommand();
    }
}
