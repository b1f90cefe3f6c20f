package ixrano.platform6.eformclient.sync;

import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import javax.sql.DataSource;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the sync target client (REST host key eformclient), the module that receives a
 * synchronised form or view (EformSyncUtils): it records what it receives in the stand-in table
 * EFORMCLIENT_SYNC_RECEIVED and answers an empty ResponseMsg (retCode "200").
 */
@RestEasyController
@Path("/api/platform6/eformclient/sync")
public class EformClientSyncRest {
    private final JdbcTemplate jdbc;

    public EformClientSyncRest(DataSource dataSource) {
        this.jdbc = new JdbcTemplate(dataSource);
    }

    /** The body: dto1 the target data source, dto2 the sync type ("eform" or "view"), dto3 the form or view id. */
    @POST
    @Path("/doSyncData/v1")
    @Produces("application/json")
    @Consumes("application/json")
    public ResponseMsg<Void> doSyncData(Muti3Bean<String, String, String> data) {
        jdbc.update("INSERT INTO EFORMCLIENT_SYNC_RECEIVED (ID, DATASOURCE_ID, SYNC_TYPE, OBJECT_ID, RECEIVED_DATE)"
                + " VALUES (?, ?, ?, ?, NOW())", ComUtil.getId(), data.getDto1(), data.getDto2(), data.getDto3());
        return new ResponseMsg<Void>();
    }
}
