/*
 * Turns bytes into Base64 text with its own alphabet table, three bytes to four characters.
 */
package wellario.util;

public class Base64Encoder {

	  private static final char[] alphabet =
	      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
	          .toCharArray();
	  // Standard Base64, with a space inserted after every 15 groups of four characters.
	  public static String encode(byte[] data) {
	    int start = 0;
	    int len = data.length;
	    StringBuffer buf = new StringBuffer(data.length * 3 / 2);
	    int end = len - 3;
	    int i = start;
	    int n = 0;
	    while (i <= end) {
	      // The & 0x0ff strips sign extension from negative bytes, and three bytes form one 24-bit
	      // value. Example: "Man" gives 0x4D616E, read as four 6-bit indexes that yield TWFu.
	      int d = ((((int) data[i]) & 0x0ff) << 16) |
	              ((((int) data[i + 1]) & 0x0ff) << 8) |
	              (((int) data[i + 2]) & 0x0ff);
	      buf.append(alphabet[(d >> 18) & 0x3f]);
	      buf.append(alphabet[(d >> 12) & 0x3f]);
	      buf.append(alphabet[(d >> 6) & 0x3f]);
	      buf.append(alphabet[d & 0x3f]);
	      i += 3;
	      if (n++ >= 14) {
	        n = 0;
	        buf.append(" ");
	      }
	    }
	    // Two leftover bytes give three characters and one '=', and one leftover byte gives two
	    // characters and '=='. Empty input skips every branch and yields "".
	    if (i == start + len - 2) {
	      int d = ((((int) data[i]) & 0x0ff) << 16) |
	          ((((int) data[i + 1]) & 255) << 8);
	      buf.append(alphabet[(d >> 18) & 0x3f]);
	      buf.append(alphabet[(d >> 12) & 0x3f]);
	      buf.append(alphabet[(d >> 6) & 0x3f]);
	      buf.append("=");
	    } else if (i == start + len - 1) {
	      int d = (((int) data[i]) & 0x0ff) << 16;
	      buf.append(alphabet[(d >> 18) & 0x3f]);
	      buf.append(alphabet[(d >> 12) & 0x3f]);
	      buf.append("==");
	    }
	    return buf.toString();
	  }
}
