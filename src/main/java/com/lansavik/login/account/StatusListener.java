/*
 * Callbacks for an operation's start type, result code and failure code.
 */
package com.lansavik.login.account;

public interface StatusListener {

    void onStart(int type);
    /**
     * 操作返回结果
     */
    void onResult(int result);

    /**
     * 操作失败原因
     */
    void onFailure(int failure);
}
