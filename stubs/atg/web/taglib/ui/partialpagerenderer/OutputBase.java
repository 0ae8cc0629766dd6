// Stand-in in stubs/ for outside code that this project does not have; see the README.

package atg.web.taglib.ui.partialpagerenderer;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Stand-in for the partial page renderer's output helper. It marks a fragment of the answer with
 * the id of the page element whose content the fragment replaces. The tree table script finds
 * each fragment between these marks.
 */
public class OutputBase
{
  /**
   * Writes the mark that opens the fragment for the element pId. The flag changes nothing here.
   */
  public static void writeStartTag(JspWriter pWriter, String pId, boolean pFlag)
    throws IOException
  {
    pWriter.print("<!--ppr:" + pId + "-->");
  }

  /**
   * Writes the mark that closes the current fragment.
   */
  public static void writeEndTag(JspWriter pWriter)
    throws IOException
  {
    pWriter.print("<!--/ppr-->");
  }
}
