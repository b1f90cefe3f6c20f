/*
 * Serves a model holding every marco record from EformMarcoService under the key "data".
 */
package ixrano.platform6.eformbpms.controller;

import ixrano.platform6.eform.dto.EformTabMarco;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eformbpms.service.EformMarcoService;
import ixrano.platform6.eformbpms.utils.BpmsEditorUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/eform/marco")
public class BpmsMarcoController {
	private static Logger logger = LoggerFactory.getLogger(BpmsMarcoController.class);
	
	@Autowired
	private BpmsEditorUtils bpmsEditorUtils;
	
	@Autowired
	private IEformDBExecutorService service;
	
	@Autowired
	private EformMarcoService marcoservice;
	
	/**
	 * No view name is set, so Spring derives the view name from the request path, here
	 * eform/marco/getAllMarcos. The request and response arguments are not read.
	 */
	@RequestMapping("/getAllMarcos")
	public ModelAndView getAllMarcos(HttpServletResponse response,HttpServletRequest request) throws Exception {
		ModelAndView mav = new ModelAndView();
		// Fetches the full list with no filter or paging, so the model grows with the number of
		// marcos.
		List<EformTabMarco> allMarcos = marcoservice.getAllMarcos();
		mav.addObject("data", allMarcos);
		return mav;
	}

}
