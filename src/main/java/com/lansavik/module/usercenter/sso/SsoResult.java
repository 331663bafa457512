package com.lansavik.module.usercenter.sso;

import com.lansavik.module.usercenter.models.SsoUser;

/**
 * The outcome of a third-party sign-in: complete (with the platform's user), failed or cancelled.
 */
public class SsoResult {

    public enum State {
        SSO_COMPLETE, SSO_FAILURE, SSO_CANCEL
    }

    private final State state;
    private final SsoUser user;

    public SsoResult(State state, SsoUser user) {
        this.state = state;
        this.user = user;
    }

    public State getState() {
        return state;
    }

    /** The signed-in platform user; set only for {@link State#SSO_COMPLETE}. */
    public SsoUser getUser() {
        return user;
    }
}
