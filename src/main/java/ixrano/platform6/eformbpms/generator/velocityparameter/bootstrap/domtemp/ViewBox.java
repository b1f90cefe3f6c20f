/*
 * Embeds a designed view in a form widget. It loads the view's info and current-version content
 * through Spring beans, turns the stored layout and schema bytes into HTML with ViewEngine, and
 * puts that HTML and a script path into the Velocity context. Outside preview it also generates
 * the view's script and writes it to disk under the web app root. A failure in any of these steps
 * is printed and skipped, so domId, colData, the preview flag and the CSS values are set either
 * way.
 */
package ixrano.platform6.eformbpms.generator.velocityparameter.bootstrap.domtemp;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.EformViewContent;
import ixrano.platform6.eformbpms.dto.EformViewInfo;
import ixrano.platform6.eformbpms.generator.velocityparameter.DomTempParaBase;
import ixrano.platform6.eformbpms.service.EformViewContentService;
import ixrano.platform6.eformbpms.service.EformViewInfoService;
import ixrano.platform6.eformbpms.view.service.ViewEngine;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.velocity.VelocityContext;
import org.springframework.web.context.ContextLoader;

public class ViewBox extends DomTempParaBase {

	private static final long serialVersionUID = -2774459338763570129L;

	@Override
	public void velocityParameters(Map<String, Object> colData, String langcode, String eformFormInfoId, boolean ispreview,
								   VelocityContext context) {
		// domId is read from the literal key "domId" and has no fallback, so a missing key leaves
		// it empty.
		String domId = "";
		if (colData.containsKey("domId")) {
			domId = (String) colData.get("domId");
		}
		context.put("domId", domId);
		context.put("colData", colData);
		context.put("ispreview", ispreview);

		String viewId = (String) colData.get("viewid");
		EformViewInfoService eformViewInfoService = (EformViewInfoService)SpringFactory.getBean("eformViewInfoServiceImpl");
		try {
			EformViewInfo viewInfo = eformViewInfoService.queryEformViewInfoByPrimaryKey(viewId);

			EformViewContentService eformViewContentService = (EformViewContentService)SpringFactory.getBean("eformViewContentServiceImpl");
			// The content is chosen by the view's current version, so the view info lookup must
			// succeed first.
			EformViewContent eformViewContent = eformViewContentService.getEformViewContentByViewIdAndViewVersion(viewId,viewInfo.getCurrentVersion());

			ViewEngine viewEngine = (ViewEngine)SpringFactory.getBean("viewEngine");
			StringBuilder retJsdeclare = new StringBuilder();
			StringBuilder retJsinit = new StringBuilder();
			// All three builders are handed to getViewHtml; only retBlockDom is read afterwards,
			// appended after the returned HTML.
			StringBuilder retBlockDom = new StringBuilder();
			//layout
			byte[] layoutByte = eformViewContent.getViewLayout();
			//数据schema
			byte[] viewSchema = eformViewContent.getViewSchema();

			String layout = new String(layoutByte,"UTF-8");
			String xml = null;
			// The schema is optional: when it is absent, xml stays null and is passed on as null,
			// while the layout is always decoded as UTF-8.
			if(viewSchema != null) {
				xml = new String(viewSchema,"UTF-8");
			}
			String html = viewEngine.getViewHtml(layout, xml, retBlockDom, retJsdeclare, retJsinit, viewInfo.getViewStyle());

			context.put("html", html + retBlockDom.toString());

			// The script path is built from code, version and style, e.g.
			// ixrano/eformmodule/view/V1/3/default/view1700000000000.js; the last update time in
			// the file name changes it whenever the content changes.
			String path = "ixrano/eformmodule/view/"
					+ viewInfo.getViewCode() + "/"
					+ viewInfo.getCurrentVersion() + "/"
					+ viewInfo.getViewStyle() + "/";

			// getTime gives milliseconds since the epoch, so the name is "view" followed by that
			// number and ".js".
			String fileNameJs = "view" + eformViewContent.getLastUpdateDate().getTime() + ".js";
			context.put("viewpath", path+fileNameJs);
			// The script the page names is written under the web app's root, where the app serves it.
			if (!ispreview) {
				// createFile returns a map whose "path" and "js" entries give the directory and
				// the script text; the file written reuses fileNameJs, the same name put into
				// viewpath.
				Map<String, String> files = viewEngine.createFile(viewInfo, xml, layout, viewInfo.getCurrentVersion(), eformViewContent.getLastUpdateDate());
				FileUtils.writeStringToFile(new File(ContextLoader.getCurrentWebApplicationContext().getServletContext().getRealPath("/"),
						files.get("path") + fileNameJs), files.get("js"), "UTF-8");
			}
		} catch (Exception e) {
			// Any exception, including a missing view, is only printed; html and viewpath then
			// stay out of the context.
			e.printStackTrace();
		}
		//表单设计的js和css
		String cssClass = "";
		String cssStyle = "";
		if (colData.containsKey("css_class")) {
		    cssClass = ((String) colData.get("css_class")).trim();
		}
		if (colData.containsKey("css_style")) {
		    cssStyle = ((String) colData.get("css_style")).trim();
		}
		context.put("cssClass", cssClass);
		context.put("cssStyle", cssStyle);
	}

}
