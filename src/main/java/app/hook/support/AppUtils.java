package app.hook.support;

import app.text.StringBuilders;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;

import dalvik.system.DexClassLoader;

import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.PackageInterface;

import app.binder.freeze.TaskExecutor;

import app.service.PackageService;
import app.service.LogService;

import app.applist.DeviceMode;

import ignore.IgnoreList;

import app.log.Logger;

import strings.StringDecoder;

/**
 * 应用工具类
 * 提供应用操作和通用工具方法
 */
public abstract class  AppUtils {
    public static PackageInfo packageInfo;  // 缓存的包信息
    public static boolean enabled;

    /**
     * 创建处理线程
     * @param name 线程名称
     * @return 创建的Handler实例
     */
    public static Handler createHandler(String name) {
        HandlerThread t = new HandlerThread(StringDecoder.decode(new byte[]{(byte)135,74,115,110,40,(byte)173,47,50,111,39,(byte)247,59,34,53,121,(byte)174,69,28,110,47,(byte)234,67,1,47,111,65,(byte)163,85}, new byte[]{72,47,16,77,91,64,(byte)207,93}).concat(name));
        t.start();
        return new Handler(t.getLooper());
    }

    /**
     * 加载DEX文件
     * @param dexPath DEX文件路径
     * @param classLoader 父类加载器
     * @throws ClassNotFoundException 类未找到异常
     */
    public static void loadDex(File dexPath, ClassLoader classLoader) throws ClassNotFoundException {
        Class<?> dexClass = new DexClassLoader(dexPath.getAbsolutePath(), StringDecoder.decode(new byte[]{1,14,9,38,(byte)166,121,(byte)189,121,(byte)244,19,(byte)169,2,(byte)210,37,91,84,(byte)173,78,99,(byte)224,108,98}, new byte[]{98,99,107,67,(byte)203,29,(byte)223,21}), null, classLoader)
                .loadClass(StringDecoder.decode(new byte[]{87,63,32,78,51,(byte)221,57,74,97,105,36,92,95,(byte)194,88,(byte)129,120,119,(byte)178,0,(byte)215,33,9,(byte)231,69,(byte)182,(byte)252,17,42,(byte)182,(byte)230,80}, new byte[]{5,77,69,35,118,113,77,37}));
        if (dexClass == null) {
            Logger.info(StringDecoder.decode(new byte[]{65,64,(byte)217,(byte)190,110,50,(byte)220,45,(byte)147,(byte)143,(byte)235,68,25,(byte)194,(byte)190,(byte)155}, new byte[]{121,(byte)245,(byte)172,(byte)208,31,87,(byte)174,65}) + dexPath.getAbsolutePath());
        } else {
            try {
                Method method = dexClass.getDeclaredMethod(StringDecoder.decode(new byte[]{99,29,49,3,16,(byte)157,102,(byte)150,123,34,94,68,(byte)212,(byte)141,39,(byte)177}, new byte[]{33,117,102,19,99,105,43,15}), ClassLoader.class);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                method.invoke(dexClass, classLoader);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Logger.info(StringDecoder.decode(new byte[]{(byte)198,101,0,(byte)235,2,14,(byte)229,26,102,(byte)134,(byte)200,(byte)249,27,73,72,49}, new byte[]{(byte)166,4,104,(byte)157,122,103,(byte)140,110}) + dexPath.getAbsolutePath());
            }
        }
    }

    /**
     * 获取应用包信息
     * @param packageManager PackageManager实例
     * @param packageName 包名
     * @param flags 标志位
     * @param userId 用户ID
     * @return 包信息
     */
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags, int userId) {
        try {
            if (AppUtils.isSystemServer()) {
                return (PackageInfo) XposedHelpers.callMethod(packageManager, StringDecoder.decode(new byte[]{94,17,(byte)150,117,1,(byte)234,(byte)216,(byte)214,18,64,29,(byte)155,116,(byte)233,(byte)228,(byte)228,19,46,(byte)186,116,4,(byte)232,(byte)231,(byte)238,35,46,(byte)168,11,27,(byte)219,(byte)219,(byte)217,2,3,(byte)170,124,1,(byte)242,(byte)212,(byte)225,5,40,(byte)162,47}, new byte[]{96,110,(byte)200,31,116,(byte)138,(byte)190,(byte)183}), packageName, flags, userId);
            }
            if (GlobalVars.deviceMode == DeviceMode.RESTRICTED && userId != android.os.Process.myUid() / 100000) {
                return null;
            } else {
                PackageInterface packageService = PackageService.obtainProxy();
                if (packageService != null) {
                    return packageService.getPackageInfoAsUser(packageName, flags, userId);
                } else {
                    return packageManager.getPackageInfo(packageName, flags);
                }
            }
        } catch (XposedHelpers.InvocationTargetError e) {
            if (!(e.getCause() instanceof PackageManager.NameNotFoundException)) {
                if (AppUtils.isSystemServer()) {
                    Logger.error(StringDecoder.decode(new byte[]{75,40,(byte)202,(byte)217,89,18,(byte)202,(byte)143,113,67,(byte)253,45,32,82,(byte)161,(byte)188}, new byte[]{41,17,(byte)186,(byte)169,(byte)185,65,(byte)168,(byte)254}));
                    TaskExecutor.logStackTrace(e);
                } else {
                    try {
                        LogService.obtainProxy().e(StringDecoder.decode(new byte[]{64,9,(byte)214,(byte)225,30,34,(byte)245,120,35,91,(byte)200,(byte)152,13,73,(byte)224,17}, new byte[]{70,109,(byte)187,(byte)139,110,75,(byte)141,99}));
                        TaskExecutor.logStackTraceRemote(e);
                    } catch (RemoteException re) {}
                }
            }
        } catch (Throwable e) {
            if (AppUtils.isSystemServer()) {
                Logger.error(StringDecoder.decode(new byte[]{67,53,(byte)212,9,(byte)228,(byte)185,(byte)159,96,101,73,(byte)207,49,(byte)208,102,102,99}, new byte[]{23,71,(byte)176,101,(byte)128,(byte)208,(byte)241,17}));
                TaskExecutor.logStackTrace(e);
            } else {
                try {
                    LogService.obtainProxy().e(StringDecoder.decode(new byte[]{(byte)240,34,75,28,(byte)191,(byte)140,(byte)188,59,(byte)224,95,(byte)174,(byte)240,(byte)229,121,(byte)211,(byte)250}, new byte[]{(byte)147,(byte)202,47,24,(byte)218,(byte)192,(byte)208,64}));
                    TaskExecutor.logStackTraceRemote(e);
                } catch (RemoteException re) {}
            }
        }
        return null;
    }

    /**
     * 检查当前进程是否在system_server中运行
     * @return 是否在system_server中运行
     */
    public static boolean isSystemServer() {
        return android.os.Process.myUid() == android.os.Process.SYSTEM_UID;
    }

    /**
     * 检查应用是否为系统应用
     * @param appInfo 应用信息
     * @return 是否为系统应用
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        if (appInfo == null) return true;
        int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        return (appInfo.flags & mask) != 0;
    }

    /**
     * 检查应用是否具有相同的签名
     * @param context 上下文
     * @param pkg 包信息
     * @return 是否具有相同的签名
     */
    public static boolean hasSameSignature(Context context, PackageInfo pkg) {
        if (context == null) return false;
        if (Objects.isNull(packageInfo)) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    packageInfo = packageManager.getPackageInfo(StringDecoder.decode(new byte[]{50,54,(byte)216,(byte)232,(byte)227,(byte)192,79,48,(byte)201,(byte)210,(byte)153,(byte)245,(byte)225,95,86,27,(byte)139}, new byte[]{93,111,(byte)169,(byte)132,(byte)151,(byte)165,70,95}), PackageManager.GET_SIGNING_CERTIFICATES);
                } catch (XposedHelpers.InvocationTargetError e) {
                    if (!(e.getCause() instanceof PackageManager.NameNotFoundException)) {
                        if (AppUtils.isSystemServer()) {
                            Logger.error(StringDecoder.decode(new byte[]{(byte)220,(byte)165,76,(byte)249,(byte)161,7,13,(byte)195,28,127,57,8,74,(byte)154,122,(byte)157}, new byte[]{104,(byte)200,41,(byte)157,(byte)212,102,100,(byte)167}));
                            TaskExecutor.logStackTrace(e);
                        } else {
                            try {
                                LogService.obtainProxy().e(StringDecoder.decode(new byte[]{(byte)183,58,(byte)180,(byte)206,(byte)179,(byte)178,11,94,(byte)150,8,(byte)215,(byte)211,(byte)159,30,106,112}, new byte[]{(byte)226,94,(byte)192,(byte)185,(byte)219,(byte)208,98,17}));
                                TaskExecutor.logStackTraceRemote(e);
                            } catch (RemoteException re) {}
                        }
                    }
                } catch (Throwable e) {
                    if (AppUtils.isSystemServer()) {
                        Logger.error(StringDecoder.decode(new byte[]{(byte)224,(byte)231,13,104,(byte)204,51,(byte)169,5,(byte)227,(byte)206,98,66,(byte)135,127,66,(byte)246}, new byte[]{(byte)142,(byte)170,110,4,(byte)169,82,(byte)205,107}));
                        TaskExecutor.logStackTrace(e);
                    } else {
                        try {
                            LogService.obtainProxy().e(StringDecoder.decode(new byte[]{(byte)184,10,(byte)137,(byte)195,7,107,60,(byte)201,26,68,45,(byte)251,22,95,(byte)212,93}, new byte[]{(byte)236,43,(byte)253,(byte)175,103,15,75,(byte)174}));
                            TaskExecutor.logStackTraceRemote(e);
                        } catch (RemoteException re) {}
                    }
                }
            }
        }
        if (packageInfo == null || pkg == null) return false;
        Signature[] signs1 = packageInfo.signingInfo.getApkContentsSigners();
        Signature[] signs2 = pkg.signingInfo.getApkContentsSigners();
        if (signs1 == null || signs1.length == 0) return false;
        if (signs2 == null || signs2.length == 0) return false;
        return signs1[0].toCharsString().equals(signs2[0].toCharsString());
    }

    /**
     * 检查模块是否具有相同的签名
     * @param context 上下文
     * @param appInfo 应用信息
     * @return 是否具有相同的签名
     */
    public static boolean hasModuleSignature(Context context, ApplicationInfo appInfo) {
        String pkgName = appInfo.packageName;
        int userId = appInfo.uid / 100000;
        if (context == null) return false;
        boolean isModuleActive = GlobalVars.isModuleActive;
        try {
            PackageInfo pkg = AppUtils.getPackageInfo(context.getPackageManager(), pkgName, PackageManager.GET_SIGNING_CERTIFICATES, userId);
            return pkg != null && hasSameSignature(context, pkg);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 检查是否应该HOOK
     * @param context 上下文
     * @param pkg 包信息
     * @return 是否应该HOOK
     */
    public static boolean shouldHook(Context context, PackageInfo pkg) {
        if (context == null || pkg == null || pkg.applicationInfo == null) {
            return false;
        } else if (AppUtils.isSystemApp(pkg.applicationInfo) || IgnoreList.packages.contains(pkg.applicationInfo.packageName)) {
            return true;
        }
        boolean isModuleActive = GlobalVars.isModuleActive;
        try {
            return hasSameSignature(context, pkg);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * 检查是否有元数据键
     * @param appInfo 应用信息
     * @return 是否有元数据键
     */
    public static boolean hasMetaDataKey(ApplicationInfo appInfo) {
        return appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(StringDecoder.decode(new byte[]{89,47,30,(byte)245,(byte)237,(byte)222,38,(byte)255,85,43,51,(byte)206}, new byte[]{53,92,117,(byte)129,(byte)167,(byte)143,120,(byte)148}));
    }

    /**
     * 创建后台优先级处理线程
     * @param name 线程名称
     * @return 创建的Handler实例
     */
    public static Handler createBackgroundHandler(String name) {
        HandlerThread t = new HandlerThread(StringDecoder.decode(new byte[]{53,(byte)186,(byte)183,(byte)145,(byte)241,123,127,81,89,65,5,2,(byte)160,57,(byte)214,54,90,29,(byte)191,(byte)189,(byte)161,40,100,81,96,9,28,45,(byte)231,60,(byte)242,48}, new byte[]{18,(byte)200,(byte)210,(byte)208,(byte)198,111,56,49}).concat(name), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        t.start();
        return new Handler(t.getLooper());
    }

    /**
     * 创建显示优先级处理线程
     * @param name 线程名称
     * @return 创建的Handler实例
     */
    public static Handler createDisplayHandler(String name) {
        HandlerThread t = new HandlerThread(StringDecoder.decode(new byte[]{9,15,(byte)174,(byte)164,48,(byte)253,(byte)162,86,46,67,(byte)141,(byte)232,18,96,69,(byte)160,42,15,(byte)150,(byte)180,80,(byte)224,100,(byte)196,79,40,(byte)197,(byte)194,27,59,(byte)221,(byte)220}, new byte[]{110,105,(byte)198,(byte)192,84,(byte)209,(byte)131,53}).concat(name), android.os.Process.THREAD_PRIORITY_DISPLAY);
        t.start();
        return new Handler(t.getLooper());
    }

    /**
     * 创建前台优先级独立线程
     * @param name 线程名称
     * @return Looper实例
     */
    public static Looper createLooper(String name) {
        HandlerThread t = new HandlerThread(StringDecoder.decode(new byte[]{96,(byte)147,(byte)200,(byte)159,94,11,48,2,73,31,(byte)195,(byte)149,77,88,85,(byte)226,49,(byte)230,(byte)212,(byte)178,105,50,(byte)182,82,34,(byte)159,(byte)157,(byte)243,(byte)231,77,(byte)189,44}, new byte[]{44,117,(byte)189,(byte)251,13,99,81,107}).concat(name), android.os.Process.THREAD_PRIORITY_FOREGROUND);
        t.start();
        return t.getLooper();
    }

    /**
     * 附加后缀
     * @param userId 数字字符串
     * @param name 字符串
     * @param always 是否附加
     * @return 附加后的字符串
     */
    public static String appendSuffix(String userId, String name, boolean always) {
        if (Integer.parseInt(userId) == 0 && !always) {
            return name;
        } else {
            return appendIndex(Integer.parseInt(userId), name);
        }
    }

    /**
     * 附加索引
     * @param userId 索引
     * @param name 字符串
     * @return 附加后的字符串
     */
    public static String appendIndex(int userId, String name) {
        return StringBuilders.of(name).append(StringDecoder.decode(new byte[]{70,39,52,(byte)244,37,(byte)183,99,49}, new byte[]{36,39,99,(byte)251,(byte)243,(byte)177,50,30})).append(userId).toString();
    }

    /**
     * 附加非零索引
     * @param userId 索引
     * @param name 字符串
     * @return 附加后的字符串
     */
    public static String appendNonZeroIndex(int userId, String name) {
        return userId != 0 ? StringBuilders.of(name).append(StringDecoder.decode(new byte[]{94,50,40,16,(byte)185,(byte)202,(byte)159,106,60,(byte)214,(byte)180,(byte)190,(byte)195,113,(byte)179,(byte)151}, new byte[]{10,118,127,120,(byte)135,29,(byte)147,(byte)237})).append(userId).toString() : name;
    }


}
