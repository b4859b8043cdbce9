package com.galmetra.android.defaults.exam.domain;

/** EventBus event asking the exam list to show a tab: "exam" or "exer". */
public class IntentFromEvent {

    private final String fromEvent;

    public IntentFromEvent(String fromEvent) {
        this.fromEvent = fromEvent;
    }

    public String getFromEvent() {
        return fromEvent;
    }
}
