/*
 * Kotlin runtime helpers for the library's classes. classKey gives the class that a ClassRef is
 * compared by: its Java class, with a primitive class replaced by its box (int by Integer), as
 * Kotlin's javaObjectType does.
 */
package unnamed;

import kotlin.jvm.JvmClassMappingKt;

public final class KotlinUtilsKt {
    private KotlinUtilsKt() {
    }

    public static Class classKey(ClassRef ref) {
        return JvmClassMappingKt.getJavaObjectType(JvmClassMappingKt.getKotlinClass(ref.type));
    }
}
