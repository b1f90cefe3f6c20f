/*
 * Declares the view content operations that the view content REST endpoints delegate to: lookup by
 * view id and version, listing, insert, partial update and delete.
 */
package ixrano.platform6.eformbpms.service;

import ixrano.platform6.eformbpms.dto.EformViewContent;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface EformViewContentService{
    EformViewContent getEformViewContentByViewIdAndViewVersion(String viewId,String viewVersion);
    int updateEformViewContentSensitive(EformViewContent eformViewContent);
    /**
     * Returns a map rather than a count, and the REST layer reads its "result" entry as an
     * integer.
     */
    Map<String, Object> insertViewContent(EformViewContent eformViewContent);
    List<EformViewContent> selectList(EformViewContent eformViewContent);
    int delete(String id);
}
