/*
 * Evaluates infix arithmetic over + - * / and parentheses. tokenize rewrites the text in postfix
 * order by the shunting-yard method, with operators as the pending-operator stack and tokens as
 * the output. evaluate then reverses tokens and runs them against a stack of operand strings,
 * doing each step through DecimalOps. Both stacks are instance state cleared at the start of each
 * evaluate, so one instance handles one expression at a time. There is no unary minus: for '-5'
 * the '-' pops an empty operand stack and throws.
 */
package com.telrilio.noah.calc;

import java.util.Collections;
import java.util.Stack;

public class ExpressionParser {

    private Stack<String> tokens;
    private Stack<Character> operators;
    private int[] precedence;

    public ExpressionParser() {
        this.tokens = new Stack<String>();
        this.operators = new Stack<Character>();
        // Indexed by character code minus 40, from '(' at 0 to '/' at 7. '*' and '/' rank 2, '+'
        // and '-' rank 1, '(' ranks 0 and the ',' sentinel ranks -1.
        this.precedence = new int[]{0, 3, 2, 1, -1, 1, 0, 2};
    }

    private void tokenize(String expression) {
        // The ',' sentinel marks the bottom of the operator stack and stops both of the loops that
        // pop it.
        operators.push(',');
        char[] tempExpression = expression.toCharArray();
        int i = 0;
        int len = 0;
        int start = 0;

        for (; i < tempExpression.length; ++i) {
            char currentChar = tempExpression[i];
            if (this.isOperator(currentChar)) {
                if (len > 0) {
                    tokens.push(new String(tempExpression, start, len));
                }

                char top = this.operators.peek();
                if (currentChar == ')') {
                    // Moves operators to the output until the matching '(' is reached, then drops
                    // the '(' itself.
                    while (this.operators.peek() != '(') {
                        tokens.push(String.valueOf(this.operators.pop()));
                    }

                    this.operators.pop();
                } else {
                    // Pops each stacked operator whose rank is at least the incoming one, so
                    // '2-3+4' emits '-' before '+' and keeps left-to-right order. A stacked '('
                    // stops the loop because its rank 0 is below every operator.
                    while (currentChar != '(' && top != ',' && this.hasPrecedenceAtLeast(currentChar, top)) {
                        this.tokens.push(String.valueOf(this.operators.pop()));
                        top = this.operators.peek();
                    }

                    this.operators.push(currentChar);
                }

                start = i + 1;
                len = 0;
            } else {
                ++len;
            }
        }

        // Pushes the trailing operand, if any. Text that ends in an operator or ')' leaves len at
        // 0 and adds nothing.
        if (len > 1 || len == 1 && !this.isOperator(tempExpression[start])) {
            tokens.push(new String(tempExpression, start, len));
        }

        while (this.operators.peek() != ',') {
            this.tokens.push(String.valueOf(this.operators.pop()));
        }
    }

    public double evaluate(String expression) {
        Stack<String> results = new Stack<String>();
        tokens.clear();
        operators.clear();
        tokenize(expression);
        // Reversing puts the first postfix token on top, so the pops read the tokens from left to
        // right.
        Collections.reverse(tokens);

        while (!tokens.isEmpty()) {
            String current = tokens.pop();
            if (!isOperator(current.charAt(0))) {
                results.push(current);
            } else {
                // The first pop is the right operand. For '2-3', val1 is 3 and val2 is 2, giving
                // -1.
                String val1 = results.pop();
                String val2 = results.pop();
                results.push(applyOperator(val2, val1, current.charAt(0)));
            }
        }

        return Double.valueOf(results.pop());
    }

    public boolean hasPrecedenceAtLeast(char op1, char op2) {
        // True when op2 ranks at least as high as op1. Both chars must lie between '(' and '/', or
        // the index falls outside the array.
        return this.precedence[op2 - 40] >= this.precedence[op1 - 40];
    }

    private String applyOperator(String v1, String v2, char op) {
        String res = "";
        switch (op) {
            case '*':
                res = String.valueOf(DecimalOps.multiply2(v1, v2));
                break;
            case '+':
                res = String.valueOf(DecimalOps.add2(v1, v2));
                break;
            case '-':
                res = String.valueOf(DecimalOps.subtract2(v1, v2));
                break;
            case '/':
                res = String.valueOf(DecimalOps.divide2(v1, v2));
            default:
                break;
        }
        return res;
    }

    private boolean isOperator(char ch) {
        return ch == '+' || ch == '-' || ch == '*' || ch == '/' || ch == '(' || ch == ')';
    }
}
