/*
 * Class reference used when Kotlin reflection is not available. It wraps a java.lang.Class,
 * derives a Kotlin-style simple name from it, and bases equality on KotlinUtilsKt.classKey. A
 * static table maps each function interface Func0 through Func22 to its index.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClassRef implements TypeInfo {

    /** Maps each function class to its position (arity) in the list below. */
    public static final Map indexByClass;
    public final Class type;

    static {
        // Twenty-three entries: Func0 maps to 0 and Func22 maps to 22.
        Iterable classes = ArrayHelpers.toList(new Class[]{Func0.class, Func1.class, Func2.class, Func3.class, Func4.class, Func5.class, Func6.class, Func7.class, Func8.class, Func9.class, Func10.class, Func11.class, Func12.class, Func13.class, Func14.class, Func15.class, Func16.class, Func17.class, Func18.class, Func19.class, Func20.class, Func21.class, Func22.class});
        ArrayList arrayList = new ArrayList(IterableHelpers.sizeHint(classes));
        int i = 0;
        for (Object obj : classes) {
            int i2 = i + 1;
            // i goes negative only if the int counter wraps past Integer.MAX_VALUE, which cannot
            // happen with 23 classes.
            if (i < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            arrayList.add(new ClassIndexPair((Class) obj, Integer.valueOf(i)));
            i = i2;
        }
        int size = arrayList.size();
        Map map;
        // Empty and single-entry lists get compact maps. This table always takes the LinkedHashMap
        // branch, which keeps the listed order.
        if (size != 0) {
            if (size != 1) {
                map = new LinkedHashMap(ReflectionNames.mapCapacity(arrayList.size()));
                int size2 = arrayList.size();
                for (int i3 = 0; i3 < size2; i3++) {
                    ClassIndexPair classIndexPair = (ClassIndexPair) arrayList.get(i3);
                    map.put(classIndexPair.key, classIndexPair.value);
                }
            } else {
                ClassIndexPair classIndexPair = (ClassIndexPair) arrayList.get(0);
                map = Collections.singletonMap(classIndexPair.key, classIndexPair.value);
            }
        } else {
            map = BlankMap.INSTANCE;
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
                String kotlinNameOf = ReflectionNames.kotlinNameOf(componentType.getName());
                return kotlinNameOf != null ? kotlinNameOf.concat("Array") : "Array";
            }
            String kotlinNameOf2 = ReflectionNames.kotlinNameOf(cls.getName());
            // Classes that are neither local nor arrays use the mapped Kotlin name when one
            // exists, otherwise Java's simple name.
            return kotlinNameOf2 == null ? cls.getSimpleName() : kotlinNameOf2;
        }
        String simpleName = cls.getSimpleName();
        // For a local class, the enclosing method's or constructor's name followed by "$" is
        // passed to removePrefix together with the simple name.
        Method enclosingMethod = cls.getEnclosingMethod();
        if (enclosingMethod != null) {
            return StringUtilsKt.removePrefix(simpleName, enclosingMethod.getName() + "$");
        }
        Constructor enclosingConstructor = cls.getEnclosingConstructor();
        if (enclosingConstructor != null) {
            return StringUtilsKt.removePrefix(simpleName, enclosingConstructor.getName() + "$");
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
