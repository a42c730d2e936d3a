/*
 * Maps a string character by character in two passes: ROT13 on ASCII letters, then a fixed swap of
 * each digit with a symbol and of '_' with '?'. The passes touch different characters and each one
 * undoes itself, so encode(encode(s)) equals s, which lets callers store and read back with the
 * same method. A null txt throws NullPointerException.
 */
package com.fenvidex.colouring;

/**
 * Utility class for adding a simple text rotation ("ROT13") cipher to text strings.
 */
public final class TextCodec
{
    public static String encode(String txt)
    {
        int k;
        char a;
        String rot = "";

        // a-m and A-M move 13 forward, n-z and N-Z move 13 back, and every other character passes
        // unchanged. Example: "a1" becomes "n1" here.
        for(int i=0; i < txt.length(); i++) {
            a = txt.charAt(i);
            k = (int)a;
            if(k >= 'a' && k <= 'm') {
                k = k + 13;
                a = (char)k;
            } else if (k >= 'A' && k <= 'M') {
                k = k + 13;
                a = (char)k;
            } else if (k >= 'n' && k <= 'z') {
                k = k - 13;
                a = (char)k;
            } else if (k >= 'N' && k <= 'Z') {
                k = k - 13;
                a = (char)k;
            }
            rot = rot + a;
        }

        String newNum = "";
        // Each pair swaps in both directions, so a symbol already in the input turns into its
        // digit. Continuing the example, "n1" becomes "n@", and encoding "n@" again gives "a1".
        for(int i=0; i < rot.length(); i++) {
            a = rot.charAt(i);
            if(a == '1') {
                newNum = newNum + "@";
            } else if(a == '@') {
                newNum = newNum + "1";
            } else if(a == '2') {
                newNum = newNum + "!";
            } else if(a == '!') {
                newNum = newNum + "2";
            } else if(a == '3') {
                newNum = newNum + "#";
            } else if(a == '#') {
                newNum = newNum + "3";
            } else if(a == '4') {
                newNum = newNum + "$";
            } else if(a == '$') {
                newNum = newNum + "4";
            } else if(a == '5') {
                newNum = newNum + "^";
            } else if(a == '^') {
                newNum = newNum + "5";
            } else if(a == '6') {
                newNum = newNum + "*";
            } else if(a == '*') {
                newNum = newNum + "6";
            } else if(a == '7') {
                newNum = newNum + ")";
            } else if(a == ')') {
                newNum = newNum + "7";
            } else if(a == '8') {
                newNum = newNum + "(";
            } else if(a == '(') {
                newNum = newNum + "8";
            } else if(a == '9') {
                newNum = newNum + "[";
            } else if(a == '[') {
                newNum = newNum + "9";
            } else if(a == '0') {
                newNum = newNum + "]";
            } else if(a == ']') {
                newNum = newNum + "0";
            } else if(a == '_') {
                newNum = newNum + "?";
            } else if(a == '?') {
                newNum = newNum + "_";
            } else {
                // Letters and any character outside the pairs are kept as they are.
                newNum = newNum + a;
            }
        }
        return newNum;
    }
}
