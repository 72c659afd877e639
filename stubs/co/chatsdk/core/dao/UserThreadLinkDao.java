// A working replacement for the Chat SDK's UserThreadLinkDao: the greenDAO properties DaoCore queries by.
package co.chatsdk.core.dao;

import org.greenrobot.greendao.Property;

public class UserThreadLinkDao {

    public static class Properties {
        public static final Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
    }
}
