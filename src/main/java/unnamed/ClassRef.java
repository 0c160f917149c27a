/*
 * Class reference used when Kotlin reflection is not available. It wraps a java.lang.Class,
 * derives a Kotlin-style simple name from it, and bases equality on KotlinUtilsKt.classKey. A
 * static table maps each function interface Function0 through Function22 to its index.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.*;
import kotlin.reflect.KClassifier;
import kotlin.text.StringsKt;

public final class ClassRef implements KClassifier {

    /** Maps each function class to its position (arity) in the list below. */
    public static final Map indexByClass;
    public final Class type;

    static {
        // Twenty-three entries: Function0 maps to 0 and Function22 maps to 22.
        Iterable classes = ArraysKt.toList(new Class[]{Function0.class, Function1.class, Function2.class, Function3.class, Function4.class, Function5.class, Function6.class, Function7.class, Function8.class, Function9.class, Function10.class, Function11.class, Function12.class, Function13.class, Function14.class, Function15.class, Function16.class, Function17.class, Function18.class, Function19.class, Function20.class, Function21.class, Function22.class});
        ArrayList pairs = new ArrayList(CollectionsKt.collectionSizeOrDefault(classes, 10));
        int i = 0;
        for (Object functionClass : classes) {
            // i goes negative only if the int counter wraps past Integer.MAX_VALUE, which cannot
            // happen with 23 classes.
            if (i < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            pairs.add(new Pair(functionClass, Integer.valueOf(i)));
            i++;
        }
        int size = pairs.size();
        Map map;
        // Empty and single-entry lists get compact maps. This table always takes the LinkedHashMap
        // branch, which keeps the listed order.
        if (size != 0) {
            if (size != 1) {
                map = new LinkedHashMap(MapsKt.mapCapacity(size));
                for (int index = 0; index < size; index++) {
                    Pair classIndexPair = (Pair) pairs.get(index);
                    map.put(classIndexPair.getFirst(), classIndexPair.getSecond());
                }
            } else {
                Pair classIndexPair = (Pair) pairs.get(0);
                map = Collections.singletonMap(classIndexPair.getFirst(), classIndexPair.getSecond());
            }
        } else {
            map = MapsKt.emptyMap();
        }
        indexByClass = map;
    }

    public ClassRef(Class cls) {
        this.type = cls;
    }

    public final String getSimpleName() {
        Class cls = this.type;
        // Anonymous classes have no simple name, so null is returned.
        if (cls.isAnonymousClass()) {
            return null;
        }
        if (!cls.isLocalClass()) {
            // Arrays of objects are all named "Array". Arrays of primitives use the Kotlin name
            // found for the element's Java name with "Array" appended, and fall back to "Array"
            // when no name is found.
            if (cls.isArray()) {
                Class componentType = cls.getComponentType();
                if (!componentType.isPrimitive()) {
                    return "Array";
                }
                String componentName = ReflectionNames.kotlinNameOf(componentType.getName());
                return componentName != null ? componentName.concat("Array") : "Array";
            }
            String kotlinName = ReflectionNames.kotlinNameOf(cls.getName());
            // Classes that are neither local nor arrays use the mapped Kotlin name when one
            // exists, otherwise Java's simple name.
            return kotlinName == null ? cls.getSimpleName() : kotlinName;
        }
        String simpleName = cls.getSimpleName();
        // For a local class, the enclosing method's or constructor's name followed by "$" is
        // passed to removePrefix together with the simple name.
        Method enclosingMethod = cls.getEnclosingMethod();
        if (enclosingMethod != null) {
            return StringsKt.removePrefix(simpleName, enclosingMethod.getName() + "$");
        }
        Constructor enclosingConstructor = cls.getEnclosingConstructor();
        if (enclosingConstructor != null) {
            return StringsKt.removePrefix(simpleName, enclosingConstructor.getName() + "$");
        }
        int dollarIndex = simpleName.indexOf('$', 0);
        if (dollarIndex == -1) {
            return simpleName;
        }
        // When there is no enclosing member, everything after the first "$" is kept, so
        // "Outer$Inner$X" yields "Inner$X".
        return simpleName.substring(dollarIndex + 1, simpleName.length());
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // equals and hashCode both go through classKey, so the two stay consistent with each
        // other.
        return (obj instanceof ClassRef) && KotlinUtilsKt.classKey(this).equals(KotlinUtilsKt.classKey((ClassRef) obj));
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return KotlinUtilsKt.classKey(this).hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return this.type.toString() + " (Kotlin reflection is not available)";
    }
}
