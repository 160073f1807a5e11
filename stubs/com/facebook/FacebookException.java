// Stand-in for the Facebook SDK's FacebookException: the error that a FacebookCallback receives.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
