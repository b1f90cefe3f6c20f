package ixrano.platform6.eformbpms.view.converter;

/**
 * 组件转换生成的dom与js片段
 */

public class H5Component {
  // 组件起始标签的dom
  private String startTagDom;
  /**
   * Markup placed outside the body, collected into the page's blockdom section.
   */
  private String blockDom;
  // 组件结束标签的dom
  private String endTagDom;
  /**
   * Script declared at top level of the generated page script.
   */
  private String jsdeclare;
  /**
   * Script run inside the document-ready handler.
   */
  private String jsInit;
  /**
   * @return the endTagDom
   */
  public String getEndTagDom() {
    return endTagDom;
  }
  /**
   * @param endTagDom the endTagDom to set
   */
  public void setEndTagDom(String endTagDom) {
    this.endTagDom = endTagDom;
  }
  /**
   * @return the jsdeclare
   */
  public String getJsdeclare() {
    return jsdeclare;
  }
  /**
   * @param jsdeclare the jsdeclare to set
   */
  public void setJsdeclare(String jsdeclare) {
    this.jsdeclare = jsdeclare;
  }
  /**
   * @return the jsInit
   */
  public String getJsInit() {
    return jsInit;
  }
  /**
   * @param jsInit the jsInit to set
   */
  public void setJsInit(String jsInit) {
    this.jsInit = jsInit;
  }
  /**
   * @return the startTagDom
   */
  public String getStartTagDom() {
    return startTagDom;
  }
  /**
   * @param startTagDom the startTagDom to set
   */
  public void setStartTagDom(String startTagDom) {
    this.startTagDom = startTagDom;
  }
  /**
   * @return the blockDom
   */
  public String getBlockDom() {
    return blockDom;
  }
  /**
   * @param blockDom the blockDom to set
   */
  public void setBlockDom(String blockDom) {
    this.blockDom = blockDom;
  }
  

}
