/*
 * Turns a member visitor into the builder's per-member processing: each accepted member resets the
 * shared FieldInfo, merges in the stored feature bits, then goes to processField or processMethod
 * on BeanInfoBuilder. The constructor used fixes which one runs, and kind never changes
 * afterwards. The same FieldInfo and the same ordered map are reused for every member, so calls
 * must not overlap, and results are read from the map rather than from info.
 */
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

public final class MemberCollector implements Consumer {
    // 0: collect fields, otherwise: collect methods
    public final int kind;
    public final BeanInfoBuilder builder;
    public final FieldInfo info;
    public final long features;
    public final Class objectClass;
    public final Type objectType;
    public final String descName;
    public final String[] orders;
    public final Object labelOrContext;
    public final Map fieldSet;
    public final ObjectReaderProvider provider;

    /**
     * Method-mode constructor: kind becomes 1, attrName is kept as descName and the BeanInfo is
     * stored in labelOrContext.
     */
    public MemberCollector(BeanInfoBuilder builder, FieldInfo info,
                           long features, Class objectClass, Type objectType,
                           String attrName, String[] orders,
                           BeanInfo context,
                           LinkedHashMap fieldSet,
                           ObjectReaderProvider provider) {
        this.kind = 1;
        this.builder = builder;
        this.info = info;
        this.features = features;
        this.objectClass = objectClass;
        this.objectType = objectType;
        this.descName = attrName;
        this.orders = orders;
        this.labelOrContext = context;
        this.fieldSet = fieldSet;
        this.provider = provider;
    }

    /**
     * Field-mode constructor: kind becomes 0 and a label string, not a BeanInfo, is stored in
     * labelOrContext.
     */
    public MemberCollector(BeanInfoBuilder builder, FieldInfo info,
                           long features, String descName, Class objectClass, Type objectType,
                           String label, String[] orders,
                           LinkedHashMap fieldSet,
                           ObjectReaderProvider provider) {
        this.kind = 0;
        this.builder = builder;
        this.info = info;
        this.features = features;
        this.descName = descName;
        this.objectClass = objectClass;
        this.objectType = objectType;
        this.labelOrContext = label;
        this.orders = orders;
        this.fieldSet = fieldSet;
        this.provider = provider;
    }

    @Override
    public final void accept(Object member) {
        switch (kind) {
            case 0: {
                BeanInfoBuilder builder = this.builder;
                FieldInfo info = this.info;
                // init clears what the previous member left in the shared info before this
                // member's features are set.
                info.init();
                // Field mode also forces the lowest bit on, so stored features of 4 give
                // info.features of at least 5.
                info.features = info.features | 1L | features;
                info.format = descName;
                builder.processField(objectClass, objectType, (String) labelOrContext, orders, info, (Field) member, (LinkedHashMap) fieldSet, provider);
                return;
            }
            default: {
                BeanInfoBuilder builder = this.builder;
                FieldInfo info = this.info;
                info.init();
                // Method mode only merges the stored bits and leaves format as init set it.
                info.features |= features;
                builder.processMethod(objectClass, objectType, descName, orders, (BeanInfo) labelOrContext, info, (Method) member, (LinkedHashMap) fieldSet, provider);
                return;
            }
        }
    }
}
