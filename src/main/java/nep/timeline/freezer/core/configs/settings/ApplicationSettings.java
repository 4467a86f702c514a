/*
 * Holds the per-app settings that the helpers in StringDecoder look up, with keys built by
 * AppUtils.appendIndex from a user id and a package or process name. Each Set field is an on/off
 * list: a key is present when the option is on for that app. Each Map field stores a number per
 * key instead.
 */
package nep.timeline.freezer.core.configs.settings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ApplicationSettings {

  public Set<String> whiteApps = new HashSet<>();
  public Set<String> blackSystemApps = new HashSet<>();
  public Set<String> absoluteApps = new HashSet<>();
  public Set<String> socketApps = new HashSet<>();
  public Set<String> netReceiveApps = new HashSet<>();
  public Set<String> networkCheckApps = new HashSet<>();
  public Set<String> idleApps = new HashSet<>();
  public Set<String> intervalUnfreezeApps = new HashSet<>();
  public Set<String> backgroundIntentApps = new HashSet<>();
  public Set<String> notificationKeepApps = new HashSet<>();
  public Set<String> ignoreRecordingApps = new HashSet<>();
  public Set<String> bluetoothCheckApps = new HashSet<>();
  public Set<String> ignoreBinderApps = new HashSet<>();
  public Set<String> binderFreezeApps = new HashSet<>();
  /**
   * The two process lists are keyed by process name rather than package name, as isWhiteProcess
   * looks them up.
   */
  public Set<String> killProcessList = new HashSet<>();
  public Set<String> whiteProcessList = new HashSet<>();

  public Map<String, Integer> foregroundCheckApps = new HashMap<>();
  public Map<String, Integer> backgroundPlayCheckApps = new HashMap<>();
  /**
   * Holds a ResultStatus index per key; getLocationCheckMode reads an absent or out-of-range value
   * as NONE.
   */
  public Map<String, Integer> locationCheckApps = new HashMap<>();
  public Map<String, Integer> oomPriorityApps = new HashMap<>();

}
