/*
 * Logs, before and after an eform event, the code that DemoEquipService finds for the fixed value
 * "computer". Neither the old nor the new entity map is read.
 */
package ixrano.platform6.eform.tutorial;

import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.service.EformHandlerEvent;
import ixrano.platform6.eform.tutorial.demoequip.service.DemoEquipService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventEformTutorial implements EformHandlerEvent {
    private static Logger logger = LoggerFactory.getLogger(EventEformTutorial.class);

    private DemoEquipService service;
    /**
     * The service is fetched from SpringFactory by bean name when the handler is built, so that
     * bean must already exist at construction time.
     */
    public EventEformTutorial(){
        service = (DemoEquipService) SpringFactory.getBean("demoEquipService");
    }

    @Override
    public void beforeEvent(final Map<String, Object> oldEntity, final Map<String, Object> newEntity)
    {
        String code = service.findCodeByValue("computer");
        logger.info("...before event tutorial running...code=======" + code);
    }

    @Override
    public void afterEvent(final Map<String, Object> oldEntity, final Map<String, Object> newEntity)
    {
        String code = service.findCodeByValue("computer");
        logger.info("...after event tutorial running...code=======" + code);
    }
}
