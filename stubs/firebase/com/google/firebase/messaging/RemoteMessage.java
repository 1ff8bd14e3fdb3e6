package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's message: the app reads nothing of it, a message
 * arriving is the signal.
 */
public class RemoteMessage {
}
