/*
 * Starts each tag with no enclosing tag set and expects a TagNestingException whose message is
 * that tag's nesting key.
 */
package atg.svc.taglib.treetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import atg.svc.taglib.treetable.exception.TagNestingException;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

/**
 * A tag outside the tag it needs fails with its nesting message, before it writes anything.
 */
public class TagNestingTest
{
  @Test
  public void tagsOutsideTheTagTheyNeedFail()
    throws Exception
  {
    assertFails(new FieldTag(), FieldTag.KEY_FIELD_TAG_NESTING_EXCEPTION);
    assertFails(new BodyTag(), BodyTag.KEY_BODY_TAG_NESTING_EXCEPTION);
    assertFails(new CheckBoxTag(), CheckBoxTag.KEY_CHECK_BOX_TAG_NESTING_EXCEPTION);
    // PagingButtonTag reports the shared clickable-tag key from AbstractClickableTag.
    assertFails(new PagingButtonTag(), AbstractClickableTag.KEY_CLICKABLE_TAG_NESTING_EXCEPTION);
  }

  void assertFails(Tag pTag, String pMessage)
    throws Exception
  {
    try {
      pTag.doStartTag();
      // fail throws an AssertionError, which the catch below lets through, so a tag that starts
      // fails the test.
      fail(pTag.getClass().getSimpleName() + " started outside its enclosing tag");
    }
    catch (TagNestingException ex) {
      assertEquals(pMessage, ex.getMessage());
    }
  }
}
