/*
 * String checks: null or empty, and usernames of 6–12 letters, digits, '_' or '-'.
 */
package com.telrolia.sdk.util;

public class Validator {

    public static boolean isBlank(String str) {
        return str == null || "".equals(str);
    }

    public static boolean isUserName(String userName){
        return userName.matches("^[a-zA-Z0-9_-]{6,12}$");
    }

}
