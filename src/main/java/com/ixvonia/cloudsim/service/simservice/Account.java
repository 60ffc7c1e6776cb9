/*
 * Pairs a user name with its pw value as two public mutable fields.
 */
package com.ixvonia.cloudsim.service.simservice;

public class Account {
    public String userName;
    public String pw;

    public Account(String userName, String pw) {
        this.userName = userName;
        this.pw = pw;
    }
}
