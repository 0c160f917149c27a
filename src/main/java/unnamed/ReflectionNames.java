/*
 * Kotlin simple names of the Java classes that Kotlin maps to its own types: each primitive and
 * its box carry the Kotlin primitive's name (int and Integer are Int), Object is Any, and the
 * runtime's companion-object classes are Companion. Other names have no entry.
 */
package unnamed;

import java.util.HashMap;

public final class ReflectionNames {
    private static final HashMap<String, String> KOTLIN_NAMES = new HashMap<>();

    static {
        String[][] primitives = {
                {"boolean", "java.lang.Boolean", "Boolean"}, {"char", "java.lang.Character", "Char"},
                {"byte", "java.lang.Byte", "Byte"}, {"short", "java.lang.Short", "Short"},
                {"int", "java.lang.Integer", "Int"}, {"float", "java.lang.Float", "Float"},
                {"long", "java.lang.Long", "Long"}, {"double", "java.lang.Double", "Double"}};
        for (String[] names : primitives) {
            KOTLIN_NAMES.put(names[0], names[2]);
            KOTLIN_NAMES.put(names[1], names[2]);
            KOTLIN_NAMES.put("kotlin.jvm.internal." + names[2] + "CompanionObject", "Companion");
        }
        KOTLIN_NAMES.put("kotlin.jvm.internal.StringCompanionObject", "Companion");
        KOTLIN_NAMES.put("kotlin.jvm.internal.EnumCompanionObject", "Companion");
        KOTLIN_NAMES.put("java.lang.Object", "Any");
    }

    private ReflectionNames() {
    }

    /** The Kotlin simple name for a Java class name, or null when Kotlin keeps the Java name. */
    public static String kotlinNameOf(String javaName) {
        return KOTLIN_NAMES.get(javaName);
    }
}
