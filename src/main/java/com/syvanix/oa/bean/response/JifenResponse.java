/*
 * Holds one integer contribution count, which reads 0 until filled.
 */
package com.syvanix.oa.bean.response;

public class JifenResponse {
    private int obtainContribution;

    public int getObtainContribution() {
        return obtainContribution;
    }
}
