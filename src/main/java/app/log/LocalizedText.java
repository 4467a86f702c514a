/*
 * Holds every fixed log phrase the program emits, each as an enum constant that carries English,
 * simplified Chinese and Japanese texts plus two traditional Chinese forms converted from the
 * simplified text when the constant is built. Constants built with only two texts reuse the
 * converted traditional Chinese as their Japanese text. A caller either names a constant directly
 * or looks one up by its constant name with fromName, then calls getLocalizedText, which reads the
 * language mode from the shared global settings on each call and returns the matching stored
 * string. All conversion work happens once, during enum initialization, so producing text at log
 * time is only two switches over stored fields.
 */
package app.log;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

import nep.timeline.freezer.GlobalVars;

/**
 * Each constant uses one of two forms: three texts (English, simplified Chinese, Japanese) or two
 * texts (English, simplified Chinese). The form decides what Japanese mode prints, so check which
 * constructor an entry uses before editing its wording. Because fromName matches on the constant
 * name, renaming a constant makes any stored or passed-in old name resolve to null.
 */
public enum LocalizedText {
    /**
     * This opening group supplies all three texts, so Japanese mode prints the given Japanese
     * string rather than converted Chinese.
     */
    ANDROID_VERSION("Android version", "安卓版本", "Android バージョン"),

    DEVICE_ID("Device ID", "设备ID", "デバイスID"),

    KERNEL_VERSION("Kernel version", "内核版本", "カーネルバージョン"),

    VERSION("version", "版本", "バージョン"),

    DEBUG_MODE("Debug Mode", "调试模式", "デバッグモード"),

    FAILED_TO_HOOK("Failed to hook", "无法Hook", "Hookできません"),

    FAILED_TO_GET_HWID("Failed to get hwid...", "无法获取HWID...", "HWIDを取得できません..."),

    YOUR_DEVICE_HAS_NOT_BEEN_VERIFIED("Your device has not been verified!", "你的设备没有被验证!", "あなたの設備は検証されていません!"),

    FAILED_TO_CREATE_FILE("Failed to create file!", "无法创建文件！", "ファイルの作成に失敗しました！"),

    /**
     * From here the entries pass only English and simplified Chinese, so under Japanese mode
     * (logLanguageMode 4) they print the traditional Chinese produced by ZhConverterUtil, not
     * Japanese.
     */
    GET_ANDROID_ACTIVITY_SERVICE("Get android activity service", "获取安卓活动服务"),

    LISTEN_SYSTEM_READY("Listen system ready", "监听系统准备完毕"),

    GET_NOTIFICATION_MANAGER_SERVICE("Get notification manager service", "获取安卓通知管理服务"),

    GET_PROCESS_LIST_PROXY_OBJECT("Get process list proxy object", "获取进程列表代理对象"),

    GET_NETWORK_MANAGER_SERVICE("Get network manager service", "获取网络管理服务"),

    GET_POWER_MANAGER_SERVICE("Get power manager service", "获取电池管理服务"),

    GET_APP_STANDBY_CONTROLLER("Get app standby controller", "获取应用待机控制器"),

    LISTEN_POWER_SLEEP("Listen power sleep", "监听状态休眠"),

    LISTEN_POWER_WAKEUP("Listen power wakeup", "监听状态唤醒"),

    GET_ALARM_MANAGER_SERVICE("Get alarm manager service", "获取定时器管理服务"),

    LISTEN_ALARM_CHECK("Listen alarm check", "监听定时器检测"),

    LISTEN_ALARM_EXECUTE("Listen alarm execute", "监听定时器处理"),

    LISTEN_SEND_SIGNAL_PROCESS_GROUP("Listen send signal process group", "监听发送信号至进程及关联进程"),

    LISTEN_KILL_PROCESS_GROUP("Listen kill process group", "监听杀死进程及关联进程"),

    LISTEN_KILL_PROCESS_GROUP_IS_NECESSARY("Listen kill process group is necessary", "监听必要杀死进程及关联进程"),

    LISTEN_PROCESS_KILL_SIGNAL("Listen process kill signal", "监听进程杀死信号"),

    LISTEN_PROCESS_KILL_SIGNAL_QUIET("Listen process kill signal quiet", "监听进程杀死平静信号"),

    GET_DEVICE_IDLE_CONTROLLER("Get device idle controller", "获取设备休眠控制器"),

    BLOCK_POWER_OPT_ADD("Block power opt add", "拦截电池优化添加"),

    BLOCK_POWER_OPT_REMOVE("Block power opt remove", "拦截电池优化移除"),

    BLOCK_APP_ANR("Block app anr", "拦截应用无响应"),

    BLOCK_APP_ERROR_STATE_ANR("Block app error state anr", "拦截应用错误状态无响应"),

    BLOCK_APP_KEEPING_ANR("Block app keeping anr", "拦截应用持续无响应"),

    GET_ACTIVITY_TASK_MANAGER_SERVICE("Get activity task manager service", "获取活动任务管理服务"),

    LISTEN_ACTIVITY_START("Listen activity start", "监听活动启动"),

    LISTEN_CREATE_SERVICE("Listen create service", "监听创建服务"),

    LISTEN_START_SERVICE("Listen start service", "监听服务启动"),

    LISTEN_PENDING_ACTIVITY("Listen pending activity", "监听待定活动"),

    LISTEN_TOP_ACTIVITY("Listen top activity", "监听可见活动"),

    LISTEN_APP_STATE_CHANGE("Listen app state change", "监听应用状态改变"),

    LISTEN_START_ACTIVITY("Listen start activity", "监听启动活动"),

    LISTEN_START_ACTIVITIES("Listen start activities", "监听多活动启动"),

    GET_MILLET_GREEZE_MANAGER_SERVICE("Get millet greeze manager service", "获取Millet解冻管理服务"),

    LISTEN_MILLET_REPORT_NET("Listen millet report net", "监听Millet报告网络"),

    LISTEN_SAMSUNG_REPORT_NET("Listen samsung report net", "监听三星报告网络"),

    LISTEN_SAMSUNG_RESTRICTED_PACKAGE_CHECK("Listen samsung restricted package check", "监听三星检测应用限制"),

    LISTEN_BROADCAST_DELIVERY("Listen broadcast delivery", "监听广播传输"),

    LISTEN_BROADCAST_CHECK("Listen broadcast check", "监听广播检测"),

    LISTEN_PROCESS_BROADCAST("Listen process broadcast", "监听进程广播"),

    LISTEN_PROCESS_CUR_BROADCAST("Listen process cur broadcast", "监听进程当前广播"),

    LISTEN_PROCESS_CUR_BROADCAST_FINISH("Listen process cur broadcast finish", "监听进程当前广播结束"),

    LISTEN_SKIP_BROADCAST("Listen skip broadcast", "监听跳过广播"),

    MODIFY_SKIP_BROADCAST("Modify skip broadcast", "修改跳过广播"),

    LISTEN_DISPATCH_BROADCAST_RECEIVERS("Listen dispatch broadcast receivers", "监听派遣广播接收器"),

    LISTEN_BROADCAST_INTENT("Listen broadcast intent", "监听广播意图"),

    LISTEN_BROADCAST_INTENT_EXECUTE("Listen broadcast intent execute", "监听广播意图处理"),

    LISTEN_BROADCAST_RECEIVE("Listen broadcast receive", "监听广播接收"),

    LISTEN_PROCESS_ADD("Listen process add", "监听进程新增"),

    LISTEN_PROCESS_UPDATE("Listen process update", "监听进程更新"),

    LISTEN_PROCESS_REMOVE("Listen process remove", "监听进程移除"),

    LISTEN_ZYGOTE_PROCESS_ADD("Listen zygote process add", "监听Zygote进程新增"),

    LISTEN_ZYGOTE_PROCESS_UPDATE("Listen zygote process update", "监听Zygote进程更新"),

    LISTEN_ZYGOTE_PROCESS_REMOVE("Listen zygote process remove", "监听Zygote进程移除"),

    DISABLE_ANDROID_USE_FREEZER("Disable android use freezer", "禁用安卓使用暂停执行已缓存应用"),

    DISABLE_ANDROID_ENABLE_FREEZER("Disable android enable freezer", "禁用安卓开启暂停执行已缓存应用"),

    LISTEN_BINDER_FREEZER_FAILURE("Listen binder freezer failure", "监听Binder冻结失败"),

    LISTEN_PLAYER_BAN("Listen player ban", "监听播放器禁用"),

    LISTEN_PLAYER_EVENT("Listen player event", "监听播放器事件"),

    LISTEN_PLAYER_RELEASE("Listen player release", "监听播放器释放"),

    LISTEN_MEDIA_EVENT("Listen media event", "监听媒体事件"),

    LISTEN_PLAY_STATE("Listen play state", "监听播放状态"),

    LISTEN_MEDIA_DESTROY("Listen media destroy", "监听媒体销毁"),

    LISTEN_COMMAND_PROCESSING("Listen command processing", "监听命令处理"),

    LISTEN_APPLY_OOM_ADJ("Listen apply oom adj", "监听应用OOM ADJ"),

    BLOCK_APP_COMPUTE_OOM_ADJ("Block app compute oom adj", "拦截应用计算OOM ADJ"),

    BLOCK_EXCESSIVE_PROCESS_CHECK("Block excessive process check", "拦截虚进程检测"),

    BLOCK_TASK_HIDE("Block task hide", "拦截任务隐藏"),

    BLOCK_TASK_TRIM("Block task trim", "拦截任务整理"),

    BLOCK_TASK_LOAD("Block task load", "拦截任务载入"),

    BLOCK_OOM_UPDATE_AND_TRIM_PROCESS("Block oom update and trim process", "拦截OOM更新和整理进程"),

    LISTEN_TRIM_MEMORY("Listen trim memory", "监听整理内存"),

    LISTEN_SCREEN_LOCKED("Listen screen locked", "监听锁屏"),

    LISTEN_SCREEN_STATE("Listen screen state", "监听屏幕状态"),

    LISTEN_NOTIFICATION_CLICK("Listen notification click", "监听通知点击"),

    /**
     * The constant name is spelled ACION while its English text says action; fromName needs the
     * name exactly as declared here, spelling included.
     */
    LISTEN_NOTIFICATION_ACION_CLICK("Listen notification action click", "监听通知活动点击"),

    LISTEN_START_INTENT_SERVICE("Listen start intent service", "监听意图启动服务"),

    LISTEN_PENDING_INTENT_START("Listen pending intent start", "监听待定意图启动"),

    LISTEN_SURFACE_CREATE("Listen surface create", "监听页面创建"),

    LISTEN_SURFACE_DESTROY("Listen surface destroy", "监听页面销毁"),

    LISTEN_SURFACE_STATE("Listen surface state", "监听页面状态"),

    LISTEN_CREATE_WINDOW("Listen create window", "监听窗口创建"),

    LISTEN_NOTIFICATION_POST("Listen notification post", "监听通知发布"),

    LISTEN_NOTIFICATION_UPDATE("Listen notification update", "监听通知更新"),

    LISTEN_NOTIFICATION_REMOVE("Listen notification remove", "监听通知移除"),

    LISTEN_NOTIFICATION_DISMISSED("Listen notification dismissed", "监听通知手动移除"),

    LISTEN_NETWORK_UPDATED("Listen network updated", "监听网络更新"),

    LISTEN_NETWORK_REMOVED("Listen network removed", "监听网络移除"),

    LISTEN_HANS_UNFREEZE_FOR_KERNEL("Listen hans unfreeze for kernel", "监听Hans内核解冻信息"),

    LISTEN_HANS_SERVICE("Listen hans service", "监听Hans服务"),

    BLOCK_HANS_CALL("Block hans call", "拦截Hans调用"),

    LISTEN_MILLET_REPORT_BINDER_TRANSACTION("Listen millet report binder transaction", "监听Millet报告Binder通知"),

    LISTEN_MILLET_REPORT_SIGNAL("Listen millet report signal", "监听Millet报告信号"),

    LISTEN_SAMSUNG_REPORT_BINDER_TRANSACTION("Listen samsung report binder transaction", "监听三星报告Binder通知"),

    LISTEN_SAMSUNG_REPORT_SIGNAL("Listen samsung report signal", "监听三星报告信号"),

    BLOCK_MILLET_CALL("Block millet call", "拦截Millet调用"),

    BLOCK_ANOTHER_SYSTEM_FREEZER("Block another system freezer", "拦截第三方系统冻结"),

    BLOCK_ANOTHER_SYSTEM_THAW("Block another system thaw", "拦截第三方系统解冻"),

    /**
     * Its simplified text is identical to that of LISTEN_PROCESS_ACTIVITY, so in all three Chinese
     * modes the two print the same line and only English tells them apart.
     */
    LISTEN_PROCESS_ACTIVE("Listen process active", "监听进程活动"),

    LISTEN_PROCESS_INACTIVE("Listen process inactive", "监听进程闲置"),

    LISTEN_LOCATION_SERVICE_REGISTER("Listen location service register", "监听位置服务注册"),

    LISTEN_LOCATION_SERVICE_UNREGISTER("Listen location service unregister", "监听位置服务注销"),

    LISTEN_DEVICE_READY("Listen device ready", "监听设备就绪"),

    LISTEN_APP_RECORDING("Listen app recording", "监听应用录音"),

    LISTEN_INPUTMETHOD_LIST("Listen inputmethod list", "监听输入法列表"),

    LISTEN_INPUTMETHOD_SHOW("Listen inputmethod show", "监听输入法可见"),

    LISTEN_INPUTMETHOD_HIDE("Listen inputmethod hide", "监听输入法隐藏"),

    LISTEN_VPN_STATE("Listen vpn state", "监听VPN状态"),

    LISTEN_APP_BACKUP("Listen app backup", "监听应用备份"),

    LISTEN_APP_BACKUP_BIND("Listen app backup bind", "监听应用备份代理绑定"),

    LISTEN_APP_BACKUP_UNBIND("Listen app backup unbind", "监听应用备份代理解绑"),

    LISTEN_ACCESSIBILITY_SERVICE_ADD("Listen accessibility service add", "监听无障碍服务添加"),

    LISTEN_ACCESSIBILITY_SERVICE_REMOVE("Listen accessibility service remove", "监听无障碍服务移除"),

    LISTEN_UI_UPDATE("Listen ui update", "监听UI更新"),

    GET_JOB_SCHEDULER_SERVICE("Get job scheduler service", "获取Job定时服务"),

    LISTEN_JOB_CHECK("Listen job check", "监听Job检测"),

    LISTEN_JOB_READY_TO_EXECUTE("Listen job ready to execute", "监听Job准备执行"),

    LISTEN_JOB_EXECUTE("Listen job execute", "监听Job处理"),

    LISTEN_JOB_SERVICE_STOP("Listen job service stop", "监听Job服务停止"),

    LISTEN_JOB_COMPLETED("Listen job completed", "监听Job处理完毕"),

    LISTEN_JOB_OVERTIME("Listen job overtime", "监听Job超时"),

    LISTEN_FAILED_TO_GET_RUNNING_JOB("Listen failed to get running job", "监听获取运行中Job失败"),

    LISTEN_REGISTER_RECEIVER("Listen register receiver", "监听接收器注册"),

    LISTEN_CLICK_TILE("Listen click tile", "监听磁贴点击"),

    LISTEN_DOCUMENTS_PROVIDER("Listen documents provider", "监听文件处理内容提供者"),

    LISTEN_CARD_TASK("Listen card task", "监听卡片任务"),

    /**
     * These four entries switch back to the three-text form, so Japanese mode shows their own
     * Japanese strings while the neighbouring two-text entries show converted Chinese.
     */
    LISTEN_GET_CONTENT_PROVIDER("Listen get content provider", "监听获取内容提供者", "リスニング取得コンテンツプロバイダ"),

    LISTEN_UPDATE_CONTENT_PROVIDER("Listen update content provider", "监听更新内容提供者", "更新コンテンツプロバイダのリスニング"),

    LISTEN_RETURN_CONTENT_PROVIDER("Listen return content provider", "监听返回内容提供者", "リスニングリターンコンテンツプロバイダ"),

    /**
     * In Japanese mode this prints its own Japanese text, whereas LISTEN_PROCESS_ACTIVE, whose
     * simplified text matches this one, prints converted traditional Chinese instead.
     */
    LISTEN_PROCESS_ACTIVITY("Listen process activity", "监听进程活动", "プロセスアクティビティに耳を傾ける"),

    /**
     * Two-text form again, running through ACTIVE_BINDER-free stretch up to WAS_KILLED; Japanese
     * mode shows converted Chinese for these.
     */
    LISTEN_BLUETOOTH_STATE_CHANGE("Listen bluetooth state change", "监听蓝牙状态更新"),

    START_HOOKING_ANDROID("Start hooking android!", "开始Hook安卓!"),

    START_HOOKING_SYSTEM_UI("Start hooking systemui!", "开始Hook系统界面!"),

    START_HOOKING_MIUI_HOME("Start hooking miui home!", "开始Hook MIUI桌面!"),

    ANDROID_HOOK_SUCCESS("Android Hook success", "安卓Hook成功"),

    SYSTEM_UI_HOOK_SUCCESS("SystemUI Hook success", "系统界面Hook成功"),

    MIUI_HOME_HOOK_SUCCESS("MiuiHome Hook success", "MIUI桌面Hook成功"),

    IS_EXECUTING_BROADCAST("is executing broadcast", "正在执行广播"),

    BROADCAST_IDLE_WAIT_CANCELED("broadcast idle wait canceled", "广播空闲，已停止等待"),

    BROADCAST_STATE_IDLE("broadcast state idle", "广播状态为空闲"),

    /**
     * The field name activityManagerService stays in Latin script in both texts, so it reads the
     * same in every language mode and the converters only touch the Chinese part.
     */
    ACTIVITY_MANAGE_SERVICE_IS_NULL("activityManagerService is null", "activityManagerService 为空"),

    SUPER_ACTIVITY_MANAGE_SERVICE_IS_NOT_FOUND("super activityManagerService is not found", "子 activityManagerService 未找到"),

    CALL_ISAPPFOREGROUND_METHOD_ERROR("call isAppForeground method error", "调用isAppForeground方法出错"),

    WAS_KILLED("was killed", "已杀死"),

    /**
     * Three-text entries from here through IS_BACKGROUND, each with its own Japanese string.
     */
    SOCKET_DESTROYED("socket destroyed", "进行断网操作", "ネットワーク切断操作を行う"),

    ALARM_REMOVED("alarm removed", "移除Alarm", "Alarmの削除"),

    CANCEL_JOB("cancel job", "取消Job", "Jobのキャンセル"),

    IS_FOREGROUND("is foreground", "进入前台", "前景に入る"),

    IS_BACKGROUND("is background", "进入后台", "背景に入る"),

    /**
     * Two-text entries resume here; IS_KEEPING_NOTIFICATION below is the only three-text entry in
     * this stretch up to BINDER_IDLE.
     */
    IS_LAST_FOREGROUND_APP_BEFORE_SCREEN_OFF("is last foreground app before screen off", "是息屏前的最后一个前台应用"),

    ROTATION_UNFREEZE("Rotation unfreeze", "轮番解冻"),

    INTERVAL_UNFREEZE("Interval unfreeze", "定时解冻"),

    IS_IN_FOREGROUND("is in foreground", "正在前台"),

    TOTAL_UNFREEZE_TIME("total unfreeze time", "解冻总耗时"),

    IS_PLAYING_AUDIO_AND_MEDIA("is playing audio and media", "正在播放音频和媒体"),

    IS_PLAYING_AUDIO("is playing audio", "正在播放音频"),

    IS_PLAYING_MEDIA("is playing media", "正在播放媒体"),

    /**
     * The single three-text entry among two-text neighbours, so in Japanese mode it is the only
     * one of this group printed in Japanese.
     */
    IS_KEEPING_NOTIFICATION("is keeping notification", "正在常驻通知", "通知中です"),

    IS_LOCATION("is location", "正在定位"),

    /**
     * The two-second figure is fixed wording in both texts and is not taken from any value in
     * code; changing a wait duration does not change this message.
     */
    THE_PROCESS_IS_PROCESSING_TRANSACTIONS_WAITING_2S("The process is processing transactions, waiting 2s.", "进程正在处理某些事务，等待两秒。"),

    BINDER_BUSY("binder busy", "binder繁忙"),

    BINDER_BUSY_WAITING_2S("binder busy, waiting 2s.", "binder繁忙，等待两秒。"),

    BINDER_IDLE_WAIT_CANCELED("binder idle wait canceled", "binder空闲，已停止等待"),

    BINDER_IDLE("binder idle", "binder空闲"),

    /**
     * Three-text entries from here through STOPPING_AUDIO.
     */
    SU_CONNECTED("su connected", "连接至超级管理员权限", "スーパー管理者権限への接続"),

    SU_DISCONNECTED("su disconnected", "从超级管理员权限断开连接", "スーパー管理者権限からの接続解除"),

    KILL("Kill", "杀死", "殺す"),

    TRY_KILL("Try kill", "尝试杀死", "殺してみる"),

    SU_EXECUTE("Root Mode", "提权模式", "Rootモード"),

    FREEZER_API_IS_NOT_SUPPORTED_IN_YOUR_ENVIRONMENT("Freezer API is not supported in your environment!", "API冻结模式不支持你的设备环境！", "API フリーズ モードはデバイス環境ではサポートされていません！"),

    FREEZE("freeze", "冻结", "凍結"),

    /**
     * UNFREEZE and THAW carry the same simplified and Japanese texts, as do TRY_UNFREEZE and
     * TRY_THAW, so outside English mode logs cannot tell these pairs apart.
     */
    UNFREEZE("unfreeze", "解冻", "解凍"),

    THAW("thaw", "解冻", "解凍"),

    THAW_PID("thaw pid", "解冻PID", "解凍PID"),

    TRY_FREEZE("try freeze", "尝试冻结", "凍らせてみる"),

    TRY_UNFREEZE("try unfreeze", "尝试解冻", "解凍してみる"),

    TRY_THAW("try thaw", "尝试解冻", "解凍してみる"),

    APP("App", "应用", "応用"),

    STOPPING_AUDIO("stopping audio", "停止音频", "音声を停止します"),

    /**
     * These three media phrases use the two-text form even though STOPPING_AUDIO just above has
     * Japanese; in Japanese mode they print converted Chinese.
     */
    PLAYING_AUDIO("playing audio", "播放音频"),

    STOPPING_MEDIA("stopping media", "停止媒体"),

    PLAYING_MEDIA("playing media", "播放媒体"),

    /**
     * Three-text entries resume and continue through BLOCK_APP_ALARM.
     */
    REMOVED_NOTIFICATION("removed notification", "移除通知", "通知を削除する"),

    ADDED_NOTIFICATION("added notification", "添加通知", "通知を追加"),

    REMOVED_WINDOW("removed window", "移除窗口", "ウィンドウを削除する"),

    CREATE_WINDOW("create window", "创建窗口", "ウィンドウの作成"),

    UNREGISTER_LOCATION_LISTENER("unregister location listener", "注销位置监听", "ログアウトロケーションリスナー"),

    REGISTER_LOCATION_LISTENER("register location listener", "注册位置监听", "レジスタ位置リスナ"),

    SHOW("Show", "显示", "表示"),

    HIDE("Hide", "隐藏", "非表示"),

    INPUTMETHOD("inputmethod", "输入法", "インプットメソッド"),

    SCREEN_OFF("Screen off", "息屏", "画面オフ"),

    SCREEN_ON("Screen on", "亮屏", "画面オン"),

    CLEAR_BROADCAST("clear broadcast", "清空广播", "クリアブロードキャスト"),

    FAILED_TO_SKIP_BROADCAST("Failed to skip broadcast", "跳过广播失败", "ブロードキャストをスキップできませんでした"),

    SKIP_BROADCAST("skip broadcast", "跳过广播", "放送をスキップ"),

    BLOCK_BROADCAST("block broadcast", "拦截广播", "放送禁止"),

    DELAY_BROADCAST("delay broadcast", "延迟广播", "放送を遅らせる"),

    RECOVERY_BROADCAST("recovery broadcast", "恢复广播", "復旧放送"),

    NOT_FOUND("not found", "未找到", "見つかりませんでした"),

    COMPACT("compact", "压缩", "圧縮"),

    SUCCESS("success", "成功", "成功"),

    FAILED("failed", "失败", "失敗"),

    BLOCK_APP_JOB("block app job", "拦截应用Job", "割込みアプリケーションJob"),

    BLOCK_APP_JOB_EXECUTE("block app job execute", "拦截应用Job处理", "インターセプトアプリケーションJob処理"),

    BLOCK_APP_ALARM("block app alarm", "拦截应用定时器", "アプリケーション・アラームの適用を防ぐ"),

    /**
     * Two-text pair; in Japanese mode both print the converted traditional Chinese of their
     * simplified text.
     */
    SYNC_RECEIVED_WHILE_FROZEN("sync binder received while frozen.", "冻结时收到同步Binder。"),

    ASYNC_RECEIVED_WHILE_FROZEN("async binder received while frozen.", "冻结时收到异步Binder。"),

    DEEP_DOZE_FAILED("deep doze failed", "深度doze失败", "深さdozeに失敗しました"),

    DEEP_DOZE_SUCCESS("deep doze success", "深度doze成功", "深さdozeに成功しました"),

    EXIT_DEEP_DOZE("exit deep doze", "退出深度doze", "深さdozeを終了"),

    MONITOR_NET("monitor net", "监视网络", "ネットワークを監視する"),

    CLEAR_MONITOR_NET("clear monitor net", "清空网络监视器", "ネットワークモニタをクリア"),

    WAKELOCK_RELEASED("wakelock released", "唤醒锁已释放", "ウェイクアップロックが解放されました"),

    RECEIVED_MILLET_SYNC_BINDER("received millet sync binder", "接收Millet同步Binder", "Millet から同期 Binder を受信します"),

    RECEIVED_SAMSUNG_SYNC_BINDER("received samsung sync binder", "接收三星同步Binder", "Samsung から同期 Binder を受信します"),

    RECEIVED_HANS_SYNC_BINDER("received hans sync binder", "接收Hans同步Binder", "Hans から同期 Binder を受信します"),

    RECEIVED_KERNEL_SYNC_BINDER("received kernel sync binder", "接收内核同步Binder", "カーネル同期Binderの受信"),

    RECEIVED_ANDROID_SYNC_BINDER("received android sync binder", "接收安卓原生同步Binder", "Android ネイティブ同期 Binder の受信"),

    /**
     * A two-text entry between three-text neighbours, so this one line of the binder group is not
     * in Japanese under mode 4.
     */
    ACTIVE_BINDER("active binder", "Binder活动"),

    RECEIVED_MILLET_SOCKET_DATA("received millet socket data", "接收Millet网络数据", "Milletネットワークデータの受信"),

    RECEIVED_SAMSUNG_SOCKET_DATA("received samsung socket data", "接收三星网络数据", "Samsungネットワークデータの受信"),

    RECEIVED_HANS_SOCKET_DATA("received hans socket data", "接收Hans网络数据", "Hansネットワークデータの受信"),

    RECEIVED_KERNEL_SOCKET_DATA("received kernel socket data", "接收内核网络数据", "カーネルネットワークデータの受信"),

    CREATE_SERVICE("create service", "创建服务", "サービスの作成"),

    PENDING_INTENT("pending intent", "待定意图", "保留中の意図"),

    PENDING_ACTIVITY("pending activity", "待定活动", "保留中のアクティビティ"),

    START_INTENT("start intent", "开始意图", "開始意図"),

    MEDIA_EVENT("media event", "媒体事件", "メディアイベント"),

    SEND_SIGNAL("send signal", "发送信号", "信号を送る"),

    FCM_PUSH("fcm push", "FCM推送", "FCM プッシュ"),

    MI_PUSH("mi push", "小米推送", "Xiaomi プッシュ"),

    MEIZU_PUSH("meizu push", "魅族推送", "Meizu プッシュ"),

    UNIFIED_PUSH("unified push", "Unified推送", "Unified プッシュ"),

    CUSTOM_BROADCAST("custom broadcast", "自定义广播", "カスタムブロードキャスト"),

    NOTIFICATION_CLICK("notification click", "点击通知", "クリック通知"),

    NOTIFICATION_ACTION_CLICK("notification action click", "点击活动通知", "アクションクリック通知"),

    /**
     * These four level labels each have their own Japanese text, so they localize in every mode.
     */
    ERROR("error", "错误", "間違い"),

    WARN("warn", "警告", "警告する"),

    INFO("info", "信息", "情報"),

    DEBUG("debug", "调试", "デバッグ"),

    /**
     * Two-text pair; the STANDBY_* labels fall back to converted Chinese in Japanese mode.
     */
    STANDBY_RARE("standby rare", "闲置状态设为待机"),

    STANDBY_ACTIVE("standby active", "闲置状态设为活动"),

    LOAD("load", "载入", "ロード"),

    MODIFY("Modify", "修改", "変更"),

    EXCEPTION("Exception", "异常", "異常な"),

    TRIM_MEMORY("Trim memory", "整理内存", "記憶を整理する"),

    PROCESSING_BROADCAST("Processing broadcast", "处理广播", "ブロードキャストの処理"),

    /**
     * Two-text pair; both fall back to converted Chinese in Japanese mode.
     */
    LOG_DEBUG("Log level is debug", "日志等级为调试"),

    LOG_INFO("Log level is info", "日志等级为信息"),

    CANNOT_FIND_PROCESS("Cannot find process...", "找不到进程...", "プロセスが見つかりません..."),

    ADD_PROCESS("Add process", "新增进程", "プロセスの追加"),

    REMOVE_PROCESS("Remove process", "移除进程", "プロセスの削除"),

    ADD_ZYGOTE_PROCESS("Add zygote process", "新增Zygote进程", "Zygoteプロセスの追加"),

    REMOVE_ZYGOTE_PROCESS("Remove zygote process", "移除Zygote进程", "Zygoteプロセスの削除"),

    /**
     * Two-text group of process states; in Japanese mode these print converted Chinese.
     */
    IS_DEAD("is dead", "已死"),

    IS_FROZEN("is frozen", "已冻结"),

    IS_NOT_FROZEN("is not frozen", "未冻结"),

    PROCESS_DIED_OR_NOT_SUPPORTED("process died or not supported", "进程死亡或者冻结方式不受支持", "プロセスが終了またはサポートされていない"),

    BLOCKED_ANR("anr issue occurred, blocked", "发生ANR, 已拦截", "ANR問題が発生し、ブロックされました"),

    /**
     * Two-text group through STOP_RECORDING; Japanese mode prints converted Chinese.
     */
    UPDATE_PROXY("update proxy", "更新代理"),

    UPDATE_DNS("update dns", "更新DNS"),

    UPDATE_PROCESS("update process", "更新进程"),

    IS_RECORDING("is recording", "正在录音"),

    STOP_RECORDING("stop recording", "停止录音"),

    MILLET_REPORT_SIGNAL("millet report signal", "Millet报告信号", "Millet レポートシグナル"),

    SAMSUNG_REPORT_SIGNAL("samsung report signal", "三星报告信号", "Samsung レポートシグナル"),

    HANS_REPORT_SIGNAL("hans report signal", "Hans报告信号", "Hans レポートシグナル"),

    KERNEL_REPORT_SIGNAL("kernel report signal", "内核报告信号", "カーネルレポート信号"),

    ANDROID_REPORT_SIGNAL("android report signal", "底层报告信号", "Android レポートシグナル"),

    DELAY("delay", "延时", "遅れ"),

    CONNECTED_VPN("connected vpn", "VPN已连接", "VPNが接続されています"),

    DISCONNECTED_VPN("disconnected vpn", "VPN已断连", "VPNが切断されました"),

    CONNECTED_TO_VPN("connected to vpn", "已连接至VPN", "VPNに接続済み"),


    /**
     * The Bluetooth phrases all supply Japanese text.
     */
    BLUETOOTH_DEVICE_IS_CONNECTED("bluetooth device is connected", "蓝牙设备已连接", "Bluetoothデバイスが接続されている"),

    CONNECTED_TO_BLUETOOTH_DEVICE("connected to bluetooth device", "已连接至蓝牙设备", "Bluetoothデバイスへの接続"),

    DISCONNECTED_FROM_BLUETOOTH_DEVICE("disconnected from bluetooth device", "与蓝牙设备断开连接", "Bluetoothデバイスから切断"),

    BLUETOOTH_TURNED_OFF("bluetooth turned off", "蓝牙已关闭", "Bluetoothがオフになっている"),

    /**
     * Two-text entry; in Japanese mode the result equals what mode 2 returns.
     */
    PROCESS("Process", "进程"),

    BINDER_EXCEPTION("binder exception", "binder异常", "binder異常"),

    YOUR_SYSTEM_MAYBE_IS_UNSUPPORTED_BINDER_LOGIC("Your system maybe is unsupported binder logic!", "你的系统也许不支持原生Binder逻辑！"),

    YOUR_SYSTEM_MAYBE_IS_SUPPORTED_BINDER("Your system maybe is supported binder...", "你的系统或许支持原生Binder逻辑，但是模块错误的判断为不支持..."),

    REMOVED_ACCESSIBILITY("removed accessibility", "关闭无障碍服务", "ユーザー補助の停止"),

    ADDED_ACCESSIBILITY("added accessibility", "开启无障碍服务", "ユーザー補助を開始"),

    USING_ACCESSIBILITY_SERVICE("using accessibility service", "正在调用无障碍服务", "ユーザー補助を呼び出しています"),

    BACKUP_END("data backup end", "数据备份结束", "データバックアップ終了"),

    START_BACKUP("start backup data", "开始备份数据", "データのバックアップを開始"),

    IN_BACKUP("in backup", "正在备份数据", "データのバックアップ"),

    RESET_APP_RECORD("reset app record", "重置应用记录", "アプリケーションレコードのリセット"),

    BLOCK_MIPUSH_BROADCAST("block mipush broadcast", "拦截MiPush广播", "MiPush放送をブロックする"),

    LISTEN_BINDER("Listen binder", "监听Binder", "Binderを聞く"),

    UPLOAD("Upload", "上传", "アップロード"),

    DOWNLOAD("Download", "下载", "ダウンロード"),

    TRYING_TO_CREATE_WINDOW("Trying to create window", "尝试创建窗口", "ウィンドウの作成を試みる"),

    /**
     * Two-text group of Re:Kernel messages; the name Re:Kernel stays in Latin script in every
     * language.
     */
    FAILED_TO_FIND_RE_KERNEL_UNIT("Failed to find re:kernel unit!", "找不到Re:Kernel Unit!"),

    FAILED_TO_CONNECT_RE_KERNEL_SERVER("Failed to connect re:kernel server!", "无法连接至Re:Kernel服务器!"),

    CONNECTED_TO_RE_KERNEL("Connected to Re:Kernel!", "已连接至Re:Kernel!"),

    RE_KERNEL_MODULE_NOT_INSTALL("It seems that you have not installed the Re:Kernel module!", "你似乎没有安装Re:Kernel模块!"),

    SUCCESSFULLY_RECEIVED_MESSAGE_FROM_RE_KERNEL("Successfully received message from Re:Kernel!", "成功接收到来自Re:Kernel的消息!"),

    CLICK_TILE("Click Tile", "点击磁贴", "タイルをクリック"),

    START_HOOKING_DOCUMENTS_UI("Start hooking documents ui", "开始Hook文件"),

    DOCUMENTS_UI_HOOK_SUCCESS("DocumentUI hook success", "Hook文件成功!"),

    DOCUMENTS_PROVIDER("Documents Provider", "文件更新", "ドキュメントの更新"),

    /**
     * Two-text group of path messages; Japanese mode prints converted Chinese.
     */
    UNABLE_TO_FIND_V1_FROZEN_PATH("Unable to find v1 frozen path!", "无法找到V1冻结路径!"),

    UNABLE_TO_FIND_V1_THAW_PATH("Unable to find v1 thaw path!", "无法找到V1解冻路径!"),

    /**
     * These texts end with a colon and a space in both languages, so a path concatenated after the
     * returned string reads as label then value; keep that trailing space when editing the
     * wording.
     */
    FOUND_V1_FROZEN_PATH("Found v1 frozen path: ", "找到V1冻结路径: "),

    FOUND_V1_THAW_PATH("Found v1 thaw path: ", "找到V1解冻路径: "),

    FOUND_V1_PATH("Found v1 path: ", "找到V1路径: "),

    FOUND_V2_PATH("Found v2 path: ", "找到V2路径: "),

    TYPE("type", "类别", "カテゴリ"),

    REQUEST_FROM("Request from", "请求来自", "要求元"),

    THREAD_UPDATED("thread updated", "线程更新", "スレッド更新"),

    EVENT_UPDATED("event updated", "事件更新", "イベント更新"),

    CONFIG_UPDATED("config updated", "配置更新", "構成の更新"),

    IT_SEEMS_THAT_YOU_HAVEN_T_INSTALLED_MILLET_CONFIG_FOR_YOUR_DEVICE("It seems that you haven't installed Millet Config for your device", "你似乎没有为你的设备安装Millet Config", "あなたはあなたのデバイスにMillet Configをインストールしていないようです"),

    GET_CONTENT_PROVIDER("Get content provider", "获取内容提供者", "コンテンツプロバイダの取得"),

    /**
     * Two-text pair; Japanese mode prints converted Chinese.
     */
    PROCESS_BEGIN("Process begin", "进程启动"),

    PROCESS_END("Process end", "进程结束"),

    UI_VISIBILITY("UI Visibility", "UI可见", "UIの可視"),

    SHORT_FGS_TIMEOUT("Short FGS Timeout", "短FGS超时", "ショートFGSタイムアウト"),

    RECEIVE_BROADCAST("Receive broadcast", "接收广播", "放送を受信する"),

    NOTIFY_BROADCAST("Notify broadcast", "通知广播", "通知放送"),

    NETWORK_UPDATE("Network update", "网络更新", "ネットワーク更新"),

    INTENT("Intent", "意图", "意図"),

    START_ACTIVITIES("Start activities", "多活动启动", "活動を開始する"),

    START_ACTIVITY("Start activity", "启动活动", "アクティビティの開始"),

    EXECUTE_BROADCAST("Execute broadcast", "执行广播", "ブロードキャストの実行"),

    START_SERVICE("Start service", "启动服务", "サービスの開始"),

    START_RECEIVER("Start receiver", "启动接收者", "受信機の起動"),

    FINISH_RECEIVER("Finish receiver", "接收者完毕", "受信機の完了"),

    BINDER_FREEZER_FAILURE("Binder freezer failure", "Binder冻结失败", "Binder凍結に失敗しました"),

    NEW_PENDING_TXNS("New pending TXNS", "新的待定TXNS", "新しいサスペンドTXNS"),

    OUTSTANDING_TXNS("Outstanding TXNS", "未偿还TXNS", "未償還TXNS"),

    JOB_COMPLETED("Job completed", "Job处理完毕", "Job処理完了"),

    JOB_PROCESSING("Job processing", "Job处理中", "Job処理中"),

    TRIGGER_TIMER("Trigger timer", "触发定时器", "トリガタイマ"),

    /**
     * Two-text entry, while the final constant below supplies Japanese.
     */
    ADD_TO_PENDING_TOP("Added to pending top", "添加至待定顶部应用列表"),

    IS_WHITELIST_PROCESS("is whitelist process", "是白名单进程", "ホワイトリストプロセスです"),

    /**
     * The lone semicolon ends the constant list; the trailing comma on the last constant is legal
     * Java, so new entries can be added above this line without touching it.
     */
    ;

    /**
     * Returned for any logLanguageMode value other than 1 to 4.
     */
    public final String englishText;
    /**
     * Source for both traditional fields; returned for mode 1.
     */
    public final String simplifiedText;
    /**
     * Converted at construction with ZhConverterUtil; returned for mode 2 and, for two-text
     * constants, also the value of japaneseText.
     */
    public final String traditionalText;
    /**
     * Converted with ZhTwConverterUtil, the Taiwan variant of the conversion; returned for mode 3.
     */
    public final String taiwanTraditionalText;
    /**
     * Returned for mode 4; holds either the given Japanese string or the same string as
     * traditionalText.
     */
    public final String japaneseText;

    /**
     * Runs once per three-text constant during enum initialization, so both conversions are paid
     * for when the enum is first loaded; an exception thrown by a converter here would surface as
     * a failure to initialize the whole enum.
     */
    LocalizedText(final String englishText, final String simplifiedText, final String japaneseText) {
        this.englishText = englishText;
        this.simplifiedText = simplifiedText;
        // The conversions read this.simplifiedText, which is why simplifiedText must be assigned
        // before these two lines.
        this.traditionalText = ZhConverterUtil.toTraditional(this.simplifiedText);
        this.taiwanTraditionalText = ZhTwConverterUtil.toTraditional(this.simplifiedText);
        this.japaneseText = japaneseText;
    }

    /**
     * Used by two-text constants; identical to the three-text constructor except for where
     * japaneseText comes from.
     */
    LocalizedText(final String englishText, final String simplifiedText) {
        this.englishText = englishText;
        this.simplifiedText = simplifiedText;
        this.traditionalText = ZhConverterUtil.toTraditional(this.simplifiedText);
        this.taiwanTraditionalText = ZhTwConverterUtil.toTraditional(this.simplifiedText);
        // Fallback for Japanese mode: PROCESS under mode 4 returns the converted traditional form
        // of its simplified text, exactly what mode 2 returns.
        this.japaneseText = this.traditionalText;
    }

    /**
     * Linear scan comparing exact, case-sensitive constant names; unlike valueOf, an unknown name
     * yields null instead of throwing. For example "FREEZE" returns FREEZE but "freeze" returns
     * null.
     */
    public static LocalizedText fromName(final String name) {
        // values() hands back a new array on each call, so every lookup allocates and may walk the
        // whole list before finding or missing a name.
        for (final var localizedText : LocalizedText.values()) {
            if (localizedText.name().equals(name)) {
                return localizedText;
            }
        }

        // Reached when no constant name matches, which includes a null argument because
        // equals(null) is false; callers must check for null before calling getLocalizedText.
        return null;
    }

    /**
     * The language setting is read on every call rather than cached, so a change to
     * logLanguageMode takes effect on the next message. GlobalVars.globalSettings is dereferenced
     * unconditionally, so it must be populated before any text is requested.
     */
    public final String getLocalizedText() {
        // Log language mode: 1 simplified, 2 traditional, 3 Taiwan traditional, 4 Japanese, otherwise English.
        final int logLanguageMode = GlobalVars.globalSettings.logLanguageMode;
        // The numeric setting is first mapped to LanguageMode so the field choice below is decided
        // by name; 0, 5 or -1 all hit default and yield ENGLISH.
        final LanguageMode languageMode = switch (logLanguageMode) {
            case 1 -> LanguageMode.SIMPLIFIED;
            case 2 -> LanguageMode.TRADITIONAL;
            case 3 -> LanguageMode.TAIWAN_TRADITIONAL;
            case 4 -> LanguageMode.JAPANESE;
            default -> LanguageMode.ENGLISH;
        };
        // Picks the stored field for the mode: under mode 4 FREEZE returns its Japanese text while
        // PROCESS returns its traditionalText. The default branch serves ENGLISH and any other
        // constant LanguageMode may have.
        return switch (languageMode) {
            case SIMPLIFIED -> this.simplifiedText;
            case TRADITIONAL -> this.traditionalText;
            case TAIWAN_TRADITIONAL -> this.taiwanTraditionalText;
            case JAPANESE -> this.japaneseText;
            default -> this.englishText;
        };
    }
}
