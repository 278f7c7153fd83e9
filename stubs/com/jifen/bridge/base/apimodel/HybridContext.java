// Small replacement for the H5 bridge's view of the web container that made a call.
package com.jifen.bridge.base.apimodel;

import android.app.Activity;

public interface HybridContext {

    Activity getActivity();
}
