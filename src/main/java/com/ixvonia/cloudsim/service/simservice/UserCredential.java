package com.ixvonia.cloudsim.service.simservice;

public class UserCredential {

    public String userName;
    public String password;

    public UserCredential(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
