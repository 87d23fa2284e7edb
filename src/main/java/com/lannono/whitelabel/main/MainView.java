/*
 * Display callbacks: status and error text by resource ID, plain messages, and retry.
 */
package com.lannono.whitelabel.main;

public interface MainView {
    void showStatusRes(int resId);

    void showErrorRes(int resId);

    void retry();

    void showMessage(String message);
}
