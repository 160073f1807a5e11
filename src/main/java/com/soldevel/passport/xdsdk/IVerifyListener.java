/*
 * Callback interface that receives the code entered on the verification screen.
 */
package com.soldevel.passport.xdsdk;

/**
 * Receives the code typed on the verification screen.
 */
public interface IVerifyListener {
    void submit(String verifyCode);
}
