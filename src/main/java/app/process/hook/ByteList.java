/*
 * An ArrayList of byte arrays whose constructor sets its starting capacity.
 */
package app.process.hook;

import java.util.ArrayList;

public final class ByteList extends ArrayList<byte[]> {

   public ByteList(int size) {
      super(size);
   }
}
