/*
 * Immutable carrier of a title string, set once when the event is built.
 */
package com.veltatro.entity.event;

/**
 * 标题变化事件
 */
public class MessageEvent {
    private String title;

    public MessageEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
