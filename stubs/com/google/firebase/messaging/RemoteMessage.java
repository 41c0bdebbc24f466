// Stand-in for Firebase Cloud Messaging's RemoteMessage: a received message (none arrive here).
package com.google.firebase.messaging;

public final class RemoteMessage {
    private RemoteMessage() {
    }
}
