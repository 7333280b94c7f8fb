/*
 * Callback contract for reading a KTP: progress, error, success with details, timeout and failure.
 */
package com.app.mposlib.readktp;

public interface CallbackKTP {
    void proc(Process process);
    void onError(String tag, String msg);
    void onSuccess(String tag, DetailKTP ktp);
    void onTimeOut(String tag);
    void onFailed(String tag, String msg);
}
