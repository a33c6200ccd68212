/*
 * Decides whether a condition string is true when an evaluator is built, then reports that stored
 * answer through isExpressionTrue. The constructor substitutes %name% variables into the text,
 * hands it to the page's script engine through the applet's web page object, and reads back the
 * result the script passes to the applet; a null condition counts as true. A second, local route
 * splits a condition on && and ||, finds one comparison operator in each piece and compares the
 * two sides as strings. parseExpression stores the sides and the operator in shared fields that
 * evaluateExpression then reads, so those two must run as a pair.
 */
import java.util.Vector;

public class ExpressionEvaluator {
    
    /**
     * Computed once in the constructor and never changed afterwards.
     */
    private boolean mExpressionValue;
    private String mLeftSideValue;
    private String mRightSideValue;
    /**
     * Set by parseExpression to one of the literals "=", ">", "<" or "<>" just before
     * evaluateExpression reads it.
     */
    private String mCondition;
    private ControlClass mControlClassApplet;
    
    /**
     * Both sides are first resolved with MagicUtils.evaluateString, so a side may be a quoted
     * literal, a variable name or several parts joined with &. The == checks on mCondition compare
     * references and match because parseExpression assigns these same string literals. Any other
     * condition, or an exception, gives false.
     */
    private boolean evaluateExpression() {
        mRightSideValue = MagicUtils.evaluateString(mRightSideValue,mControlClassApplet).trim();
        mLeftSideValue = MagicUtils.evaluateString(mLeftSideValue,mControlClassApplet).trim();
        boolean lResult = false;
        try {
            if (mCondition == "=") {
                if (mRightSideValue.equalsIgnoreCase(mLeftSideValue)) {
                    lResult = true;
                }
            } else if (mCondition == ">") {
                // ">" holds when the left side sorts after the right in case-sensitive String
                // order. For example, left "b" and right "a" give "a".compareTo("b") < 0, so the
                // result is true. Only "=" and "<>" ignore case.
                if (mRightSideValue.compareTo(mLeftSideValue) < 0) {
                    lResult = true;
                }
            } else if (mCondition == "<") {
                // Mirror of the ">" test: true when the left side sorts before the right.
                if (mRightSideValue.compareTo(mLeftSideValue) > 0) {
                    lResult = true;
                }
            } else if (mCondition == "<>") {
                if (mRightSideValue.equalsIgnoreCase(mLeftSideValue) == false) {
                    lResult = true;
                }
            }
            return lResult;
        } catch (Exception e) {
            // Some error is this expression
            System.out.println("Error in expression evaluation:"+mLeftSideValue+mCondition+mRightSideValue);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Error in expression evaluation:"+mLeftSideValue+mCondition+mRightSideValue);
            return lResult;
        } //end try
    }
    
    /**
     * The whole evaluation runs here, so each new condition needs a new evaluator.
     */
    public ExpressionEvaluator(String pExpression,ControlClass pControlClassApplet) {
        mControlClassApplet = pControlClassApplet;
        if(pExpression == null)
            mExpressionValue = true;
        else
            mExpressionValue = evaluate(pExpression);
    }
    
    private boolean parseMultiExpression(String pExpression) {
        Vector lValues = new Vector();
        Vector lOperators = new Vector();
        // Index of the first character of the next && or ||, or -1 when none remains.
        int i = getFirstExpressionDelimitor(pExpression);
        while(i!=-1) { // Evaluate each expression
            // Each segment before an operator is taken to be wrapped in one pair of characters,
            // normally parentheses, which are cut off without checking. For example,
            // "(a=1)&&(b=2)" gives "a=1" and operator "&&", leaving "(b=2)" for the next pass.
            String lExpr = pExpression.substring(0,i).trim();
            lExpr = lExpr.substring(1,lExpr.length()-1);
            String lOp = pExpression.substring(i,i+2);
            lValues.addElement(String.valueOf(parseExpression(lExpr)));
            lOperators.addElement(lOp);
            pExpression = pExpression.substring(i+2,pExpression.length());                      
            i = getFirstExpressionDelimitor(pExpression);
        }
        if(i == -1) {  // only last element
            // The last segment loses its parentheses only if it has both; a bare "b=2" is parsed
            // as it stands.
            if(pExpression.startsWith("(")  && pExpression.endsWith(")"))
                pExpression = pExpression.substring(1,pExpression.length()-1);
            lValues.addElement(String.valueOf(parseExpression(pExpression)));
        }
        // Operators are applied strictly left to right with no precedence. Each pass combines the
        // first two values with the first operator and puts the result back at the front, so "A ||
        // B && C" becomes (A || B) && C.
        if(lValues.size()>1) { // Multi expression
            int lTopTerm = 0;
            int lBottomTerm = 1;
            while(lOperators.size()>0) {
                String lOperator = (String)lOperators.elementAt(lTopTerm);
                String lVal1 = (String)lValues.elementAt(lTopTerm);
                String lVal2 = (String)lValues.elementAt(lBottomTerm);
                boolean val1 = true;
                boolean val2 = true;
                // Values travel as "true"/"false" strings; anything other than "false" (in any
                // case) counts as true.
                if(lVal1.equalsIgnoreCase("false"))
                    val1 = false;
                if(lVal2.equalsIgnoreCase("false"))
                    val2 = false;
                lOperators.removeElementAt(lTopTerm);
                lValues.removeElementAt(lTopTerm);
                lValues.removeElementAt(lTopTerm);
                // An operator other than && or || leaves this pair's result as true.
                boolean lResult = true;
                if(lOperator.equals("&&")) {
                    lResult = val1 && val2;
                } else if(lOperator.equals("||")) {
                    lResult = val1 || val2;
                }
                lValues.insertElementAt(String.valueOf(lResult),lTopTerm);
            }
        }
        boolean lResult ;
        if(((String)lValues.elementAt(0)).equalsIgnoreCase("false"))
            lResult = false;
        else
            lResult = true;
        return lResult;
    }
    
    /**
     * Only the first '=', '>' or '<' in the text is used, and the text to its left and right
     * become the two sides. With no operator at all the result is true. "a<>b" is read as "<>"
     * because the '<' case looks at the next character.
     */
    private boolean parseExpression(String pExpression) {
        char c;
        boolean lResult = true;
        boolean foundIt = false;
        try {
            for (int i = 0; ((i < pExpression.length()) && (foundIt == false)); i++) {
                c = pExpression.charAt(i);
                switch (c) {
                    case '=':
                        // Add the left term, and the condition, then the right term
                        mLeftSideValue = pExpression.substring(0, i);
                        mRightSideValue = pExpression.substring(i+1);
                        mCondition = "=";
                        lResult = evaluateExpression();
                        foundIt = true;
                        break;
                        
                    case '>':
                        // Add the left term, and the condition, then the right term
                        mLeftSideValue = pExpression.substring(0, i);
                        mRightSideValue = pExpression.substring(i+1);
                        mCondition = ">";
                        lResult = evaluateExpression();
                        foundIt = true;
                        break;
                    case '<':
                        // Add the left term, and the condition, then the right term
                        mLeftSideValue = pExpression.substring(0, i);
                        // When '<' is the last character, charAt(i+1) throws; the catch below
                        // reports a syntax error and the result stays true.
                        if(pExpression.charAt(i+1)=='>') {
                            mRightSideValue = pExpression.substring(i+2);
                            mCondition = "<>";
                            lResult = evaluateExpression();
                        } else {
                            mRightSideValue = pExpression.substring(i+1);
                            mCondition = "<";
                            lResult = evaluateExpression();
                        }
                        foundIt = true;
                }
            }  //end for
        } catch (Exception e) {
            // Some error is this expression
            System.out.println("Error in expression syntax:"+pExpression);
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("Error in expression syntax:"+pExpression);
        } //end try
        return lResult;
    }
    
    public boolean isExpressionTrue() {
        return mExpressionValue ;
    }
    
    private boolean evaluate(String pExpression) {
        try{
            // Each %name% pair is replaced by that variable's current value before the text
            // reaches the script.
            pExpression = MagicUtils.translateStringVariables(pExpression,mControlClassApplet);
            // The condition is spliced into script text that calls eval on it and passes the
            // result back to the applet's setAnswer; getAnswer then reads that value. This relies
            // on the page exposing the applet as document.ControlClass.
            mControlClassApplet.mWebPage.eval("document.ControlClass.setAnswer(eval("+ pExpression + "))");
            Object lAns = mControlClassApplet.getAnswer();
            // Only a Boolean answer counts. Any other type falls through to false, and a null
            // answer throws and is reported, which also ends in false.
            if(lAns.getClass().getName().equals("java.lang.Boolean"))
                return ((Boolean)lAns).booleanValue();     
        } catch (Exception e){
            System.out.println ("Error in expression evaluation: " + pExpression);
            System.out.println (e.toString());
            mControlClassApplet.mAppletContext.showStatus("Error in expression evaluation:"+pExpression);
        }
        return false;
    }
    
    /**
     * For "x&&y", i is 1 when the pair is seen, the loop's i++ still runs once more, and i-1
     * returns 1. A single & or | is ignored. A lone one as the last character throws on
     * charAt(i+1), which is caught and returns -1.
     */
    private int getFirstExpressionDelimitor(String pExp) {
        char c;
        int i = 0;
        boolean found =  false;
        // This read sits outside the try, so an empty string throws to the caller.
        c = pExp.charAt(0);
        try {
            for (i = 0; ((i < pExp.length()) && (found == false)); i++) {
                c = pExp.charAt(i);
                if(c=='&') {
                    if(pExp.charAt(i+1) == '&')
                        found = true;
                }
                if(c=='|') {
                    if(pExp.charAt(i+1) == '|')
                        found = true;
                }
            } //end for
            if(found==true)
                return (i-1);
            else
                return -1;
            
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } //end try
    }     
    
}
