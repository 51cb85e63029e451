/*
 * Pairs a uid string with a hasUser flag, both set in the constructor.
 */
package com.fenlator.JustPlay;

class UserResult {
    String uid;
    Boolean hasUser;

    public UserResult(String uid, Boolean hasUser){
        this.uid = uid;
        this.hasUser = hasUser;

    }
}
