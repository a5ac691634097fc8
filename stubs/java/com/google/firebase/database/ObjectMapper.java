/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * in-memory JSON tree, see FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the tree (maps, lists, strings, longs, doubles, booleans) and Java objects, by
 * bean properties and public fields. Members marked {@link Exclude} are skipped both ways.
 */
final class ObjectMapper {

    private ObjectMapper() {
    }

    static Object serialize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            return value instanceof Float || value instanceof Double ? (Object) number.doubleValue() : (Object) number.longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), serialize(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(serialize(item));
            }
            return list;
        }
        // Any other object, an array included, is read here as a bean, while the real client
        // refuses to serialize arrays and throws a DatabaseException.
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            for (Method method : value.getClass().getMethods()) {
                String property = getterProperty(method);
                if (property != null) {
                    properties.put(property, serialize(method.invoke(value)));
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                    field.setAccessible(true);
                    properties.put(field.getName(), serialize(field.get(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot serialize " + value.getClass().getName(), e);
        }
        return properties;
    }

    private static String getterProperty(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getDeclaringClass() == Object.class || method.isAnnotationPresent(Exclude.class)) {
            return null;
        }
        int prefix = name.startsWith("get") ? 3 : (name.startsWith("is") ? 2 : 0);
        if (prefix == 0 || name.length() == prefix) {
            return null;
        }
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }

    @SuppressWarnings("unchecked")
    static Object deserialize(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] arguments = parameterized.getActualTypeArguments();
            if (Map.class.isAssignableFrom((Class<?>) parameterized.getRawType())) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    map.put(entry.getKey(), deserialize(entry.getValue(), arguments[1]));
                }
                return map;
            }
            List<Object> list = new ArrayList<>();
            for (Object item : value instanceof Map ? ((Map<String, Object>) value).values() : (List<Object>) value) {
                list.add(deserialize(item, arguments[0]));
            }
            return list;
        }
        Class<?> cls = (Class<?>) type;
        // Values are returned here without a type check, so a stored number read as a String
        // reaches the caller as a Long. The real client throws a DatabaseException for such a
        // mismatch.
        if (cls == Object.class || cls == String.class || cls == Boolean.class || cls == boolean.class
                || Map.class.isAssignableFrom(cls) || List.class.isAssignableFrom(cls)) {
            return value;
        }
        if (cls == int.class || cls == Integer.class) {
            return ((Number) value).intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return ((Number) value).longValue();
        }
        if (cls == float.class || cls == Float.class) {
            return ((Number) value).floatValue();
        }
        if (cls == double.class || cls == Double.class) {
            return ((Number) value).doubleValue();
        }
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                setProperty(object, entry.getKey(), entry.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            // A class without a no-argument constructor fails here with a plain RuntimeException,
            // while the real client throws a DatabaseException.
            throw new RuntimeException("Cannot deserialize " + cls.getName(), e);
        }
    }

    /**
     * A property without a setter or public field of that name is ignored.
     */
    private static void setProperty(Object object, String property, Object value) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1
                    && !method.isAnnotationPresent(Exclude.class)) {
                Object converted = deserialize(value, method.getGenericParameterTypes()[0]);
                if (converted != null || !method.getParameterTypes()[0].isPrimitive()) {
                    method.invoke(object, converted);
                }
                return;
            }
        }
        // When no setter and no public field match, the property is dropped without a word, while
        // the real client logs a warning naming the property and the class.
        for (Field field : object.getClass().getFields()) {
            if (field.getName().equals(property) && !Modifier.isStatic(field.getModifiers())
                    && !Modifier.isFinal(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                Object converted = deserialize(value, field.getGenericType());
                if (converted != null || !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(object, converted);
                }
                return;
            }
        }
    }
}
