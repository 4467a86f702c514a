package app.hook.support;

import de.robv.android.xposed.XposedHelpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import nep.timeline.freezer.GlobalVars;

import com.alibaba.fastjson2.util.IOUtils;

import strings.StringDecoder;

/**
 * 字段名称类
 * 提供应用程序中使用的字段名称和相关验证方法
 */
public abstract class FieldNames {
    /**
     * 根据字段索引获取字段读取器名称
     * @param fieldIndex 字段索引
     * @return 字段读取器名称
     */
    public static String getFieldReaderName(int fieldIndex) {
        switch (fieldIndex) {
            case 0:  return "fieldReader0";
            case 1:  return "fieldReader1";
            case 2:  return "fieldReader2";
            case 3:  return "fieldReader3";
            case 4:  return "fieldReader4";
            case 5:  return "fieldReader5";
            case 6:  return "fieldReader6";
            case 7:  return "fieldReader7";
            case 8:  return "fieldReader8";
            case 9:  return "fieldReader9";
            case 10: return "fieldReader10";
            case 11: return "fieldReader11";
            case 12: return "fieldReader12";
            case 13: return "fieldReader13";
            case 14: return "fieldReader14";
            case 15: return "fieldReader15";
            default: {
                char[] buffer = new char[11 + IOUtils.stringSize(fieldIndex)];
                "fieldReader".getChars(0, 11, buffer, 0);
                IOUtils.getChars(fieldIndex, buffer.length, buffer);
                return new String(buffer);
            }
        }
    }

    /**
     * 获取摘要的Base64编码
     * @return 摘要的Base64编码
     */
    public static String getDigestBase64() {
        try {
            if (GlobalVars.hardwareId == null || GlobalVars.hardwareId.isEmpty()) return null;
            StringBuilder stringBuilder = new StringBuilder();
            byte[] hashBytes = GlobalVars.hardwareId.getBytes(StandardCharsets.UTF_8);
            hashBytes = MessageDigest.getInstance(StringDecoder.decode(new byte[]{38,32,18,(byte)211,40,73,59,(byte)137}, new byte[]{66,79,123,(byte)162,69,41,94,(byte)224})).digest(hashBytes);
            short index = 0;
            for (byte mByte : hashBytes) {
                stringBuilder.append(Integer.toHexString((mByte & 0xff) | 0x300), 0, 3);
                if (index != hashBytes.length - 1) {
                    stringBuilder.append(StringDecoder.decode(new byte[]{(byte)143,31,(byte)185,22,(byte)173,63,(byte)237,49}, new byte[]{(byte)207,58,77,57,79,(byte)200,(byte)154,102}));
                }
                index++;
            }
            return Base64.getEncoder().encodeToString(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    /**
     * 检查模块类是否已加载
     * @param classLoader 类加载器
     * @return 是否已加载
     */
    public static boolean isModuleClassLoaded(ClassLoader classLoader) {
        return XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{77,53,110,102,62,5,(byte)199,73,11,111,(byte)226,102,100,45,(byte)212,(byte)209,26,2,(byte)199,40,8,94,(byte)243,49,79,119}, new byte[]{127,102,(byte)174,23,99,67,(byte)144,80}), classLoader) != null;
    }

    /**
     * 检查钩子类是否已加载
     * @param classLoader 类加载器
     * @return 是否已加载
     */
    public static boolean isHookClassLoaded(ClassLoader classLoader) {
        return XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), classLoader) != null;
    }

}
