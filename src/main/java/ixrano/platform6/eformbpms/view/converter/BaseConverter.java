package ixrano.platform6.eformbpms.view.converter;

import ixrano.platform6.eformbpms.generator.entity.GenMethod;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Element;

/**
 * Base of the view converters (bootstrap and easyui, which also implement Converter) and of the
 * generator's converter extras (which implement ConverterExtra). It holds the helpers they share:
 * the element's own events, the key column of a table-like component, the compRef link that makes
 * a component a sub component, and the generated URL that replaces a default one.
 * Converters are created by class name with their no-argument constructor, so subclasses keep it.
 */
public abstract class BaseConverter {

    /**
     * Key column used when a component has no column marked as key.
     */
    private static final String DEFAULT_PK = "ID";

    /**
     * Name prefix of the events whose code runs when the page is ready; every other event is a
     * top-level declaration.
     */
    private static final String EVENT_INIT_PREFIX = "event_init";

    /**
     * 将组件自身配置的事件代码写入js声明和js初始化
     * <p>
     * Reads the event elements of the element's own "events" children
     * ({@code <events><event name="...">code</event></events>}). The code of an event whose name
     * starts with "event_init" is appended to init, which the page runs on document ready; the
     * code of any other named event is appended to declare, which is placed at the top level of
     * the page script. Each code is followed by a line break, in document order. Events without a
     * name or with blank code are skipped. Events of child components are not read here: their own
     * converters handle them.
     *
     * @param el      the component element
     * @param declare receives the declaration code
     * @param init    receives the initialisation code
     */
    protected void creatEvent(Element el, StringBuilder declare, StringBuilder init) {
        if (el == null) {
            return;
        }
        // elements() returns only direct children. A child component's events are left to its own
        // converter.
        List<?> eventsList = el.elements("events");
        for (Object eventsObj : eventsList) {
            List<?> eventList = ((Element) eventsObj).elements("event");
            for (Object eventObj : eventList) {
                Element event = (Element) eventObj;
                String name = event.attributeValue("name");
                String code = event.getText();
                // A name only needs to be non-empty, but whitespace-only code is skipped.
                if (StringUtils.isEmpty(name) || StringUtils.isBlank(code)) {
                    continue;
                }
                if (name.startsWith(EVENT_INIT_PREFIX)) {
                    // The trailing line break keeps the next event's code from joining this one's
                    // last line.
                    init.append(code).append("\n");
                } else {
                    declare.append(code).append("\n");
                }
            }
        }
    }

    /**
     * 获取表格类组件的主键字段
     * <p>
     * Returns the id of the first column element named colElementName (e.g. "tableColumn",
     * "dataListColumn") under el whose ispkfiled is "Y"; that id is the column's name in the grid
     * rows. When el holds no such column elements (a toolbar button passes itself), the search
     * moves up to el's ancestors until one holds them, so a button finds the key of its own table;
     * it does not go above the top-level components, so another component's columns are never used.
     * Returns "ID" when no column is marked as key or none is found.
     *
     * @param el             the component element, or an element inside it
     * @param colElementName the element name of the component's columns
     * @return the key column name
     */
    protected String getTablePK(Element el, String colElementName) {
        Element current = el;
        while (current != null) {
            // Columns are searched at any depth below current, and the first key column in
            // document order wins.
            List<?> cols = current.selectNodes("descendant::" + colElementName);
            if (cols != null && !cols.isEmpty()) {
                for (Object colObj : cols) {
                    Element col = (Element) colObj;
                    String id = col.attributeValue("id");
                    if ("Y".equals(col.attributeValue("ispkfiled")) && StringUtils.isNotEmpty(id)) {
                        return id;
                    }
                }
                // When columns exist but none is marked as key, the result is "ID" and the search
                // does not go further up.
                return DEFAULT_PK;
            }
            // The view (the document root) holds every component; stop below it.
            if (current.isRootElement()) {
                break;
            }
            current = current.getParent();
            // Going up stops before the root, so for button → toolbar → grid → view, the grid is
            // the highest element searched.
            if (current != null && current.isRootElement()) {
                break;
            }
        }
        return DEFAULT_PK;
    }

    /**
     * 判断组件是否为关联组件中的子组件
     * <p>
     * Searches root and its descendants for a compRef element whose subcompid is comId and returns
     * the first one, or null when the component is not the sub component of any link (or root or
     * comId is null). Callers read the link's id (the name of the JS variable that holds the main
     * record id), subfkfiled (the foreign key column) and miancompid (the main component id).
     *
     * @param root  the element to search, normally the view element
     * @param comId the component id
     * @return the compRef element, or null
     */
    protected Element isSubCom(Element root, String comId) {
        if (root == null || comId == null) {
            return null;
        }
        // This includes root itself, not only its descendants.
        List<?> refs = root.selectNodes("descendant-or-self::compRef");
        if (refs == null) {
            return null;
        }
        for (Object refObj : refs) {
            Element ref = (Element) refObj;
            // When several links name the same sub component, the first in document order is
            // returned.
            if (comId.equals(ref.attributeValue("subcompid"))) {
                return ref;
            }
        }
        return null;
    }

    /**
     * 获取生成代码中替换默认路径的方法路径
     * <p>
     * Returns the path of the first generated method whose old path equals oldpath, ignoring case,
     * or "" when none matches or the list is null or empty (the same rule as the generator's
     * DomTempParaGenExtraBase.getUrl). Callers put the generated base path in front of it.
     *
     * @param oldpath the default path written by the converter
     * @param methods the generated controller methods
     * @return the generated path, or ""
     */
    protected String getUrl(String oldpath, List<GenMethod> methods) {
        if (methods == null) {
            return "";
        }
        for (GenMethod method : methods) {
            // A method whose oldpath is null never matches.
            if (oldpath.equalsIgnoreCase(method.getOldpath())) {
                return method.getPath();
            }
        }
        return "";
    }
}
