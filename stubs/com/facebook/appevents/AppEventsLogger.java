// Stand-in for the Facebook SDK's AppEventsLogger: records each event in memory, in order (nothing
// is sent anywhere). An event is a Bundle of its parameters plus "_eventName", and for a purchase
// "_valueToSum" and "_currency".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<Bundle> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** The events recorded so far, oldest first. */
    public static List<Bundle> getLoggedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        EVENTS.add(event);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_valueToSum", purchaseAmount.toPlainString());
        event.putString("_currency", currency.getCurrencyCode());
        logEvent("fb_mobile_purchase", event);
    }
}
