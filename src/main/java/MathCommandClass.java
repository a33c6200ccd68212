/**
 * Applies one integer operation to a named field's value and writes the result back. The command
 * text is field, operation: the part after the first comma outside quotes is evaluated to a string
 * whose first character is +, -, * or / and whose rest is the operand. executeCommand parses this,
 * reads the field's current value, computes, and hands field,'result' to UpdateFieldCommandClass.
 */
public class MathCommandClass implements CommandInterface {
    private String mCommandData;
    private String mFieldName;
    private char mMathAction;
    private String mNumber;
    private ControlClass mControlClassApplet;
    
    public MathCommandClass(){}
    
    /**
     * For example, "'count','*3'" gives field "'count'", action '*' and number "3". Without a
     * comma the substring throws, the error is reported and the fields keep their earlier values.
     */
    public void parseCommandData(String pCommandData) {
        try{
            int i = MagicUtils.getStrToken(pCommandData,',');
            mFieldName = pCommandData.substring(0,i);
            String lTemp = MagicUtils.evaluateString(pCommandData.substring(i+1).trim(),mControlClassApplet);
            mMathAction = lTemp.charAt(0);
            mNumber = lTemp.substring(1).trim();
        } catch (Exception e) {
            // Some error is this command
            System.out.println("Could not process Math command: "+mCommandData);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Problem with math action on field:"+mFieldName+" with action set to: "+mMathAction);            
        }
    }
    
    public void executeCommand() {
        try{
            parseCommandData(mCommandData);
            String lFieldName = null;
            String lCopyOfFieldName = null;
            // For a '%name%' reference, the current value comes from the named variable, and the
            // target is rebuilt as a quoted name by cutting "'%" and "%'" off the ends.
            if(MagicUtils.isReference(mFieldName)){
                lFieldName = MagicUtils.evaluateString(mFieldName,mControlClassApplet);
                lCopyOfFieldName = mFieldName.substring(2,mFieldName.length()-2);
                lCopyOfFieldName = "'" + lCopyOfFieldName + "'";
            } else{
                // Otherwise the field text is evaluated first, so a quoted 'count' becomes the
                // name count, whose value is then looked up.
                lFieldName =  MagicUtils.evaluateString(mFieldName,mControlClassApplet);
                lFieldName = MagicUtils.getValueOfParam(lFieldName,mControlClassApplet);
                lCopyOfFieldName = mFieldName;
            }
            // Both values must parse as int; text such as "3.5" throws NumberFormatException and
            // ends in the "Invalid value" status. The arithmetic is int, so division truncates and
            // results outside int range wrap. Division by zero throws ArithmeticException into the
            // same catch.
            int lNumber = Integer.parseInt(lFieldName);
            int lNumber2 = Integer.parseInt(mNumber);
            switch(mMathAction) {
                case '+':
                    lNumber = lNumber + lNumber2;
                    break;
                case '-':
                    lNumber = lNumber - lNumber2;
                    break;
                case '*':
                    lNumber = lNumber * lNumber2;
                    break;
                case '/':
                    lNumber = lNumber / lNumber2;
                    break;
                default:
                    mControlClassApplet.mAppletContext.showStatus("Problem with math action on field:"+mFieldName+" with action set to: "+mMathAction);
                    return;
            }
            lFieldName = String.valueOf(lNumber);
            UpdateFieldCommandClass lufcc = new UpdateFieldCommandClass();
            // For example, count 7 with "*3" sends "'count','21'".
            lufcc.setCommandToExecute(lCopyOfFieldName+","+"'"+lFieldName+"'", mControlClassApplet);
            lufcc.executeCommand();
        } catch (Exception e) {
            System.out.println("Could not execute Math command: "+mCommandData);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Invalid value");  
        }
    }
    
    /**
     * Must be called before executeCommand, which reads both fields.
     */
    public void setCommandToExecute(String pCommandData, ControlClass pControlClassApplet) {
        mCommandData = pCommandData;
        mControlClassApplet = pControlClassApplet;
    }
    
    
}
