// Stand-in for the TikTok Business SDK's EventName: the standard events.
package com.tiktok.appevents.base;

public enum EventName {
    REGISTRATION, LOGIN
}
