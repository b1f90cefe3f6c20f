/*
 * Declares how form designer HTML is parsed with jsoup and turned into layout, sub-table and
 * control structures. Most operations come in pairs of the same name: one variant takes raw HTML
 * as a String, the other takes an already parsed jsoup Document or Element. Two XML libraries meet
 * here. parseLayout and recursiveLayout take a dom4j Element for the table row, while the subdata,
 * subtable and control methods take jsoup Elements. Callers must pass the matching type.
 */
package ixrano.platform6.eformbpms.service;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

public interface EformEditorService {

    /**
     *  HTML文本转Document
     * @param code
     * @return
     */
    public Document StringToDocument(String code);


    /**
     * 解析HTML文本，形成layout
     * @param attrCodeW 附属表属性对象
     * @param layoutId  Layout最底层节点
     * @param tableId 附属表ID
     * @param tableTr 附属表最底层节点
     * @return
     */
    public Map<String, String> parseLayout(String attrCodeW,String layoutId,String tableId, Element tableTr);


    /**
     * 递归Layout，形成控件树级
     * @param eles  DOM元素节点
     * @param id 当前节点
     * @param startCol  开始列
     * @param startRow 开始行
     * @param tableTr tr
     * @param attrCod 属性名称
     * @return
     */
    public String recursiveLayout(List<Node> eles, String id, float startCol, float startRow,final Element tableTr, String attrCod);

    /**
     * 根据HTML获取Table的attr
     * @param code
     * @return
     */
    public List<Map.Entry<String,Object>> getAllTableAttrForStr(String code);

    /**
     * 根据Document获取Table的Attr
     * @param doc
     * @return
     */
    public List<Map.Entry<String,Object>> getAllTableAttr(Document doc);

    /**
     * Unlike its Document counterpart below, the String variant takes no isPrint flag.
     */
    public Map<String,Object> getTableColForStr(String code);

    public Map<String,Object> getTableCol(Document doc,boolean isPrint);

    public List<Map<String, Object>> getMapForStr(String code);

    public List<Map<String, Object>> getMap(Document code);

    /**
     * isEditTrans and isPrint are independent switches passed alongside the wrapper, balance and
     * parent ids. Results come back as a string-to-string map.
     */
    public Map<String,String> DocumentToLayoutForStr(String code, String parenWrapperId, boolean isEditTrans, String balId, String parentId, boolean isPrint);

    public Map<String,String> DocumentToLayout(Document code, String parenWrapperId, boolean isEditTrans, String balId, String parentId, boolean isPrint);

    /**
     * parentID and parentId are separate parameters distinguished only by letter case, so callers
     * must keep their positions straight.
     */
    public Map<String,String> DocumentToSubdataForStr(String code, String parenWrapperId, boolean isEditTrans, String parentID, String parentId, boolean isPrint);

    /**
     * Takes a jsoup Element, not a whole Document, so it can work on a fragment of a page.
     */
    public Map<String,String> DocumentToSubdata(org.jsoup.nodes.Element code, String parenWrapperId, boolean isEditTrans, String parentID, String parentId, boolean isPrint);

    public List<Map<String,Object>> DocumentToSubtable(String code);

    public List<Map<String,Object>> DocumentToSubtable(org.jsoup.nodes.Element code);

    /**
     * Overloads differ only in whether the first argument is raw HTML or a parsed jsoup Element.
     * subtableId is passed alongside in both.
     */
    public List<Map<String,Object>> DocumentToControl(String document, String subtableId);

    public List<Map<String,Object>> DocumentToControl(org.jsoup.nodes.Element document, String subtableId);

}
