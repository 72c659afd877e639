/*
 * Wraps a list of message unique ids. The list starts empty, and the getter returns the held list
 * itself, so callers can add to it. The setter replaces the list and may set it to null.
 */
package com.zalrodor.kava.json.models;

import java.util.ArrayList;
import java.util.List;

public class MsgJson {

    private List<String> messageUniqueIds = new ArrayList<>();

    public List<String> getMessageUniqueIds() {
        return messageUniqueIds;
    }

    public void setMessageUniqueIds(List<String> messageUniqueIds) {
        this.messageUniqueIds = messageUniqueIds;
    }

    @Override
    public String toString() {
        return "MsgJson{" +
                "messageUniqueIds=" + messageUniqueIds +
                '}';
    }

}
