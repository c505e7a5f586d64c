/*
 * Holds a named login outcome: a name, a success flag left false by both constructors, and
 * optional data, all joined by toString.
 */
package com.account.verify;

import androidx.annotation.NonNull;

public class LoginResult {
    public String name;

    public boolean result;

    public String data;

    public LoginResult(String name) {
        this.name = name;
    }


    public LoginResult(String name, String data) {
        this.name = name;
        this.data = data;
    }

    @NonNull
    @Override
    public String toString() {
        return "name=" + name + "/result=" + result + "/data=" + data;
    }
}
