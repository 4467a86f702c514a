package bean.introspect;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Consumer that feeds each field or method into the builder, reusing one shared PropertyInfo; kind
 * selects the mode.
 */
public final class MemberCollector implements Consumer {
    // 0: collect fields, otherwise: collect methods
    public final int kind;
    public final BeanInfoBuilder builder;
    public final FieldInfo info;
    public final long ignorePropertyOrdinal;
    public final Class fieldClass;
    public final Type fieldType;
    public final String descName;
    public final String[] seeAlso;
    /**
     * Holds the label String in field mode and the SchemaContext in method mode.
     */
    public final Object labelOrContext;
    public final Map fieldSet;
    public final ObjectReaderProvider resolver;

    /**
     * Method mode: attrName is passed through to processMethod, and no description is set on the
     * info.
     */
    public MemberCollector(BeanInfoBuilder builder, FieldInfo info,
                           long ignorePropertyOrdinal, Class fieldClass, Type fieldType,
                           String attrName, String[] seeAlso,
                           BeanInfo context,
                           LinkedHashMap fieldSet,
                           ObjectReaderProvider resolver) {
        this.kind = 1;
        this.builder = builder;
        this.info = info;
        this.ignorePropertyOrdinal = ignorePropertyOrdinal;
        this.fieldClass = fieldClass;
        this.fieldType = fieldType;
        this.descName = attrName;
        this.seeAlso = seeAlso;
        this.labelOrContext = context;
        this.fieldSet = fieldSet;
        this.resolver = resolver;
    }

    /**
     * Field mode: descName becomes the info description.
     */
    public MemberCollector(BeanInfoBuilder builder, FieldInfo info,
                           long ignorePropertyOrdinal, String descName, Class fieldClass, Type fieldType,
                           String label, String[] seeAlso,
                           LinkedHashMap fieldSet,
                           ObjectReaderProvider resolver) {
        this.kind = 0;
        this.builder = builder;
        this.info = info;
        this.ignorePropertyOrdinal = ignorePropertyOrdinal;
        this.descName = descName;
        this.fieldClass = fieldClass;
        this.fieldType = fieldType;
        this.labelOrContext = label;
        this.seeAlso = seeAlso;
        this.fieldSet = fieldSet;
        this.resolver = resolver;
    }

    @Override
    public final void accept(Object member) {
        switch (kind) {
            case 0: {
                BeanInfoBuilder builder = this.builder;
                FieldInfo info = this.info;
                // The shared info is reset before each member so state from the previous member
                // does not leak into this one.
                info.init();
                // Field mode always sets bit 1 in addition to the caller's flags; method mode does
                // not.
                info.features = info.features | 1L | ignorePropertyOrdinal;
                info.format = descName;
                // The casts rely on this instance having been built by the field constructor.
                builder.processField(fieldClass, fieldType, (String) labelOrContext, seeAlso, info, (Field) member, (LinkedHashMap) fieldSet, resolver);
                return;
            }
            default: {
                BeanInfoBuilder builder = this.builder;
                FieldInfo info = this.info;
                info.init();
                info.features |= ignorePropertyOrdinal;
                builder.processMethod(fieldClass, fieldType, descName, seeAlso, (BeanInfo) labelOrContext, info, (Method) member, (LinkedHashMap) fieldSet, resolver);
                return;
            }
        }
    }
}
