/*
 * Builds an object from a map whose keys are 64-bit FNV hashes of field names, and wraps
 * reflection failures in JSONException. The constructor hashes the primary constructor's parameter
 * names. When a constructor list is given, it also indexes each listed constructor by the set of
 * its parameter-name hashes. apply first tries the constructor whose key set equals the map's, but
 * only if some primary parameter is missing. Otherwise it uses a one- or two-argument mapper when
 * the primary constructor's arity fits, and finally invokes the primary or alternate constructor
 * directly.
 */
package bean.introspect;

import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONFactory;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.internal.asm.ASMUtils;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;
import com.alibaba.fastjson2.util.Fnv;
import com.alibaba.fastjson2.util.TypeUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class ConstructorArgsFunction implements Function
{
    public final Constructor constructor;
    public final Parameter[] parameters;
    /**
     * Parallel to parameters: entry i is the hash of parameter i's field name and is used to look
     * up that argument in the map.
     */
    public final long[] paramHashes;
    /**
     * When true, apply fills constructor's extra trailing parameters with int bitmasks that mark
     * which regular arguments were missing.
     */
    public final boolean hasAltConstructor;
    public final Function singleArgMapper;
    public final BiFunction pairArgMapper;

    /**
     * All four maps share the same keys, each being the set of name hashes of one constructor; if
     * two constructors produce the same set, the later one overwrites the earlier in every map.
     */
    public final HashMap<Set<Long>, Constructor> ctorByKeys;
    public final HashMap<Set<Long>, long[]> hashesByKeys;
    public final HashMap<Set<Long>, String[]> namesByKeys; // strings
    public final HashMap<Set<Long>, Type[]> typesByKeys;

    public ConstructorArgsFunction(
            ArrayList<Constructor> constructors,
            Constructor constructor0,
            Function singleArgMapper,
            BiFunction pairArgMapper,
            Constructor constructorAlt0,
            String... fieldNames0) {
        this.singleArgMapper = singleArgMapper;
        this.pairArgMapper = pairArgMapper;

        this.hasAltConstructor = constructorAlt0 != null;
        this.constructor = hasAltConstructor ? constructorAlt0 : constructor0;
        // Parameters always come from constructor0, even when the alternate constructor is the one
        // invoked.
        this.parameters = constructor0.getParameters();
        this.paramHashes = new long[this.parameters.length];
        for (int i = 0; i < this.parameters.length; i++) {
            Parameter param = this.parameters[i];
            // Names are taken by position from fieldNames0, then from reflection, then "arg" plus
            // the index; for example, with one given name and two parameters, the second one uses
            // its reflected name.
            String fieldName = i < fieldNames0.length ? fieldNames0[i] : param.getName();
            if (fieldName == null) {
                fieldName = "arg" + i;
            }
            this.paramHashes[i] = Fnv.hashCode64(fieldName);
        }

        if (constructors != null) {
            int variants = constructors.size();
            // The capacity equals the number of constructors with a load factor of 1, so the maps
            // do not rehash while they are filled.
            ctorByKeys = new HashMap<>(variants, 1);
            hashesByKeys = new HashMap<>(variants, 1);
            namesByKeys = new HashMap<>(variants, 1);
            typesByKeys = new HashMap<>(variants, 1);
            for (int i = 0; i < variants; i++) {
                Constructor ctor = constructors.get(i);
                ctor.setAccessible(true);

                // Names found here may be replaced below by field names from the reader provider's
                // field info.
                String[] names = ASMUtils.lookupParameterNames(ctor);

                Parameter[] parameters = ctor.getParameters();
                FieldInfo info = new FieldInfo();
                ObjectReaderProvider generics = JSONFactory.getDefaultObjectReaderProvider();
                // Only indexes present in both arrays are visited, so a shorter names array limits
                // how many entries are overridden.
                for (int j = 0; j < parameters.length && j < names.length; j++) {
                    // The single FieldInfo is reused for every parameter, so it is reset before
                    // each lookup.
                    info.init();
                    Parameter parameter = parameters[j];
                    Class declaringClass = ctor.getDeclaringClass();
                    generics.getFieldInfo(info, declaringClass, ctor, j, parameter);
                    if (info.fieldName != null) {
                        names[j] = info.fieldName;
                    }
                }

                long[] hashes = new long[names.length];
                Type[] fieldTypes = ctor.getGenericParameterTypes();
                // Equal names hash equally and collapse into one key, so the set can be smaller
                // than the hashes array.
                Set<Long> keys = new HashSet(names.length);
                for (int j = 0; j < names.length; j++) {
                    String field = names[j];
                    hashes[j] = Fnv.hashCode64(field);
                    keys.add(hashes[j]);
                }
                ctorByKeys.put(keys, ctor);
                namesByKeys.put(keys, names);
                hashesByKeys.put(keys, hashes);
                typesByKeys.put(keys, fieldTypes);
            }
        } else {
            ctorByKeys = null;
            hashesByKeys = null;
            namesByKeys = null;
            typesByKeys = null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Object apply(Object function) {
        Map<Long, Object> map = (Map) function;

        boolean hasAll = true;
        // containsKey counts a key that is present with a null value as present.
        for (long h : paramHashes) {
            if (!map.containsKey(h)) {
                hasAll = false;
                break;
            }
        }

        if (!hasAll && ctorByKeys != null) {
            Set<Long> keys = map.keySet();
            // Only an exact set match is used: a map with keys {h(a), h(b)} finds only a
            // constructor whose names hash to exactly {h(a), h(b)}.
            Constructor ctor = ctorByKeys.get(keys);
            if (ctor != null) {
                long[] hashes = hashesByKeys.get(keys);
                Type[] fieldTypes = typesByKeys.get(keys);

                Object[] args = new Object[hashes.length];
                for (int i = 0; i < hashes.length; i++) {
                    Object value = map.get(hashes[i]);
                    Type fieldType = fieldTypes[i];
                    if (value == null) {
                        // A missing or null value becomes the default for the generic parameter
                        // type; unlike the later paths, present values are passed without casting.
                        value = TypeUtils.getDefaultValue(fieldType);
                    }
                    args[i] = value;
                }
                try {
                    return ctor.newInstance(args);
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new JSONException("invoke constructor error, " + ctor, e);
                }
            }
        }

        Function singleArgMapper = this.singleArgMapper;
        Parameter[] parameters = this.parameters;
        // The single-argument mapper is used only when the primary constructor has exactly one
        // parameter; the mapper receives the converted value, not the map.
        if (singleArgMapper != null && parameters.length == 1) {
            Parameter param0 = parameters[0];
            Object value = map.get(this.paramHashes[0]);

            Class paramType = param0.getType();
            if (value == null) {
                value = TypeUtils.getDefaultValue(paramType);
            } else if (!paramType.isInstance(value)) {
                value = TypeUtils.cast(value, param0.getType(), JSONFactory.getDefaultObjectReaderProvider());
            }
            return singleArgMapper.apply(value);
        }

        BiFunction pairArgMapper = this.pairArgMapper;
        // This path mirrors the single-argument one, converting both arguments in the same way
        // before calling the mapper.
        if (pairArgMapper != null && parameters.length == 2) {
            Parameter param0 = parameters[0];
            Object value = map.get(this.paramHashes[0]);

            Class paramType = param0.getType();
            if (value == null) {
                value = TypeUtils.getDefaultValue(paramType);
            } else if (!paramType.isInstance(value)) {
                value = TypeUtils.cast(value, param0.getType(), JSONFactory.getDefaultObjectReaderProvider());
            }

            Parameter param1 = parameters[1];
            Object value1 = map.get(this.paramHashes[1]);

            paramType = param1.getType();
            if (value1 == null) {
                value1 = TypeUtils.getDefaultValue(paramType);
            } else if (!paramType.isInstance(value1)) {
                value1 = TypeUtils.cast(value1, param1.getType(), JSONFactory.getDefaultObjectReaderProvider());
            }
            return pairArgMapper.apply(value, value1);
        }

        int parameterCount = parameters.length;
        Object[] values = new Object[constructor.getParameterCount()];
        if (hasAltConstructor) {
            // Missing arguments are flagged in int bitmasks placed after the regular arguments.
            int bits = 0;
            int i = 0;
            for (; i < parameterCount; i++) {
                Object value = map.get(paramHashes[i]);
                if (value != null) {
                    values[i] = value;
                } else {
                    // A missing argument sets bit i; for example, with 3 parameters and only the
                    // second missing, bits is 2 and goes into values[3], while a missing
                    // non-primitive stays null.
                    bits |= (1 << i);
                    Parameter param = parameters[i];
                    Class paramType = param.getType();
                    if (paramType.isPrimitive()) {
                        value = TypeUtils.getDefaultValue(paramType);
                        values[i] = value;
                    }
                }

                int offset = i + 1;
                // A mask is flushed after every 32 parameters and after the last one. With 40
                // parameters, bits for 0 to 31 go to values[40] and those for 32 to 39 go to
                // values[41]. Java masks int shift counts to five bits, so 1 << 32 is 1 and i = 32
                // maps to bit 0 of the second mask.
                if (offset % 32 == 0 || offset == parameterCount) {
                    int paramsIndex = i / 32;
                    values[parameterCount + paramsIndex] = bits;
                    bits = 0;
                }
            }
        } else {
            for (int i = 0; i < parameterCount; i++) {
                Parameter param = parameters[i];
                Object value = map.get(paramHashes[i]);

                Class paramType = param.getType();
                if (value == null) {
                    value = TypeUtils.getDefaultValue(paramType);
                } else if (!paramType.isInstance(value)) {
                    value = TypeUtils.cast(value, param.getType(), JSONFactory.getDefaultObjectReaderProvider());
                } else {
                    // Even a value of the right class is recast when the declared type is generic,
                    // such as List<Integer>, so that its elements match the declared type
                    // arguments.
                    Type paramType1 = param.getParameterizedType();
                    if (paramType1 instanceof ParameterizedType) {
                        value = TypeUtils.cast(value, paramType1);
                    }
                }

                values[i] = value;
            }
        }

        try {
            // The values array is sized from the constructor actually invoked, so in the alternate
            // case it includes the bitmask slots.
            return constructor.newInstance(values);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw new JSONException("invoke constructor error, " + constructor, e);
        }
    }
}
