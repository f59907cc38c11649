/*
 * Evaluates a calculator expression in two passes: toRpn rewrites function names to one-character
 * codes, inserts implied multiplication and orders literals and operators by precedence into a
 * space-separated postfix string, which evaluateRpn replays on a string stack. Those codes must
 * agree across precedence, toRpn and the evaluateRpn switch. Lower-case trig codes work in degrees
 * through degreesToRadians, upper-case ones in radians. All state lives in local stacks, so
 * nothing is kept between calls.
 */
package com.talritec.chemicalequilibriumlite;

import java.util.Stack;

// Converts infix expressions to RPN (shunting yard) and evaluates the RPN form.

public class ExpressionEvaluator {
    /**
     * pi/180; lower-case trig codes multiply degree arguments by it, and the inverse codes divide
     * radian results by it.
     */
    public static double degreesToRadians = 0.017453292519943;
    /**
     * Malformed input can throw, for example EmptyStackException; the keyboard listeners catch
     * Exception and call showErrorDialog.
     */
    public static double evaluate(String expression) {
        String rpn = toRpn(expression);
        return evaluateRpn(rpn);
    }
    public static String toRpn(String expression) {
        Stack<String> stack = new Stack<>();  //operator stack
        // Longer names are replaced first so a shorter name inside them is not taken out early: if
        // acos ran before dacos, "dacos" would become "dX" instead of "x".
        expression = expression.replace("dcos","c");
        expression = expression.replace("dsin","s");
        expression = expression.replace("dtan","t");
        expression = expression.replace("dacos","x");
        expression = expression.replace("dasin","y");
        expression = expression.replace("datan","z");
        // arccos precedes acos for the same reason, and both run before cos so "acos" never
        // becomes "aC".
        expression = expression.replace("arccos","X");
        expression = expression.replace("acos","X");
        expression = expression.replace("arcsin","Y");
        expression = expression.replace("asin","Y");
        expression = expression.replace("arctan","Z");
        expression = expression.replace("atan","Z");
        expression = expression.replace("exp","P");
        expression = expression.replace("ln","L");
        expression = expression.replace("log","G");
        expression = expression.replace("cos","C");
        expression = expression.replace("sin","S");
        expression = expression.replace("tan","T");
        expression = expression.replaceAll("\\s",""); //Removes all whitespace.
        // A digit directly before "(" or a letter gets an explicit "*", so "2(3+1)" becomes
        // "2*(3+1)"; 'e' and 'E' are left out of the class so "2e3" stays one literal.
        expression = expression.replaceAll("([0-9])([(A-DF-Za-df-z])","$1*$2");
        // Likewise ")" followed by "(", a digit or a letter gets "*", so "(1)(2)" becomes
        // "(1)*(2)".
        expression = expression.replaceAll("[)]([(0-9A-Za-z])",")*$1");
        int length = expression.length();
        int inNumber = 0;
        char[] ch = expression.toCharArray();
        String output = ""; //Postfix expression
        String operator = "";
        String number = "";
        for(int i=0; i<length; i++) {
            // Each pass reads one token: number collects a literal, or, failing that, operator
            // receives a single code.
            inNumber = 0;
            number = "";
            operator = "";
            if (Character.isDigit(ch[i])) {
                number = Character.toString(ch[i]);
                inNumber = 1;
            }
            // A minus that starts an operand and stands before "(" or a function negates it.
            else if ((ch[i] == '-') && (i < length-1) && ((ch[i+1] == '(') || Character.isLetter(ch[i+1])) && ((i == 0) || ((!Character.isDigit(ch[i-1])) && (ch[i-1] != ')')))) {
                operator = "~";
            }
            else if ((i == 0) && (ch[i] == '-')) {
                number = Character.toString(ch[i]);
                inNumber = 1;
            }
            else if ((i == 0) && (ch[i] == 'e')) {  //A leading "e" is read as "1e"
                number = "1" + Character.toString(ch[i]);
                inNumber = 1;
            }
            else if (ch[i] == '.') {
                number = Character.toString(ch[i]);
                inNumber = 1;
            }
            else if ((i > 0) && (!Character.isDigit(ch[i-1])) && (ch[i-1] != ')') && (ch[i] == '-')) {
                number = Character.toString(ch[i]);
                inNumber = 1;
            }
            // At the last character there is no ch[i+1], so literal collection is switched off
            // before the loop would read it.
            if (i == (length-1)) {
                inNumber = 0;
            }
            // Extends the literal while the next char is a digit, 'e' or '.', or a '-' follows
            // 'e'; "1.5e-3" grows one char at a time to that full token, and the last clause
            // carries a just-opened sign onto its digits.
            while ((inNumber == 1) && ((Character.isDigit(ch[i+1])) || (ch[i+1] == 'e' ) || (ch[i+1] == '.') || ((ch[i] == 'e') && (ch[i+1] == '-'))|| ((i > 0) && (!Character.isDigit(ch[i-1])) && (ch[i] == '-')))) {
                i = i+1;
                number = number + Character.toString(ch[i]);
                if (i == (length-1)) {
                    break;
                }
            }
            // A function code or "~" has rank 5, above every precedence, so it is always pushed
            // rather than popping anything.
            if (number.isEmpty()) {
                if (operator.isEmpty()) {
                    operator = Character.toString(ch[i]);    //Assigns operator character to "operator"
                }
                // "^", functions and "~" compare one rank higher, so "^" is right-associative and a
                // prefix operator never pops the operator before it.
                int rank = precedence(operator) + (precedence(operator) >= 3 ? 1 : 0);
                if (stack.isEmpty()) {
                    stack.push(operator);
                }else{
                    if((operator.equals("("))) {
                        stack.push(operator);
                    }else if((operator.equals(")"))) {
                        while (!stack.isEmpty()) {
                            if(stack.peek().equals("(")) {
                                stack.pop();
                                break;
                            }else {
                                output = output + stack.pop() + " ";
                            }
                        }
                    }else if(rank > precedence(stack.peek())) {  // If opr has higher precedence, the operator is pushed into stack.
                        // For "2^3^2" the second "^" has rank 4 > 3 and is pushed, giving "2 3 2 ^
                        // ^", which evaluates to 2^9 = 512.
                        stack.push(operator);
                    }else{ // Else, keep popping from stack to output string postfix
                        // Pops while the top's precedence reaches the new operator's rank, then
                        // pushes the new operator.
                        while(!stack.isEmpty()) {    // Keep popping from stack while the top has higher or equal precedence.
                            // For "8-3-2" the second "-" has rank 1, pops the first, and the
                            // output is "8 3 - 2 -", which is 3.
                            if(precedence(stack.peek()) >= rank) {
                                output = output + stack.pop() + " ";
                            }
                            if(stack.isEmpty()) {
                                stack.push(operator);
                                break;
                            }
                            if(precedence(stack.peek()) >= rank) {
                                continue;
                            }else {
                                stack.push(operator);
                                break;
                            }
                        }
                    }
                }
            }else{
                output = output + number + " ";  //Appends numbers to the output string, each followed by a space.
            }
        }
        // Remaining operators come out top first; for "-(3)" the "~" is still stacked and the
        // output becomes "3 ~ ", which evaluates to -3.
        while (!stack.isEmpty()) {
            output = output + stack.pop() + " ";  //Pops remaining operators at end of loop and appends space (" ") after each operator.
        }
        return output;
    }
    public static double evaluateRpn(String input) {
        Stack<String> stack = new Stack<>();
        String[] tokens = input.split(" ");
        for (String token : tokens) {
            // A negative literal such as "-3" parses as a number while a lone "-" does not, which
            // separates subtraction from a signed operand.
            if (isNumber(token)) {
                stack.push(token);
            } else {
                switch(token) {
                    case "+":
                        // Results go back as Double.toString text, which parses back to the same
                        // double, so the string stack loses no precision; + and * may pop in
                        // either order.
                        stack.push(Double.toString(Double.parseDouble(stack.pop()) + Double.parseDouble(stack.pop())));
                        break;
                    case "-":
                        // For -, / and ^ the first pop is the right operand: "8 3 -" gives 8 - 3 =
                        // 5.
                        double secondOperand = Double.parseDouble(stack.pop());
                        stack.push(Double.toString(Double.parseDouble(stack.pop()) - secondOperand));
                        break;
                    case "*":
                        stack.push(Double.toString(Double.parseDouble(stack.pop()) * Double.parseDouble(stack.pop())));
                        break;
                    case "/":
                        secondOperand = Double.parseDouble(stack.pop());
                        stack.push(Double.toString(Double.parseDouble(stack.pop()) / secondOperand));
                        break;
                    case "^":
                        secondOperand = Double.parseDouble(stack.pop());
                        stack.push(Double.toString(Math.pow(Double.parseDouble(stack.pop()), secondOperand)));
                        break;
                    case "~": // negation
                        stack.push(Double.toString(-Double.parseDouble(stack.pop())));
                        break;
                    case "P": // exp
                        stack.push(Double.toString(Math.exp(Double.parseDouble(stack.pop()))));
                        break;
                    case "L": // ln
                        stack.push(Double.toString(Math.log(Double.parseDouble(stack.pop()))));
                        break;
                    case "G": //log
                        stack.push(Double.toString(Math.log10(Double.parseDouble(stack.pop()))));
                        break;
                    case "C": //cos
                        stack.push(Double.toString(Math.cos(Double.parseDouble(stack.pop()))));
                        break;
                    case "S": //sin
                        stack.push(Double.toString(Math.sin(Double.parseDouble(stack.pop()))));
                        break;
                    case "T": //tan
                        stack.push(Double.toString(Math.tan(Double.parseDouble(stack.pop()))));
                        break;
                    case "X": //acos
                        stack.push(Double.toString(Math.acos(Double.parseDouble(stack.pop()))));
                        break;
                    case "Y": //asin
                        stack.push(Double.toString(Math.asin(Double.parseDouble(stack.pop()))));
                        break;
                    case "Z": //atan
                        stack.push(Double.toString(Math.atan(Double.parseDouble(stack.pop()))));
                        break;
                    // "dcos60" becomes "c60", tokenized as "60 c ", giving cos(60 × pi/180), about
                    // 0.5.
                    case "c": //dcos
                        stack.push(Double.toString(Math.cos(degreesToRadians * Double.parseDouble(stack.pop()))));
                        break; //this is dcos
                    case "s": //dsin
                        stack.push(Double.toString(Math.sin(degreesToRadians * Double.parseDouble(stack.pop()))));
                        break;
                    case "t": //dtan
                        stack.push(Double.toString(Math.tan(degreesToRadians * Double.parseDouble(stack.pop()))));
                        break;
                    // The inverse degree codes divide the radian result, so y applied to 0.5
                    // yields about 30.
                    case "x": // dacos
                        stack.push(Double.toString(Math.acos(Double.parseDouble(stack.pop())) / degreesToRadians));
                        break;
                    case "y": //dasin
                        stack.push(Double.toString(Math.asin(Double.parseDouble(stack.pop())) / degreesToRadians));
                        break;
                    case "z": //datan
                        stack.push(Double.toString(Math.atan(Double.parseDouble(stack.pop())) / degreesToRadians));
                        break;
                    // Any other token, such as an unmatched "(" left on the output, is ignored.
                    default:
                        break;
                }
            }
        }
        // Only the top value is returned; anything beneath it is discarded, and an empty stack
        // throws EmptyStackException.
        return Double.parseDouble(stack.pop());
    }
    /**
     * Accepts whatever Double.parseDouble accepts, including exponent forms such as "1.5e-3"; a
     * NumberFormatException just marks an operator token.
     */
    public static boolean isNumber(String token) {
        boolean result = false;
        try {
            Double.parseDouble(token);
            result = true;
        } catch (NumberFormatException e) { }
        return result;
    }
    private static int precedence(String input) {
        switch(input) {
            case "-":
            case "+":
                return 1;
            case "/":
            case "*":
                return 2;
            case "^":
                return 3;
            case "~":
            case "C":
            case "S":
            case "T":
            case "X":
            case "Y":
            case "Z":
            case "c":
            case "s":
            case "t":
            case "x":
            case "y":
            case "z":
            case "P":
            case "L":
            case "G":
                return 4;
        }
        // 0 covers "(" and any unlisted string, so every real operator ranks above an open
        // parenthesis: it is pushed on one, and the pop loop in toRpn stops at one.
        return 0;
    }
}
