// Stand-in for the Play Games events client (not served); the project only holds one.
package com.google.android.gms.games;

public class EventsClient {
}
