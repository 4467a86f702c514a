/*
 * Runs each visited field through BeanInfoBuilder.processField and records required properties in
 * the BeanInfo's schema string. The shared FieldInfo is reset per field and marked ignored unless
 * the field is public or the lowest feature bit is set, then the builder fills it. When it comes
 * back required, the property name is appended to a "required" JSON array kept in context.schema.
 */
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

public final class RequiredFieldConsumer implements Consumer {
    public final BeanInfoBuilder builder;
    public final FieldInfo info;
    public final long features;
    public final String descName;
    public final Class objectClass;
    public final Type objectType;
    public final String namingStrategy;
    public final String[] orders;
    public final Map propertyMap;
    public final ObjectReaderProvider provider;
    public final BeanInfo context;

    public RequiredFieldConsumer(BeanInfoBuilder beanInfoBuilder, FieldInfo info, long features, String descName, Class objectClass, Type objectType, String namingStrategy, String[] orders, LinkedHashMap propertyMap, ObjectReaderProvider provider, BeanInfo context) {
        this.builder = beanInfoBuilder;
        this.info = info;
        this.features = features;
        this.descName = descName;
        this.objectClass = objectClass;
        this.objectType = objectType;
        this.namingStrategy = namingStrategy;
        this.orders = orders;
        this.propertyMap = propertyMap;
        this.provider = provider;
        this.context = context;
    }

    @Override
    public final void accept(Object schemaObject) {
        Field field = (Field) schemaObject;

        BeanInfoBuilder builder = this.builder;
        FieldInfo info = this.info;
        info.init();

        int modifiers = field.getModifiers();
        // A private field with features 0 is not visible and gets ignore set; the same field with
        // features 1 is kept.
        boolean visible = ((modifiers & Modifier.PUBLIC) != 0) || ((1L & features) != 0);

        info.ignore = !visible;
        info.features |= features;
        info.format = descName;

        Class<?> objectClass = this.objectClass;
        Type objectType = this.objectType;
        String namingStrategy = this.namingStrategy;
        String[] orders = this.orders;

        // The required check below reads info as this call leaves it, so it must stay after
        // processField.
        builder.processField(objectClass, objectType, namingStrategy, orders, info, field, (LinkedHashMap) propertyMap, provider);

        // 处理required逻辑
        if (info.required) {
            String propertyName = info.fieldName;
            // A missing or empty fieldName falls back to the Java field name.
            if (propertyName == null || propertyName.isEmpty()) {
                propertyName = field.getName();
            }

            String requiredJson = context.schema;
            // With no schema yet, a new object holding a one-element array is built, e.g.
            // {"required":["id"]} for property id.
            if (requiredJson == null) {
                requiredJson = com.alibaba.fastjson2.JSONObject.of("required", com.alibaba.fastjson2.JSONArray.of(propertyName)).toString();
            } else {
                // An existing schema is parsed, the name appended and the whole object
                // re-serialized; a name already listed is appended again.
                com.alibaba.fastjson2.JSONObject json = com.alibaba.fastjson2.JSON.parseObject(requiredJson);
                json.getJSONArray("required").add(propertyName);
                requiredJson = json.toString();
            }
            context.schema = requiredJson;
        }
    }
}
