package com.fenlano.bumblebee.redpacket.model;

/**
 * Posted when the user agrees to the privacy terms and the red packet guide is drawn.
 */
public class RedPacketRenderEvent {
}
