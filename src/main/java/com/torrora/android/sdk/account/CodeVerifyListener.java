package com.torrora.android.sdk.account;

/**
 * Callbacks from CodeVerifyFragment. email is the address set through setPhone.
 */
public interface CodeVerifyListener {
    /**
     * 点击提交按钮，提交新手机号和验证码
     *
     * @param email
     * @param code
     * @param newPassword
     */
    void onSubmit(String email,String code, String newPassword);

    /**
     * 重发验证码
     *
     * @param email
     */
    void onResend(String email);

    /**
     * 用户取消操作
     */
    void onCancel();
}
