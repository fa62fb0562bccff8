package com.evnevex.panel.daemon.domain;

public class NewServer extends LocatableServer {

    private String password;


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
