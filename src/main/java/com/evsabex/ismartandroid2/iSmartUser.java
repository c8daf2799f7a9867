package com.evsabex.ismartandroid2;

/**
 * The signed-in user.
 */
public class iSmartUser {
    /**
     * Filled by the login screen from the typed name and password and from the server's MobileNo
     * and id, then handed to the application; the class has setters only.
     */
    private String userName;
    private String password;
    private String email;
    private String loginID;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }
}
