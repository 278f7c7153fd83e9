// Small replacement for the pop framework's event that may ask a dialog to show.
package com.jifen.qukan.pop.event;

public class PopEvent {
}
