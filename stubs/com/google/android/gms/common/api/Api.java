// Stand-in for play-services-base's Api: names an API that a GoogleApiClient is built with, typed
// by the options it takes.
package com.google.android.gms.common.api;

public final class Api<O> {
}
