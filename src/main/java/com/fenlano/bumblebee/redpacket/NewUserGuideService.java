package com.fenlano.bumblebee.redpacket;

/**
 * Follows the new user's guide to the red packet.
 */
public interface NewUserGuideService {

    /** Whether the user was sent to login from the guide and has not come back logged in. */
    void setLoginRequested(boolean requested);
}
