/*
 * Serves form image columns: an upload page, an endpoint that checks and holds an uploaded image,
 * and an endpoint that streams the image back. The upload checks the size and extension, then
 * stores the bytes in the HTTP session rather than the database. Reading checks that session entry
 * first. Failing that, it finds the column's table through the column service and form cache and
 * reads the BLOB from the database. When no bytes are found it streams a default image file from
 * the web application root.
 */
package ixrano.platform6.eform.controller;

import ixrano.platform6.commons.utils.FileUtil;
import ixrano.platform6.eform.cache.FormCacheUtils;
import ixrano.platform6.eform.dto.EformTabColumns;
import ixrano.platform6.eform.dto.EformTables;
import ixrano.platform6.eform.service.IEformDBExecutorService;
import ixrano.platform6.eform.service.IEformTabColumnsService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * 用于上传图片的，暂时提供heaher
 *
 */
@Controller
@RequestMapping(value = "/eform/image")
public class EformImageUploadController {

    /**
     * 1024*1000 = 1,024,000 bytes; the upload check uses a strict greater-than, so a file of
     * exactly this size is accepted.
     */
    private final long maxFileSize = 1024*1000;//文件大小1M

    /**
     * The extension check is a String.contains test against this comma-separated text, using the
     * lowercased extension including its dot.
     */
    private final String uploadFileType = ".jpg, .png, .gif, .bmp";

    @Autowired
    private IEformDBExecutorService service;

    @Autowired
    private IEformTabColumnsService colService;

    @Autowired
    private FormCacheUtils fcUtils;


    @RequestMapping(value = "/upload/manage")
    public ModelAndView toUploadJsp(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();

        String id = request.getParameter("id");
        String colId = request.getParameter("colId");
        // An empty or missing id becomes "" so the view always gets a non-null id, while colId is
        // passed on as received, possibly null.
        if(StringUtils.isEmpty(id)){
            id = "";
        }
        mav.addObject("id", id);
        mav.addObject("colId", colId);
        mav.setViewName("avicit/platform6/eform/formdefine/eformUploadPhoto");

        return mav;
    }

    // 用于上传头像
    @RequestMapping(value = "/uploaduser/headerphoto")
    public void uploadUserHeaderPhoto(HttpServletRequest request) throws IOException {
        String colId = request.getParameter("colId");
        String id = request.getParameter("id");
        // Assert.notNull throws IllegalArgumentException when the colId parameter is absent.
        Assert.notNull(colId);
        MultipartFile mufile = null;
        if (request instanceof MultipartHttpServletRequest) {
            MultipartHttpServletRequest murequest = (MultipartHttpServletRequest) request;
            // The file is read only from the multipart part named "sysUserPhoto".
            mufile=murequest.getFile("sysUserPhoto");
        }
        if(mufile.getSize() > maxFileSize) {
            throw new IOException("图片文件太大，文件大小不能超过" + FileUtils.byteCountToDisplaySize(maxFileSize));
        }
        // Example: "Pic.PNG" gives ".png", which the allowed list contains.
        if(!this.uploadFileType.contains(getExtension(mufile.getOriginalFilename()))) {
            throw new IOException("文件类型错误，只接受下面类型的文件：" + uploadFileType);
        }
        // Example: colId "c1" and id "42" give the entry key "c142_eformPhoto" under session
        // attribute "c1efromImage_header". The session holds one map per column, so a later upload
        // for the same column replaces it, even for another id.
        Map<String, byte[]> valueHolder = Collections.singletonMap(colId + id + "_eformPhoto",mufile.getBytes());
        request.getSession().setAttribute(colId + "efromImage_header", valueHolder);
    }

    /**
     * Relative path of the default image, joined with FileUtil.getSep() and appended to the real
     * path of the servlet context root.
     */
    private static final String PHOTO_PATH = "static" +FileUtil.getSep()+ "images" + FileUtil.getSep() + "platform"+ FileUtil.getSep()+ "sysuser" + FileUtil.getSep() + "userPhoto.gif";

    // 获取头像
    @RequestMapping(value = "/upload/getphoto")
    public void getUploadUserHeaderPhotoMessage(HttpServletResponse response,
                                                HttpServletRequest request)
            throws Exception {
        String colId = request.getParameter("colId");
        String id = request.getParameter("id");

        Assert.notNull(colId);
        @SuppressWarnings("unchecked")
        //先查找session中是否存在，不存在再查数据库
        Map<String, byte[]> valueHolder1 = (Map<String, byte[]>) request.getSession().getAttribute(colId + "efromImage_header");
        if(valueHolder1 != null && valueHolder1.containsKey(colId + id + "_eformPhoto")) {
            byte[] bytes = null;
            bytes = valueHolder1.get(colId + id + "_eformPhoto");

            // An empty byte array in the session serves the default image instead.
            if (bytes.length > 0) {
                BufferedInputStream bis = null;
                ByteArrayInputStream in = new ByteArrayInputStream(bytes);
                bis = new BufferedInputStream(in);
                // For a ByteArrayInputStream that has not been read, available() is the full array
                // length, so it gives an exact Content-Length.
                int len = in.available();
                response.setContentLength(len);
                if (len > 0) {
                    IOUtils.copy(bis, response.getOutputStream());
                }
                bis.close();
                in.close();
            } else {
                String path = request.getSession().getServletContext().getRealPath("/");
                File file = new File(path + PHOTO_PATH);
                // If the default file does not exist, nothing is written and the response body
                // stays empty.
                if (file.exists()) {
                    FileInputStream in = null;
                    BufferedInputStream bis = null;
                    in = new FileInputStream(file);
                    bis = new BufferedInputStream(in);
                    int len = in.available();
                    response.setContentLength(len);
                    if (len > 0) {
                        IOUtils.copy(bis, response.getOutputStream());
                    }
                    bis.close();
                    in.close();
                }
            }
        }else {
            // Column metadata gives the table id, the cache gives the table name, and the BLOB is
            // read from that column for the row with this id.
            EformTabColumns column = colService.get(colId);
            EformTables table = fcUtils.getTablesBytableId(column.getTableId());
            byte[] resut = service.selectBLobCol(table.getTableName(),column.getColName(),id);
            if (null != resut
                    && null != resut && resut.length > 0) {
                BufferedInputStream bis = null;
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(
                            resut);
                    bis = new BufferedInputStream(bais);
                    response.setContentLength(bis.available());
                    IOUtils.copy(bis, response.getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String path = request.getSession().getServletContext().getRealPath("/");
                File file = new File(path + PHOTO_PATH);
                if (file.exists()) {
                    FileInputStream in = null;
                    BufferedInputStream bis = null;
                    in = new FileInputStream(file);
                    bis = new BufferedInputStream(in);
                    int len = in.available();
                    response.setContentLength(len);
                    if (len > 0) {
                        IOUtils.copy(bis, response.getOutputStream());
                    }
                    bis.close();
                    in.close();
                }
            }
        }

    }

    /**
     * With no dot in the name, lastIndexOf returns -1 and substring(-1) throws
     * StringIndexOutOfBoundsException.
     */
    private String getExtension(String fileName) {
        Assert.notNull(fileName);
        return fileName.substring(fileName.lastIndexOf(".")).toLowerCase();
    }
}
