/*
 * Macro service contract: run a macro class by name and result type, list stored macro
 * definitions, and expand macro placeholders in text.
 */
package ixrano.platform6.eformbpms.service;

import ixrano.platform6.eform.dto.EformTabMarco;

import java.util.List;
import java.util.Map;

/**
 * 宏服务
 */
public interface EformMarcoService {
	public Object marcoInvoke(String className, String type, List<Map<String, String>> flowPara);
	public Object marcoInvoke(String className, String type);
	public List<EformTabMarco> getAllMarcos();
	public String getMarcoReturnByString(String expString);
}
