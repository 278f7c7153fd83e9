package com.fenlano.bumblebee.video.detail.model;

/**
 * The new-user popup's state: 1 while it shows, 2 once the user closed it.
 */
public class PopupStateEvent {

    private final int state;

    public PopupStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
