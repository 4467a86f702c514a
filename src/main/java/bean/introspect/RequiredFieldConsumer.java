package bean.introspect;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Field consumer that also records required properties in the context JSON schema.
 */
public final class RequiredFieldConsumer implements Consumer {
    public final BeanInfoBuilder builder;
    public final FieldInfo info;
    public final long ignorePropertyOrdinal;
    public final String descName;
    public final Class fieldClass;
    public final Type fieldType;
    public final String label;
    public final String[] seeAlso;
    public final Map propertyMap;
    public final ObjectReaderProvider resolver;
    public final BeanInfo context;

    public RequiredFieldConsumer(BeanInfoBuilder beanInfoBuilder, FieldInfo info, long ignorePropertyOrdinal, String descName, Class fieldClass, Type fieldType, String label, String[] seeAlso, LinkedHashMap propertyMap, ObjectReaderProvider resolver, BeanInfo context) {
        this.builder = beanInfoBuilder;
        this.info = info;
        this.ignorePropertyOrdinal = ignorePropertyOrdinal;
        this.descName = descName;
        this.fieldClass = fieldClass;
        this.fieldType = fieldType;
        this.label = label;
        this.seeAlso = seeAlso;
        this.propertyMap = propertyMap;
        this.resolver = resolver;
        this.context = context;
    }

    @Override
    public final void accept(Object schemaObject) {
        Field field = (Field) schemaObject;

        BeanInfoBuilder builder = this.builder;
        FieldInfo info = this.info;
        // The info object is shared, so it is reset per field.
        info.init();

        int modifiers2 = field.getModifiers();
        // A field is visible if it is public or if bit 1 is set in the flags; otherwise it is
        // marked ignored but still processed.
        boolean visible = ((modifiers2 & Modifier.PUBLIC) != 0) || ((1L & ignorePropertyOrdinal) != 0);

        info.ignore = !visible;
        info.features |= ignorePropertyOrdinal;
        info.format = descName;

        Class<?> serializerFeatures = fieldClass;
        Type fieldType = this.fieldType;
        String label = this.label;
        String[] seeAlso = this.seeAlso;

        builder.processField(serializerFeatures, fieldType, label, seeAlso, info, field, (LinkedHashMap) propertyMap, resolver);

        // 处理required逻辑
        if (info.required) {
            // An empty or missing resolved name falls back to the Java field name.
            String propertyName = info.fieldName;
            if (propertyName == null || propertyName.isEmpty()) {
                propertyName = field.getName();
            }

            String requiredJson = context.schema;
            // The first required property creates the schema {"required":[name]}; later ones are
            // appended to the existing array.
            if (requiredJson == null) {
                requiredJson = com.alibaba.fastjson2.JSONObject.of("required", com.alibaba.fastjson2.JSONArray.of(propertyName)).toString();
            } else {
                com.alibaba.fastjson2.JSONObject json = com.alibaba.fastjson2.JSON.parseObject(requiredJson);
                // Assumes an existing schema already has a "required" array; the JSON is parsed
                // and re-serialized on every required field.
                json.getJSONArray("required").add(propertyName);
                requiredJson = json.toString();
            }
            context.schema = requiredJson;
        }
    }
}
