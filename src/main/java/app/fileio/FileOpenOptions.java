/*
 * Holds shared constant option arrays for NIO file calls: create-or-truncate for writing, and
 * empty open and link option arrays for calls that need no options.
 */
package app.fileio;

import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.StandardOpenOption;

public abstract class FileOpenOptions {

  public final static OpenOption[] WRITE_OPTIONS =
      new OpenOption[]{StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING};


  public final static OpenOption[] NO_OPEN_OPTIONS = new OpenOption[0];

  public final static LinkOption[] NO_LINK_OPTIONS = new LinkOption[0];

  static {
    StandardOpenOption appendOption = StandardOpenOption.APPEND;
    LinkOption noFollowOption = LinkOption.NOFOLLOW_LINKS;
  }
}
