/*
 * Locates freezer control paths on disk and writes freeze states into them. Detection results live
 * in the public static fields below, so detectV2Layout, detectV1Paths and findV1FrozenAndThawRoots
 * fill them and later calls reuse what is already set. writeFreezerState depends on foundV2Root
 * having been set first by detectV2Layout. The shell flag passed to each method chooses between
 * FontFileStream or StringDecoder streams and plain java.io for most file access, and between a
 * shell command and a direct call when signalling.
 */
package app.freezer;

import app.fragment.StringBuilderHelper;

import app.text.StringBuilders;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import nep.timeline.freezer.GlobalVars;

import state.ProcessState;

import app.log.LocalizedText;

import app.log.Logger;

import app.binder.freeze.HookResults;

import app.applist.FreezeMode;


import strings.StringDecoder;

import app.io.FontFileStream;

import shell.ShellCommand;

/** this class handles the detection of freezer paths and writes freezer states */
public abstract class FrozenPathFinder {

  /**
   * These suffixes are appended to each candidate root when probing; the V1 frozen suffix is also
   * part of the V2 frozen test.
   */
  public static final String v1FrozenSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String v1ThawSuffixAlt = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String v1ThawSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String v2ThawSuffixA = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String v2ThawSuffixB = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String v2FrozenSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
  public static final String[] candidateRoots = new String[]{};
  /**
   * Null until detectV2Layout matches a root; false means the frozen layout matched and true the
   * thaw layout, and any non-null value makes later detection calls return at once.
   */
  public static Boolean v2Thawed = null;
  /**
   * The root that writeFreezerState builds its paths on; null until V2 detection succeeds.
   */
  public static String foundV2Root = null;
  public static final String[] v1Roots = new String[]{};
  public static String v1FrozenPath = null;
  public static String v1ThawPath = null;

  /**
   * Set by findV1FrozenAndThawRoots to the last matching directory found under the mount points;
   * stays null when none matched.
   */
  public static String v1FrozenRoot = null;

  public static String v1ThawRoot = null;

  /**
   * Walks the tree under theFreezerPath depth first and returns, for each subdirectory whose name
   * file holds text equal to theName after trimming, that directory path plus a decoded suffix. A
   * directory's own match is added before its descendants' results, so results come in
   * parent-before-children order.
   */
  public static ArrayList<String> findMatchingPaths(String theFreezerPath, String theName, boolean theEnableShell) {
    ArrayList<String> theResults = new ArrayList<>();

    // Get all subdirectories
    File[] theDirs = theEnableShell? FontFileStream.getFile(theFreezerPath).listChildren(): new File(theFreezerPath).listFiles();

    // A null listing becomes an empty list, which ends the recursion on that branch; only
    // directories are kept.
    List<String> theDirList = theDirs == null? Collections.emptyList(): Arrays.stream(theDirs)
        .filter(File::isDirectory)
        .map(File::getAbsolutePath)
        .collect(Collectors.toList());

    // Iterate / recurse through the directories
    Iterator<String> theDirIte = theDirList.iterator();
    while (theDirIte.hasNext()) {
      String value = theDirIte.next();
      StringBuilder theUIDPath = StringBuilders.of(value);
      String theNamePath = StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, theUIDPath);
      // Directories without the name file are not matched but are still searched below, since the
      // recursive call runs either way.
      if (pathExists(theNamePath, theEnableShell)) {
        if (Objects.equals(HookResults.readFileContent(theNamePath, theEnableShell).trim(), theName)) {
          theResults.add(StringBuilders.of(value).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
        }
      }
      theResults.addAll(findMatchingPaths(value, theName, theEnableShell)); // Recursively call for subdirectories
    }

    return theResults;
  }

  /**
   * Detects the V2 freezer path.
   *
   * @param theEnableShell Should commands be run through a shell
   */
  public static synchronized void detectV2Layout(boolean theEnableShell) {
    // If no root matched on an earlier call, v2Thawed is still null and every root is probed
    // again.
    if (v2Thawed != null) {
      return;
    }
    // Roots are tried in array order, and the first root that fits either layout ends the loop.
    for (String aRoot : candidateRoots) {
      // the process state decides which layout is probed first
      if (AppOpsChecker.getPreferredV2Mode() == ProcessState.AUTO) {
        // The frozen layout needs both files to exist, while either thaw suffix alone is enough
        // for the thaw layout.
        if (pathExists(aRoot + v1FrozenSuffix, theEnableShell) && pathExists(aRoot + v2FrozenSuffix, theEnableShell)) {
          v2Thawed = false;
          foundV2Root = aRoot;
          GlobalVars.freezeMode = FreezeMode.V2_FROZEN;
          Logger.info(LocalizedText.FOUND_V2_PATH.getLocalizedText() + (foundV2Root + " ") + LocalizedText.TYPE.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
          break;
        }
        if (pathExists(aRoot + v2ThawSuffixA, theEnableShell) || pathExists(aRoot + v2ThawSuffixB, theEnableShell)) {
          v2Thawed = true;
          foundV2Root = aRoot;
          GlobalVars.freezeMode = FreezeMode.V2_THAWED;
          Logger.info(LocalizedText.FOUND_V2_PATH.getLocalizedText() + (foundV2Root + " ") + LocalizedText.TYPE.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
          break;
        }
      } else {
        // The same two tests in the reverse order, so a root that fits both layouts is reported as
        // thawed here but as frozen under AUTO.
        if (pathExists(aRoot + v2ThawSuffixA, theEnableShell) || pathExists(aRoot + v2ThawSuffixB, theEnableShell)) {
          v2Thawed = true;
          foundV2Root = aRoot;
          GlobalVars.freezeMode = FreezeMode.V2_THAWED;
          Logger.info(LocalizedText.FOUND_V2_PATH.getLocalizedText() + (foundV2Root + " ") + LocalizedText.TYPE.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
          break;
        }
        if (pathExists(aRoot + v1FrozenSuffix, theEnableShell) && pathExists(aRoot + v2FrozenSuffix, theEnableShell)) {
          v2Thawed = false;
          foundV2Root = aRoot;
          GlobalVars.freezeMode = FreezeMode.V2_FROZEN;
          Logger.info(LocalizedText.FOUND_V2_PATH.getLocalizedText() + (foundV2Root + " ") + LocalizedText.TYPE.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
          break;
        }
      }
    }
  }

  /**
   * Detects the V1 freezer paths.
   *
   * @param theEnableShell Should commands be run through a shell
   */
  public static synchronized void detectV1Paths(boolean theEnableShell) {
    // Returns only when both paths are known; if one is still null, all roots are searched again
    // and an already-found path is kept.
    if (v1ThawPath != null && v1FrozenPath != null) {
      return;
    }
    for (String aRoot : v1Roots) {
      if (v1FrozenPath == null) {
        if (pathExists(aRoot + v1FrozenSuffix, theEnableShell)) {
          v1FrozenPath = aRoot + v1FrozenSuffix;
          GlobalVars.freezeMode = FreezeMode.V1;
          Logger.info(LocalizedText.FOUND_V1_FROZEN_PATH.getLocalizedText() + v1FrozenPath);
        }
      }
      if (v1ThawPath == null) {
        if (pathExists(aRoot + v1ThawSuffix, theEnableShell)) {
          v1ThawPath = aRoot + v1ThawSuffix;
          GlobalVars.freezeMode = FreezeMode.V1;
          Logger.info(LocalizedText.FOUND_V1_THAW_PATH.getLocalizedText() + v1ThawPath);
        }
        // Checked even when the primary thaw suffix just matched in this root, so when both exist
        // the alternate path wins; once set, later roots are not examined for thaw.
        if (pathExists(aRoot + v1ThawSuffixAlt, theEnableShell)) {
          v1ThawPath = aRoot + v1ThawSuffixAlt;
          GlobalVars.freezeMode = FreezeMode.V1;
          Logger.info(LocalizedText.FOUND_V1_THAW_PATH.getLocalizedText() + v1ThawPath);
        }
      }
    }
  }
  /**
   * Finds the V1 frozen and thaw roots by searching the matching mount points.
   *
   * @param theEnableShell Should commands be run through a shell
   */
  public static void findV1FrozenAndThawRoots(boolean theEnableShell) {
    ArrayList<String> aCGroupPaths = new ArrayList<>();
    // Reads a decoded file, one entry per line, and keeps field 1 of each line whose field 3 ends
    // with a decoded marker, so every line must split into at least four fields.
    String[] theCmdOuts = HookResults.readFileContent(StringDecoder.decode(new byte[]{}, new byte[]{}), theEnableShell).split("\n");
    for (String aOutput : theCmdOuts) {
      String[] pathMounts = aOutput.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
      if (pathMounts[3].endsWith(StringDecoder.decode(new byte[]{}, new byte[]{})))
        aCGroupPaths.add(pathMounts[1]);
    }

    for (String aCGroupPath : aCGroupPaths) {
      // Mount points are searched in order until a root is found, and each mount point searched
      // without a match logs an error, so several errors can come before a success.
      if (v1FrozenRoot == null) {
        ArrayList<String> theResults = findMatchingPaths(aCGroupPath, StringDecoder.decode(new byte[]{}, new byte[]{}), theEnableShell);
        if (theResults.isEmpty()) {
          v1FrozenRoot = null;
          Logger.error(LocalizedText.UNABLE_TO_FIND_V1_FROZEN_PATH.getLocalizedText());
        } else {
          // The last result is the one found latest in the parent-before-children order, for
          // example a nested match rather than its matching ancestor.
          v1FrozenRoot = theResults.get((theResults.size() - 1));
          GlobalVars.freezeMode = FreezeMode.V1;
          Logger.info(LocalizedText.FOUND_V1_FROZEN_PATH.getLocalizedText() + v1FrozenRoot);
        }
      }
      if (v1ThawRoot == null) {
        ArrayList<String> theResults = findMatchingPaths(aCGroupPath, StringDecoder.decode(new byte[]{}, new byte[]{}), theEnableShell);
        if (theResults.isEmpty()) {
          v1ThawRoot = null;
          Logger.error(LocalizedText.UNABLE_TO_FIND_V1_THAW_PATH.getLocalizedText());
        } else {
          v1ThawRoot = theResults.get((theResults.size() - 1));
          GlobalVars.freezeMode = FreezeMode.V1;
          Logger.info(LocalizedText.FOUND_V1_THAW_PATH.getLocalizedText() + v1ThawRoot);
        }
      }
    }
  }

  public static boolean pathExists(String theString, boolean theEnableShell) {
    return theEnableShell ? FontFileStream.getFile(theString).exists() : new File(theString).exists();
  }


  /**
   * Sends a signal to a process, through a shell command or directly.
   */
  public static void signalProcess(int theSignal, int thePid, boolean theEnableShell) {
    // The shell command is a decoded prefix followed by the signal number, a space and the pid;
    // output and error lists are set to null before it runs.
    if (theEnableShell) {
      String[] theCmds = {StringDecoder.decode(new byte[]{}, new byte[]{}) + theSignal + " " + thePid};
      ShellCommand theCmdShell = new ShellCommand();
      theCmdShell.errList = theCmdShell.outList = null;
      theCmdShell.setCommands(theCmds);
      theCmdShell.execute();
    } else {
      // The direct call takes the pid first and the signal second, the reverse of this method's
      // parameter order.
      android.os.Process.sendSignal(thePid, theSignal);
    }
  }

  /**
   * Writes 1 or 0 into the state file built under the V2 freezer root.
   */
  public static void writeFreezerState(int thePid, int theUID, boolean theEnableShell, boolean isFrozen) throws FileNotFoundException {
    StringBuilder aPath = new StringBuilder();
    // Appending a null String writes the text null, so detectV2Layout must have set foundV2Root
    // before this is called.
    aPath.append(foundV2Root);
    // The path is the root, then a decoded segment with the UID, then one with the pid, then the
    // decoded file name added below.
    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, aPath, theUID);
    StringBuilderHelper.appendBytesAndInt(new byte[]{}, new byte[]{}, aPath, thePid);
    aPath.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
    String finalPath = aPath.toString();
    // Frozen writes 1 and thawed writes 0.
    writeIntToFile(isFrozen ? 1 : 0, finalPath, theEnableShell);
  }

  public static void writeIntToFile(int theValue, String theFilePath, boolean theEnableShell) throws FileNotFoundException {
    // The first attempt writes the decimal text of theValue, e.g. 1 becomes the single byte '1';
    // any exception, not only a missing file, leads to the recovery path below.
    try {
      try (OutputStream anOutputStream = new BufferedOutputStream(theEnableShell? StringDecoder.openOutputStream(theFilePath): new FileOutputStream(theFilePath))) {
        try (DataOutputStream aDataOutputStream = new DataOutputStream(anOutputStream)) {
          aDataOutputStream.writeBytes(Integer.toString(theValue));
          aDataOutputStream.flush();
        }
      }
    } catch (Exception e) {
      // create the missing parent directories and the file, then write the value as text
      String aPathSoFar = "";
      // Cuts the path at its last decoded separator to get the parent directory, then splits that
      // into components; empty components, such as one before a leading separator, are skipped.
      String filePathStripped = theFilePath.substring(0, theFilePath.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})));
      String[] totalTree = filePathStripped.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
      for (String s : totalTree) {
        if (!s.isEmpty()) {
          // Directories are created one level at a time with java.io.File whatever the shell flag
          // is, and a failed mkdir ends the method with FileNotFoundException.
          aPathSoFar = StringBuilders.of(aPathSoFar).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(s).toString();
          File fileTree = new File(aPathSoFar);
          if (!fileTree.exists()) {
            if (!fileTree.mkdir())
              throw new FileNotFoundException();
          }
        }
      }
      File theFile = new File(theFilePath);
      if (!theFile.exists()) {
        try {
          // createNewFile returning false and createNewFile throwing both end up as
          // FileNotFoundException.
          if (!theFile.createNewFile())
            throw new FileNotFoundException();
        } catch (Exception ignore) {
          throw new FileNotFoundException();
        }
      }

      // The retry writes the same decimal text, and a failure here goes to the caller.
      try (PrintWriter out = theEnableShell ? new PrintWriter(StringDecoder.openOutputStream(theFilePath)): new PrintWriter(theFilePath)) {
        out.write(Integer.toString(theValue));
        out.flush();
      }
    }
  }

}
