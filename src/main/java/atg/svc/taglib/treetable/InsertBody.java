package atg.svc.taglib.treetable;

import atg.svc.ui.treetable.ExpressionLanguageDefinition;

/**
 * Implemented by body tags so a nested body tag can find its enclosing body and attach its own
 * definition to it.
 */
public interface InsertBody
{
  public static String CLASS_VERSION = "$Id: //application/service/version/11.2/framework/UI/src/taglibs/svc-uiTaglib/classes/atg/svc/taglib/treetable/InsertBody.java#3 $$Change: 1174351 $";

  /**
   * Get the expression language definition.
   * @return a ExpressionLanguageDefinition object
   */
  public ExpressionLanguageDefinition getExpressionLanguageDefinition();
}
