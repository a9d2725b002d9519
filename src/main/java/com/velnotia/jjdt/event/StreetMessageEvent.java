/*
 * Outcome of a background request: a success flag and the body text.
 */
package com.velnotia.jjdt.event;

public class StreetMessageEvent {

    public boolean success;
    public String result;

    public static class BaiduLocationMessageEvent extends StreetMessageEvent {
    }
}
