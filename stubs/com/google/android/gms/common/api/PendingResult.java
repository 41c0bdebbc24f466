// Stand-in for play-services-base's PendingResult: a result that a legacy API call delivers later
// to the callback set on it.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
