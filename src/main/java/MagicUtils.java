/*
 * Text helpers for a small command language. Single-quoted text is a literal, with '' standing for
 * one quote; %name% inside text, or a bare name, stands for a value looked up in the applet's
 * parallel name and value vectors; & joins parts. evaluateString combines these rules, using
 * evaluatePercentString for literals and getValueOfParam for names. Other helpers find delimiters
 * outside quotes, split command lists by parenthesis depth, escape text for page scripts and
 * locate a trailing target=frame part. A failed lookup is reported on the status line and falls
 * back to the name itself.
 */
import java.util.Vector;

public class MagicUtils {
    
    /**
     * Takes the first %name% of the text and returns its value. "%%" is an escape:
     * getPercentLocation returns 0, the name between the marks is empty, and a single "%" comes
     * back. With no usable pair, the whole text is looked up as a name.
     */
    public static String getStringInPercents(String pDataString, ControlClass pControlClassApplet) {   
        int lIndex = getPercentLocation(pDataString, pControlClassApplet);
        String lParam = pDataString;
        if (lIndex != -1) {
            String lTempLParam = pDataString.substring(lIndex + 1);
            int lPercentEnd = lTempLParam.indexOf("%");
            lParam = lTempLParam.substring(0, lPercentEnd);
        }
        if (lParam.length() < 1) {
            lParam = "%";
        } else {
            // Must return value of parameter
            lParam =
                    getValueOfParam(lParam, pControlClassApplet);
        }
        return lParam;
    }
    
    /**
     * Keeps what follows the first '(' minus the last character, trimmed, so "f( a )" gives "a".
     * Without any '(', only the last character is dropped. An empty string ends in the catch and
     * returns null.
     */
    public static String removeParenthesis(String pText) {
        try{
            String lInner = pText.substring(pText.indexOf("(")+1, pText.length());
            return lInner.substring(0, lInner.length() - 1).trim();
        } catch (Exception e) {
            System.out.println("Problem when removing parenthesis: " + pText);
            System.out.println("... returning Null");
            e.printStackTrace();
            return null;
        }     
    }
    
    
    /**
     * Returns the index of the first delimiter outside single-quoted text, or -1. Inside quotes, a
     * doubled quote is skipped as an escaped one. For example, "'a,b',c" with ',' returns 5, since
     * the comma at 2 is quoted. The loop's final i++ runs after the match, hence i-1.
     */
    public static int getStrToken(String pDataString, char pDelimiter) {
        int i;
        boolean found = false;
        char c;
        boolean inStringA = false;
        for (i = 0; i < pDataString.length() && found == false; i++) {
            c = pDataString.charAt(i);
            if (c == '\'') {
                if (inStringA == false) {
                    inStringA = true;
                } else if ((i + 1) != pDataString.length() &&
                        pDataString.charAt(i + 1) == '\'') {
                    i++;
                } else {
                    inStringA = false;
                }
            } else if (((c == pDelimiter) && (inStringA == false))) {
                found = true;
            }
        }
        if (found==true) {
            return i-1;
        }
        return -1;
    }
    
    /**
     * A quoted reference "'%x%'" is first reduced to x. The name is found in the applet's name
     * vector, and the value at the same index is returned. An unknown name gives index -1, which
     * elementAt rejects, and a name containing a space is refused. Both cases are reported and
     * return the trimmed name itself, so an unquoted 12 still resolves to "12".
     */
    public static String getValueOfParam(String pParam, ControlClass pControlClassApplet) {    
        if(isReference(pParam))
            pParam = pParam.substring(pParam.indexOf("%")+1,pParam.lastIndexOf("%"));
        pParam = pParam.trim();
        // On failure the parameter name itself is returned
        String lValue = pParam;
        try {
            int i = pParam.indexOf(" ");
            if(i!=-1)
                throw new Exception("Spaces are not allowed in a variable name");            
            i = pControlClassApplet.mControlsOnScreenNameVector.indexOf(pParam);
            lValue = (String)pControlClassApplet.mControlsOnScreenValueVector.elementAt(i);
        } catch (Exception e) {
            pControlClassApplet.mAppletContext.showStatus("Can not get the value of the param: "+e.toString()+": "+pParam);
            System.out.println("Can not get the value of the param: "+pParam);
            System.out.println(e.toString());                
        }
        return lValue;
    }
    
    /**
     * Copies the text up to each %name%, appends its value, then continues after the closing %.
     * For example, "100%%" gives "100%", and "Hi %n%!" with n set to Bob gives "Hi Bob!". A lone %
     * is kept, and if the first pair encloses a space the rest is copied unchanged.
     */
    public static String evaluatePercentString(String pString, ControlClass pControlClassApplet) {   
        String r = new String();
        String s = pString;
        int i = getPercentLocation(s, pControlClassApplet);
        while (i != -1) {
            String sub = s.substring(0, i);
            r = r + sub;
            s = s.substring(i, s.length());
            String reParam = getStringInPercents(s, pControlClassApplet);
            r = r + reParam;
            String t = s.substring(1, s.length());
            int pos = t.indexOf("%");
            s = t.substring(pos + 1, t.length());
            i = getPercentLocation(s, pControlClassApplet);
        }
        if (i == -1 && s.length() > 0) {
            r = r + s;
        }
        return r;
    }
    
    /**
     * Escapes backslash, newline and carriage return so the text can sit inside a script string
     * literal; a single backslash, for example, becomes two.
     */
    public static String changeSpecialToBackSlashSigns(String pString) {
        String lNewStr = "";
        for(int i=0;i< pString.length(); i++){
            char c=pString.charAt(i);
            switch(c){
                case '\\':
                    lNewStr = lNewStr + "\\\\";
                    break;
                case '\n':
                    lNewStr = lNewStr + "\\n";
                    break;
                case '\r':
                    lNewStr = lNewStr + "\\r";
                    break;
                default:
                    lNewStr = lNewStr + c;
                    break;
            }
        }
        return lNewStr;
    }
    
    // The text as a double-quoted script string, so that a name or value put into a page script stays text
    public static String quoteForScript(String pString) {
        // Backslashes are escaped before quotes; in the other order, the backslash added before
        // each quote would itself be doubled.
        return "\"" + changeSpecialToBackSlashSigns(pString).replace("\"", "\\\"") + "\"";
    }
    
    /**
     * True only for single-quoted text whose inside is %name% with no further %. "'%x%'" is true,
     * while "%x%" and "'%a%b%'" are false.
     */
    public static boolean isReference(String pRef) {
        boolean lResult = true;
        String lParam = null;
        if(pRef.startsWith("'")  && pRef.endsWith("'")) {
            lParam = pRef.substring(1,pRef.length()-1);
            if(!(lParam.startsWith("%") && lParam.endsWith("%"))) {
                lResult = false;
            } else {
                lParam = lParam.substring(1,lParam.length()-1);
                if(lParam.indexOf("%")!=-1)
                    lResult = false;
            }
        } else {
            lResult = false;
        }
        return lResult;
    }
    
    
    /**
     * Replaces every non-overlapping occurrence of searchStr, scanning left to right. For
     * ("a-b-c","-","+"), matches at 1 and 3 append "a+" and "b+", then the tail "c", giving
     * "a+b+c".
     */
    public static String replace(String targetStr, String searchStr, String replaceStr) {
        StringBuffer sb; //Target buffer for stored string.
        int count;       //The position of the next instance of the search string.
        int tPos;
        int matchCount=-1;
        if((count=targetStr.indexOf(searchStr))==-1){
            return(targetStr);
        }
        tPos=0;
        sb = new StringBuffer(targetStr.length());
        while(count!=-1 && count<=targetStr.length() && tPos<targetStr.length()) {
            sb.append(targetStr.substring(tPos,count) + replaceStr) ;
            tPos = count + searchStr.length() ;
            count = targetStr.indexOf(searchStr, tPos) ;
        }
        sb.append(targetStr.substring(tPos));
        return(sb.toString());
    }
    
    /**
     * Quoted text that is not a '%name%' reference; such references are resolved as names instead.
     */
    public static boolean isString(String pString) {
        pString = pString.trim();
        if(isReference(pString))
            return false;
        if(pString.startsWith("'") && pString.endsWith("'"))
            return true;
        return false;
    }
    
    /**
     * Collapses each doubled pChar into one. For "it''s", the pair at 2 copies "it'" and resumes
     * at 4, giving "it's". "'''" becomes "''" because pairs do not overlap.
     */
    private static String removeDoubleSpecialChar(String pString,char pChar) {
        String lResult = new String();
        int i = 0;
        int lStartFrom = 0;
        while(i<pString.length()) {
            if((i+1)!=pString.length()) {
                if((pString.charAt(i)==pChar) && (pString.charAt(i+1)==pChar)) {
                    lResult = lResult.concat(pString.substring(lStartFrom,i+1));
                    i=i+2;
                    lStartFrom = i;
                    continue;
                }
            }
            i++;
        }
        return lResult.concat(pString.substring(lStartFrom,i));
    }
    
    /**
     * pLocation comes from getTargetFrameLocation. From ",target=main", the text after the first
     * '=' outside quotes, "main", is returned; -1 keeps "_blank".
     */
    public static String getTargetFrameName(String pOpenUrlCommandData,int pLocation) {
        String lTargetString = "_blank";
        if(pLocation != -1) {
            pOpenUrlCommandData = pOpenUrlCommandData.substring(pLocation);
            lTargetString = pOpenUrlCommandData.substring(getStrToken(pOpenUrlCommandData,'=')+1);
        }
        return lTargetString;
    }
    
    /**
     * Index of the first % when a second % follows with no space between them, otherwise -1. Only
     * the first pair is tested, so "50 % off %x%" gives -1.
     */
    public static int getPercentLocation(String pString, ControlClass pControlClassApplet){
        int lReturnVal = -1;
        try{
            int lStartPercentIndex = pString.indexOf("%");
            String endPercentTemp = pString.substring(lStartPercentIndex+1);
            int lEndPercentIndex = endPercentTemp.indexOf("%");
            if(lStartPercentIndex!=-1 && lEndPercentIndex!=-1) {
                if(endPercentTemp.substring(0,lEndPercentIndex).indexOf(" ")==-1) // no spaces in reference
                    lReturnVal = lStartPercentIndex;
            }
        } catch (Exception e) {
            System.out.println("Error: Parameter in % could not be processed" + ", assuming:"+lReturnVal);
            System.out.println(e.toString());
            pControlClassApplet.mAppletContext.showStatus("Error: Parameter in % could not be processed");
        }
        return lReturnVal;
    }
    
    /**
     * Returns the text up to the ',' or ';' that follows the close of the first parenthesised
     * group, skipping quoted text. "A(x),B(y)" gives "A(x)". If the scan runs past the end, for
     * example with no balanced group or no separator after it, the catch returns null.
     */
    public static String getCommandParts(String pString){  
        try{
            char c;
            int level = 0;
            int i=0;
                for(i=0;i<=pString.length();i++){
                    c = pString.charAt(i);
                    // A doubled quote is skipped before the general quote case so that it does not
                    // open a quoted run.
                    if(c=='\'' && pString.charAt(i+1)=='\''){
                        i++;
                        continue;
                    }
                    if(c=='\''){
                        do{
                            i++;}while(pString.charAt(i)!='\'');
                        continue;
                    }
                    if(c=='('){
                        level++;
                        continue;
                    }
                    if(c==')'){
                        if((--level)==0){
                            for(;pString.charAt(i)!=',' && pString.charAt(i)!=';';i++);
                            break;
                        }
                        continue;
                    }
                }
                return pString.substring(0,i);
        } catch (Exception e) {
            return null;
        }
    }
    
    
    /**
     * Splits a command list into commands that each end with ';'. A command is cut at the first
     * ';' after a ')' that brings the depth back to zero, and the end of the text also counts as a
     * ')'. For example, "A(x);B(y)" gives "A(x);" and "B(y);". Empty input gives an empty vector.
     */
    public static Vector parseStringToCommands(String pCommand, boolean pIfMode) {
        // check brackets count
        Vector lCommands = new Vector();
        if(pCommand.equals(""))
            return lCommands;
        char c;
        int level = 0;
        int i=0;
        // In if mode the scan starts at the first ';', both here and after each command, so
        // parentheses before it are not counted.
        if(pIfMode){
            for(;i<pCommand.length() && pCommand.charAt(i)!=';';i++);
        }
        for(;i<=pCommand.length();i++){
            c = (i<pCommand.length()) ? pCommand.charAt(i) : ';';
            if(c=='(')
                level++;
            if(c==')' || i==pCommand.length()){
                if((--level)==0){
                    try{
                        for(;i<pCommand.length() && pCommand.charAt(i)!=';';i++);
                        if(i==pCommand.length()) // the last command may come without its ';'
                            pCommand = pCommand + ";";
                        String lOneCommand = pCommand.substring(0,i+1).trim();
                        pCommand = pCommand.substring(i+1,pCommand.length()).trim();
                        lCommands.addElement(lOneCommand);
                        // Scanning restarts on the shortened text; the loop's i++ moves it to
                        // index 1 before the next character is read.
                        i=0;
                        if(pIfMode){
                            for(;i<pCommand.length() && pCommand.charAt(i)!=';';i++);
                        }
                    } catch (Exception e){
                        System.out.println("Syntax error in command: "+pCommand);
                        System.out.println(e.toString());      
                    }
                }
            }
        }
        return lCommands;
    }
    
    
    /**
     * Replaces each %name% pair with getValueOfParam's result. Text outside pairs and an unmatched
     * final % are copied as they are. Unlike evaluatePercentString, "%%" is looked up as an empty
     * name rather than giving "%".
     */
    public static String translateStringVariables(String pString, ControlClass pControlClassApplet){
        String lTranslation = new String();
        boolean lStop = false;
        int lStartPercentLocation = 0;
        while(!lStop) {
            int lLoc = pString.indexOf("%",lStartPercentLocation);
            if(lLoc==-1){ // No % mark
                lTranslation = lTranslation.concat(pString.substring(lStartPercentLocation));
                lStop = true;
                continue;
            }
            lTranslation = lTranslation.concat(pString.substring(lStartPercentLocation,lLoc));
            int r = pString.indexOf("%",lLoc+1);
            if(r==-1){ // No second % mark
                lTranslation = lTranslation.concat(pString.substring(lLoc));
                lStop = true;
                continue;
            }
            String lParamName = pString.substring(lLoc+1,r);
            lParamName = getValueOfParam(lParamName,pControlClassApplet);
            lTranslation = lTranslation + lParamName;
            lStartPercentLocation = r+1;
        }        
        return lTranslation;
    }
    
    /**
     * Joins the parts split on '&' outside quotes. A quoted part loses its quotes, has ''
     * unescaped and has %name% expanded; any other part is resolved as a name. For example, "'Hi '
     * & name" with name set to Bob splits at the '&' at 6 into "'Hi '" and "name", producing "Hi
     * Bob".
     */
    public static String evaluateString(String pExp, ControlClass pControlClassApplet) {
        String lResultString = "" ;
        String lValue = "";
        boolean lLoop = true;
        int i = 0;
        pExp = pExp.trim();
        while(lLoop){
            i = getStrToken(pExp,'&');
            if(i!=-1) {
                lValue = pExp.substring(0,i).trim();
            } else {
                lValue = pExp;
                i = pExp.length();
            }
            if(isString(lValue)) {
                String lText = MagicUtils.removeDoubleSpecialChar(lValue.substring(1,lValue.length()-1),'\'' );
                lResultString = lResultString.concat(MagicUtils.evaluatePercentString(lText,pControlClassApplet));
            } else {
                lValue = getValueOfParam(lValue,pControlClassApplet);
                lResultString = lResultString.concat(lValue);
            }
            if(i!=pExp.length()){ // More to come
                pExp = pExp.substring(i+1).trim();
            } else {
                lLoop = false;
            }
        }
        // The final trim drops any leading or trailing spaces that literals carried.
        return lResultString.trim();
    }
    
    /**
     * Returns the index of the last comma in the trimmed command when the text after it is
     * target=... (key compared ignoring case), otherwise -1. For example, "page,target=main" gives
     * 4. The index refers to the trimmed text.
     */
    public static int getTargetFrameLocation(String pCommand) {
        pCommand = pCommand.trim();
        int lTargetLocation = pCommand.lastIndexOf(",");
        if(lTargetLocation!=-1) {
            pCommand = pCommand.substring(lTargetLocation+1);
            int i = getStrToken(pCommand,'=');
            if(i!=-1){
                String targetParam = pCommand.substring(0,i).trim();
                if(!targetParam.equalsIgnoreCase("target"))
                    lTargetLocation =-1;
            }else{
                lTargetLocation = -1;
            }
        }
        return lTargetLocation;
    }
    
    
}
