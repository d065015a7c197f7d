package com.dortavik;

import com.dortavik.utils.Constants;

import java.util.Arrays;

/*
 * USAGE: HeartbeatExample <attendance server URL> [event name ...]
 * Registers each event (two sample events when none is given) and prints what register returned.
 */
public class HeartbeatExample {
    public static void main(String[] args) {
        Constants.HEARTBEAT_REGISTER_URL = args[0];
        String[] eventNames = args.length > 1
                ? Arrays.copyOfRange(args, 1, args.length)
                : new String[] {"nightly-regression", "report-mailer"};
        Heartbeat heartbeat = new Heartbeat();
        for (String eventName : eventNames) {
            boolean registered = heartbeat.register(eventName, "example run of " + eventName, 3600, true);
            System.out.println(eventName + ": " + registered);
        }
    }
}
