// Stand-in for the FN web library (JS bridge of the FN platform, used by the HF game web view), written from its callers in com/welvaren/kr/hf:
// the library's global function wrappers, added to every FN web view: "log" writes the page's
// message to logcat.
package com.lanvelor.common.fn.web;

import android.util.Log;

import com.lanvelor.common.fn.web.base.fnjs.FNJSLib;

import java.util.ArrayList;
import java.util.List;

public class FuncConfig {

    public static List<FNJSLib.CustomFuncWrapper> getGlobalWrapper() {
        List<FNJSLib.CustomFuncWrapper> list = new ArrayList<FNJSLib.CustomFuncWrapper>();
        list.add(new GlobalFunc());
        return list;
    }

    public static class GlobalFunc extends FNJSLib.CustomFuncWrapper {
        public void log(String info, FNJSLib.FuncBack callback) {
            Log.i("FNWeb", String.valueOf(info));
            if (callback != null) {
                callback.onBack(0, "", "");
            }
        }
    }
}
