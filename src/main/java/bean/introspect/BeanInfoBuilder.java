/*
 * Exposes fastjson2's protected createFieldReader overloads as public methods, so code outside
 * ObjectReaderCreator can build field readers one member at a time.
 */
package bean.introspect;

import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.reader.ObjectReaderCreator;
import com.alibaba.fastjson2.reader.ObjectReaderProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * fastjson2's ObjectReaderCreator, opening its protected per-member createFieldReader steps to the
 * member consumers of this package.
 */
public class BeanInfoBuilder extends ObjectReaderCreator {
    /**
     * Delegates to the Field overload; the reader it builds goes into the caller's fieldReaders
     * map.
     */
    public void processField(Class objectClass, Type objectType, String namingStrategy, String[] orders, FieldInfo info, Field field, Map fieldReaders, ObjectReaderProvider provider) {
        createFieldReader(objectClass, objectType, namingStrategy, orders, info, field, fieldReaders, provider);
    }

    /**
     * Delegates to the Method overload, which also takes the class's BeanInfo; results go into the
     * same fieldReaders map.
     */
    public void processMethod(Class objectClass, Type objectType, String namingStrategy, String[] orders, BeanInfo beanInfo, FieldInfo info, Method method, Map fieldReaders, ObjectReaderProvider provider) {
        createFieldReader(objectClass, objectType, namingStrategy, orders, beanInfo, info, method, fieldReaders, provider);
    }
}
