/*
 * Listener whose callbacks do nothing; LoginClient uses it when no listener is given.
 */
package com.lansavik.login.account;

public class NoOpListener implements StatusListener {
    @Override
    public void onResult(int result) {
    }

    @Override
    public void onStart(int type) {

    }

    @Override
    public void onFailure(int failure) {

    }

}
