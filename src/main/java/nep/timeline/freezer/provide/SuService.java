/*
 * Android Service whose onBind returns a newly created app.service.SuService binder on every call.
 */
package nep.timeline.freezer.provide;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SuService extends Service {

  @Override
  public final IBinder onBind(Intent intent) {
    return new app.service.SuService();
  }

}
