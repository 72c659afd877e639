// A working replacement for the Chat SDK's ConnectionType.
package co.chatsdk.core.types;

public enum ConnectionType { Contact }
