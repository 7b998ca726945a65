/*
 * Holds a logo's horizontal and vertical alignment strings behind underscore-named accessors;
 * clone makes a shallow Object.clone copy.
 */
package app.catalog.model;

public class Logo
  implements Cloneable
{
  private String horzAlign;
  private String vertAlign;
  
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  public String getHorz_align()
  {
    return this.horzAlign;
  }
  
  public String getVert_align()
  {
    return this.vertAlign;
  }
  
  public void setHorz_align(String horzAlign)
  {
    this.horzAlign = horzAlign;
  }
  
  public void setVert_align(String vertAlign)
  {
    this.vertAlign = vertAlign;
  }
}
