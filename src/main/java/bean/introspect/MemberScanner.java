/*
 * Visits a class's members to fill one shared FieldInfo. Kind 0 matches fields whose name equals
 * name, shortName or lowerName, letting the annotation processor read a non-public, non-static
 * match, then sets a fixed feature bit. Kind 1 takes methods returning the target type, asks the
 * provider for their metadata, and copies a readUsing value onto info when the getter resolves to
 * the wanted name.
 */
package bean.introspect;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.reader.ObjectReaderBaseModule;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;
import com.alibaba.fastjson2.util.BeanUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

public final class MemberScanner implements Consumer {
    // 0: match fields by name, otherwise: match getter methods by return type
    public final int kind;
    public final Class type;
    public final Object delegate;
    public final Serializable shortNameOrOwner;
    public final Object lowerNameOrContext;
    public final String name;
    public final FieldInfo info;

    /**
     * Getter mode: the owner class sits in shortNameOrOwner and the BeanInfo in
     * lowerNameOrContext.
     */
    public MemberScanner(Class type, ObjectReaderProvider resolver, Class owner, BeanInfo context, String name, FieldInfo info) {
        this.kind = 1;
        this.type = type;
        this.delegate = resolver;
        this.shortNameOrOwner = owner;
        this.lowerNameOrContext = context;
        this.name = name;
        this.info = info;
    }

    /**
     * Field mode: the two other names fill those same two slots as strings.
     */
    public MemberScanner(ObjectReaderBaseModule.ReaderAnnotationProcessor registry, String name, FieldInfo info, Class type, String shortName, String lowerName) {
        this.kind = 0;
        this.delegate = registry;
        this.name = name;
        this.info = info;
        this.type = type;
        this.shortNameOrOwner = shortName;
        this.lowerNameOrContext = lowerName;
    }

    @Override
    public final void accept(Object member) {
        switch (kind) {
            case 0: {
                Field field = (Field) member;
                ObjectReaderBaseModule.ReaderAnnotationProcessor registry = (ObjectReaderBaseModule.ReaderAnnotationProcessor) delegate;
                // Each field is tested against name, then shortName, then lowerName, and the first
                // match returns.
                if (field.getName().equals(name)) {
                    int fieldModifiers = field.getModifiers();
                    // Public or static fields skip the processor but still get the feature bit.
                    if (!Modifier.isPublic(fieldModifiers) && !Modifier.isStatic(fieldModifiers)) {
                        registry.getFieldInfo(info, type, field);
                    }

                    info.features |= 0x0010_0000_0000_0000L;
                    return;
                }

                if (field.getName().equals((String) shortNameOrOwner)) {
                    int fieldModifiers = field.getModifiers();
                    if (!Modifier.isPublic(fieldModifiers) && !Modifier.isStatic(fieldModifiers)) {
                        registry.getFieldInfo(info, type, field);
                    }

                    info.features |= 0x0010_0000_0000_0000L;
                    return;
                }

                if (field.getName().equals((String) lowerNameOrContext)) {
                    int fieldModifiers = field.getModifiers();
                    if (!Modifier.isPublic(fieldModifiers) && !Modifier.isStatic(fieldModifiers)) {
                        registry.getFieldInfo(info, type, field);
                    }

                    // A field matching none of the three names leaves info unchanged.
                    info.features |= 0x0010_0000_0000_0000L;
                }
                return;
            }
            default: {
                Method method = (Method) member;
                if (method.getReturnType() == type) {
                    // A fresh FieldInfo per method keeps one getter's metadata apart from
                    // another's and from info.
                    FieldInfo getterInfo = new FieldInfo();
                    ((ObjectReaderProvider) delegate).getFieldInfo(getterInfo, (Class) shortNameOrOwner, method);
                    // An explicit name from the provider wins; otherwise the name is derived from
                    // the method under CamelCase, using the BeanInfo's kotlin flag.
                    String getterName = getterInfo.fieldName != null
                            ? getterInfo.fieldName
                            : BeanUtils.getterName(method, ((BeanInfo) lowerNameOrContext).kotlin, "CamelCase");
                    // Only a non-null readUsing is copied, so a later getter without one never
                    // clears a value already set.
                    if (getterInfo.readUsing != null && name.equals(getterName)) {
                        info.readUsing = getterInfo.readUsing;
                    }
                }
                return;
            }
        }
    }
}
