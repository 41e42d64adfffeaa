// Stand-in for the Unity engine's UnityPlayer: the engine itself is not rebuilt. UnitySendMessage
// prints each message as object.method(message) and keeps it where a test can read it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent to Unity so far, as "object.method(message)". */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Nothing is delivered here; Unity calls the method on that GameObject.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + "(" + message + ")";
        sent.add(line);
        System.out.println(line);
    }
}
