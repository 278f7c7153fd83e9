// Stand-in for the sign-in service's user: member id, token and guest flag.
package com.jifen.open.biz.account;

public class UserModel {

    /** No user: what the account store holds once logged out. */
    public static final UserModel a = new UserModel("", "", false);

    private final String memberId;
    private final String token;
    private final boolean guest;

    public UserModel(String memberId, String token, boolean guest) {
        this.memberId = memberId;
        this.token = token;
        this.guest = guest;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }
}
