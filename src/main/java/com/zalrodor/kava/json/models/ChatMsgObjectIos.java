package com.zalrodor.kava.json.models;

/**
 * The wrapper iOS clients put around a chat message: text holds the ChatMsgObject JSON.
 */
public class ChatMsgObjectIos {
    private String text;

    public String getText() {
        return text;
    }
}
