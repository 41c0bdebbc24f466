// Stand-in for the FN web library (JS bridge of the FN platform, used by the HF game web view), written from its callers in com/welvaren/kr/hf:
// collects the function wrappers a web view client exposes to its page.
package com.lanvelor.common.fn.web.base.web;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

import java.util.ArrayList;
import java.util.List;

public class FNJSSetter {

    final List<FNJSLib.CustomFuncWrapper> mWrappers = new ArrayList<FNJSLib.CustomFuncWrapper>();

    public void addFuncWrapper(FNJSLib.CustomFuncWrapper wrapper) {
        if (wrapper != null && !mWrappers.contains(wrapper)) {
            mWrappers.add(wrapper);
        }
    }

    public void addFuncWrappers(List<? extends FNJSLib.CustomFuncWrapper> wrappers) {
        for (FNJSLib.CustomFuncWrapper wrapper : wrappers) {
            addFuncWrapper(wrapper);
        }
    }
}
