/*
 * Mutable settings holder with public fields and no logic, so unset values keep Java defaults
 * (false or 0). WindowTask reads compatibleMode to choose between updating all packages sharing a
 * uid and updating one matched package.
 */
package nep.timeline.freezer.core.configs.settings;

import java.util.HashSet;
import java.util.Set;

public class GlobalSettings {

  public int     binderMode;
  public int     getProviderProcessingMode;
  public int     netlinkUnit;
  public boolean absoluteFreeze;
  public boolean foregroundLastAppWhenScreenOff;
  public int     rotationUnfreezeDelay;
  public boolean suExecute;

  public boolean debugMode;           //调试模式
  public boolean compatibleMode;           // 兼容模式
  public boolean proMode;
  public int logLevelMode;
  public boolean accessibilityCheck;
  public boolean disableDoze;
  public boolean ignorePushBroadcasts;
  public boolean computeOOM;      // 计算Oom值
  /**
   * The only field with an initializer: it starts as an empty mutable HashSet, so it is not null
   * unless something assigns it.
   */
  public Set<String> allowBroadcastIntents = new HashSet<>();
  public boolean backgroundIntent;
  public int freezerMode;
  public int freezeMethod;
  public int logPrintMode;
  public boolean disableForceTotalFreeze; // 禁用强制完全冻结
  public boolean disableDontKill;
  public boolean disableCommandInject; // 禁用命令注入
  public boolean ignoreXposedModule;
  public int preferV2Mode;
  public int compactMode;
  public boolean binderFreeze;
  public boolean trimMemoryUnfreeze;

  public boolean increaseThawingFrequency;
  public boolean rotationUnfreeze;
  public int logLanguageMode;
  public boolean bootFreeze;
  public int batteryOptControlMode;
  public boolean useFreezerMemoryManagement;

}
