/*
 * Describes one catalog entry by category, id, path, title and a subtitle flag; Catalog matches
 * its path in findData and adds it to the path tree. clone is a shallow Object.clone copy.
 */
package app.catalog.model;

public class ContentItem
  implements Cloneable
{
  private String category;
  private String id;
  private String path;
  private boolean subtitle;
  private String title;
  
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  public String getCategory()
  {
    return this.category;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getPath()
  {
    return this.path;
  }
  
  /**
   * Exposes the flag as 1 for true and 0 for false rather than as a boolean.
   */
  public int getSubtitle()
  {
    return subtitle==true?1:0;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public void setCategory(String category)
  {
    this.category = category;
  }
  
  public void setID(String id)
  {
    this.id = id;
  }
  
  public void setPath(String path)
  {
    this.path = path;
  }
  
  public void setSubtitle(boolean subtitle)
  {
    this.subtitle = subtitle;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
}
