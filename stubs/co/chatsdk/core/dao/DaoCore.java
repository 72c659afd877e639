// A working in-memory replacement for the Chat SDK's DaoCore: entities kept per class, queried by greenDAO Property.
package co.chatsdk.core.dao;

import org.greenrobot.greendao.Property;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DaoCore {

    private static final Map<Class<?>, List<Object>> entities = new HashMap<>();

    public static synchronized <T> T createEntity(T entity) {
        if (!entities.containsKey(entity.getClass())) {
            entities.put(entity.getClass(), new ArrayList<>());
        }
        entities.get(entity.getClass()).add(entity);
        return entity;
    }

    /** Every stored entity of the class, in the order stored. */
    public static synchronized <T> List<T> fetchEntitiesOfClass(Class<T> c) {
        List<T> found = new ArrayList<>();
        if (entities.containsKey(c)) {
            for (Object entity : entities.get(c)) {
                found.add(c.cast(entity));
            }
        }
        return found;
    }

    /** The entities whose field named by the property equals value. */
    public static <T> List<T> fetchEntitiesWithProperty(Class<T> c, Property property, Object value) {
        List<T> found = new ArrayList<>();
        try {
            Field field = c.getDeclaredField(property.name);
            field.setAccessible(true);
            for (T entity : fetchEntitiesOfClass(c)) {
                if (Objects.equals(field.get(entity), value)) {
                    found.add(entity);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        return found;
    }
}
