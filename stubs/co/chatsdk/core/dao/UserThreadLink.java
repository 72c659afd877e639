// A working replacement for the Chat SDK's UserThreadLink entity: one user's membership of one thread.
package co.chatsdk.core.dao;

public class UserThreadLink {

    private final Long userId;
    private final Thread thread;

    public UserThreadLink(Long userId, Thread thread) {
        this.userId = userId;
        this.thread = thread;
    }

    public Thread getThread() {
        return thread;
    }
}
