/*
 * Plain holder of a company's contact details (email, name, phone and URL), set and read through
 * paired accessors; clone uses Object.clone, giving a shallow copy that shares the immutable
 * String fields.
 */
package app.catalog.model;

public class CompanyInfo
  implements Cloneable
{
  private String email;
  private String name;
  private String tel;
  private String url;
  
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  public String getEmail()
  {
    return this.email;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getTel()
  {
    return this.tel;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public void setEmail(String email)
  {
    this.email = email;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setTel(String tel)
  {
    this.tel = tel;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
}
