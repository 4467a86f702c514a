/*
 * Receives connect and disconnect callbacks for the SU service and keeps the shared static
 * HookResults.suInterface in step with them. The reference is set from the binder on connect and
 * cleared to null on disconnect, so any reader must expect null both before the first connection
 * and after a drop.
 */
package app.binder.freeze;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log.LocalizedText;
import app.log.Logger;
import nep.timeline.freezer.binders.SuInterface;

/**
 * SU服务连接回调
 *
 * <p>在连接建立或断开时更新保存的SU接口引用。</p>
 */
public final class SuServiceConnection implements ServiceConnection {

    /**
     * 服务连接成功回调
     *
     * <p>在SU服务连接成功时调用。</p>
     *
     * @param name 组件名称
     * @param service 服务绑定器
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // 将绑定器转换为SU接口并存储
        HookResults.suInterface = SuInterface.Stub.asInterface(service);
        // The info line is written only after the reference is stored.
        Logger.info(LocalizedText.SU_CONNECTED.getLocalizedText());
    }

    /**
     * 服务连接断开回调
     *
     * <p>在SU服务断开连接时调用。</p>
     *
     * @param name 组件名称
     */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // 清空SU接口引用
        HookResults.suInterface = null;
        // Disconnect is logged as a warning, since the SU interface is unusable until the service
        // reconnects.
        Logger.warn(LocalizedText.SU_DISCONNECTED.getLocalizedText());
    }
}
