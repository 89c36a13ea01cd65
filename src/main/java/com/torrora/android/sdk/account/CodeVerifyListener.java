package com.torrora.android.sdk.account;

/**
 * Callbacks from CodeVerifyFragment. originPhone is the number set through setPhone.
 */
public interface CodeVerifyListener {
    /**
     * 点击提交按钮，提交新手机号和验证码
     *
     * @param originPhone
     * @param phone
     * @param code
     */
    void onSubmit(String originPhone,String phone, String code);

    /**
     * 重发验证码
     *
     * @param phone
     */
    void onResend(String phone);

    /**
     * 用户取消操作
     */
    void onCancel();
}
