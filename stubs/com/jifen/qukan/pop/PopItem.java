// Small replacement for the pop framework's item: what the showing dialog's compete rule looks at.
package com.jifen.qukan.pop;

public class PopItem {

    private final int priority;
    private final int subPriority;
    private int showState;

    public PopItem(int priority, int subPriority) {
        this.priority = priority;
        this.subPriority = subPriority;
    }

    public int getPriority() {
        return priority;
    }

    public int getSubPriority() {
        return subPriority;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }
}
