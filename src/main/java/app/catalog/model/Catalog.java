/*
 * Holds a catalog's descriptive fields and its content items, and builds a PathTree from the
 * items' paths so callers can browse children and leaves by path. The tree exists only after
 * setRootPath runs while datas is set, so setDatas must be called first; getChilds and getLeafs
 * called before that find a null tree.
 */
package app.catalog.model;

import app.player.common.tree.PathTree;
import app.player.common.tree.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

public class Catalog
{
  private CompanyInfo company;
  /**
   * Content items, in the order findData scans them. The list is shared by reference with callers
   * of setDatas and getDatas.
   */
  private ArrayList<ContentItem> datas;
  private String indexHash;
  private Logo logo;
  private boolean onceCertified;
  private boolean refundable;
  private String rootPath;
  private String storageTitle;
  private String url;
  /**
   * Built by setRootPath from rootPath and every item path; it is not rebuilt when datas changes
   * later.
   */
  private PathTree tree;
  
  public Catalog()
  {
    
  }
  
  /**
   * Returns the first item, in list order, whose path occurs anywhere inside the given path, or
   * null if none does; with items "a" then "a/b", the path "a/b/c" matches "a".
   */
  public ContentItem findData(String path)
  {
    if (this.datas.isEmpty()) {
      return null;
    }
    Iterator iterator = this.datas.iterator();
    while (iterator.hasNext())
    {
      ContentItem item = (ContentItem)iterator.next();
      if (path.contains(item.getPath())) {
        return item;
      }
    }
    return null;
  }
  
  public ArrayList<TreeNode> getChilds(String path)
  {
    return this.tree.getChilds(path);
  }
  
  public CompanyInfo getCompany()
  {
    return this.company;
  }
  
  public int getDataCount()
  {
    return this.datas.size();
  }
  
  public ArrayList<ContentItem> getDatas()
  {
    return this.datas;
  }
  
  public String getIndexHash()
  {
    return this.indexHash;
  }
  
  public ArrayList<TreeNode> getLeafs(String path)
  {
    return this.tree.getLeafs(path);
  }
  
  public Logo getLogo()
  {
    return this.logo;
  }
  
  public boolean getOnceCertified()
  {
    return this.onceCertified;
  }
  
  public String getRootPath()
  {
    return this.rootPath;
  }
  
  public String getStorageTitle()
  {
    return this.storageTitle;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  public boolean isRefundable()
  {
    return this.refundable;
  }
  
  public void setDatas(ArrayList<ContentItem> datas)
  {
    this.datas = datas;
  }
  
  /**
   * Stored in upper case, so a null argument throws NullPointerException.
   */
  public void setIndexHash(String indexHash)
  {
    this.indexHash = indexHash.toUpperCase();
  }
  
  public void setRootPath(String rootPath)
  {
    this.rootPath = rootPath;
    if (this.datas != null)
    {
      // Rebuild the path tree from the paths of all items
      this.tree = new PathTree(new TreeNode(this.rootPath, this.rootPath));
      Iterator iterator = this.datas.iterator();
      while (iterator.hasNext()) {
        this.tree.addElement(((ContentItem)iterator.next()).getPath());
      }
      this.tree.printTree();
    }
  }
}
