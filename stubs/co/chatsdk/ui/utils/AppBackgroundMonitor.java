// A working replacement for the Chat SDK's AppBackgroundMonitor: holds whether presence tracking is on.
package co.chatsdk.ui.utils;

public class AppBackgroundMonitor {

    private static final AppBackgroundMonitor instance = new AppBackgroundMonitor();
    private boolean enabled;

    public static AppBackgroundMonitor shared() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
