/*
 * Builds and sends one supOS open-API HTTP call, with its settings given through the constructors,
 * chained setters or bean setters. execRequest fills the URL template with the path params and
 * prefixes the base address, taken from this request or from SuposConfig. It then gets signature
 * headers from SuposApi.getSignatureHeader, merges the caller's headers and the tenant header, and
 * places the body according to the HTTP method. The call runs synchronously and the status and
 * body are returned in an ApiResponse. suposApiEntity must be set before execRequest, which reads
 * it first.
 */
package com.lornevan.eco.sdk.api;

import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONUtil;

import com.lornevan.eco.sdk.dto.common.ApiResponse;
import com.lornevan.eco.sdk.dto.common.SdkConstants;
import com.lornevan.eco.sdk.dto.common.SuposConfig;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class SuposRequest {

    /**
     * A single static logger shared by every instance; it records each call's start and end.
     */
    protected static final Logger log = Logger.getLogger("SuposApi");

    /**
     * Supplies the URL template and HTTP method; execRequest throws NullPointerException if it is
     * null.
     */
    private SuposApiEntity suposApiEntity;


    /**
     * Raw JSON text that is used both to compute the signature and as the payload, so it must not
     * change between those two uses.
     */
    private String jsonBody;
    /**
     * pathParams value
     */
    private List<Object> pathParams;
    /**
     * file to upload
     */
    private File file;

    /**
     * headers
     */
    private Map<String, String> headers;

    /**
     * overrides the configured supOS address when set
     */
    private String suposApiAddress;


    /**
     * Private, so code outside the class cannot build a request without an endpoint.
     */
    private SuposRequest() {

    }

    public SuposRequest(SuposApiEntity suposApiEntity) {
        this.suposApiEntity = suposApiEntity;
    }

    /**
     * Copies the enum constant's URL and method into a new entity.
     */
    public SuposRequest(SuposApiEnum suposApiEnum) {
        this.suposApiEntity = new SuposApiEntity(suposApiEnum.getUrl(),suposApiEnum.getMethod());
    }


    public SuposRequest api(SuposApiEntity suposApiEntity) {
        this.suposApiEntity = suposApiEntity;
        return this;
    }

    public SuposRequest jsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
        return this;
    }

    /**
     * Values fill the URL template positionally through String.format, so "/x/%s" with [7] becomes
     * "/x/7".
     */
    public SuposRequest pathParams(List<Object> pathParams) {
        this.pathParams = pathParams;
        return this;
    }

    public SuposRequest headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public SuposRequest file(File file) {
        this.file = file;
        return this;
    }

    public SuposRequest suposApiAddress(String suposApiAddress) {
        this.suposApiAddress = suposApiAddress;
        return this;
    }

    /**
     * Returns non-2xx responses as ordinary ApiResponse values instead of throwing; HTTP errors
     * raised by Hutool propagate to the caller.
     */
    public ApiResponse execRequest() {

        long startTime = System.currentTimeMillis();

        String apiUrl = suposApiEntity.getUrl();

        // When pathParams is null, the template is used unchanged.
        if (ObjectUtil.isNotNull(pathParams)) {
            apiUrl = String.format(suposApiEntity.getUrl(), pathParams.toArray());
        }

        // A blank (null, empty or whitespace) per-request address falls back to the global one;
        // this local variable shadows the field.
        String suposApiAddress = StrUtil.isBlank(this.suposApiAddress)?SuposConfig.getSuposApiAddress():this.suposApiAddress;
        // Plain concatenation, so the address must not end with a slash when the path starts with
        // one.
        String wholeUrl = suposApiAddress.concat(apiUrl);
        log.info(">>>>>>>>>>>>> 开始调用openAPI request URL : " + wholeUrl + " , method : " + suposApiEntity.getMethod() + " , body : " + jsonBody + " <<<<<<<<<<<<<<<<");
        // building request
        HttpRequest httpRequest = HttpUtil.createRequest(suposApiEntity.getMethod(), wholeUrl);
        // headers
        Map<String, String> headers = SuposApi.getSignatureHeader(jsonBody, suposApiEntity.getMethod(), apiUrl);
        // The signature covers only the path without the base address, plus the raw body; caller
        // headers are merged afterwards, so a caller entry with the same name replaces a signature
        // header.
        if (MapUtil.isNotEmpty(this.headers)) {
            headers.putAll(this.headers);
        }
        // Put last, so it overrides any caller-supplied tenant header; it is read from the
        // environment on every call.
        headers.put(SdkConstants.X_Tenant_Id,System.getenv("SUPOS_APP_TENANT_ID"));
        httpRequest.headerMap(headers, false);
        // body
        // GET and DELETE send the JSON body as query parameters

        switch (suposApiEntity.getMethod()) {
            case GET:
            case DELETE:
                // The two true flags make Hutool skip null values and keep the key order.
                Map<String, Object> queryMap = JSONUtil.parseObj(jsonBody, true, true);
                httpRequest.form(queryMap);
                break;
            case POST:
            case PUT:
            case PATCH:
                // A blank body is left off entirely instead of being sent empty.
                if (StrUtil.isNotBlank(jsonBody)) {
                    httpRequest.body(jsonBody);
                }
                if (ObjectUtil.isNotNull(file)) {
                    // The file is sent as a multipart form field named "file".
                    httpRequest.form("file", file);
                }
                break;
            // Other methods, such as HEAD, get neither a body nor query parameters.
            default:
                break;
        }

        HttpResponse response = httpRequest.execute();

        // The elapsed time is measured from the startTime taken before the URL was built.
        log.info(">>>>>>>>>>>>> 调用openAPI结束 HttpCode : " + response.getStatus() + " , 返回结果 : " + response.body() + " , 耗时：" + (System.currentTimeMillis() - startTime) + "ms");

        return new ApiResponse(response.getStatus(), response.body());
    }

    /**
     * Bean-style accessors that mirror the chain methods and do no validation.
     */
    public SuposApiEntity getSuposApiEntity() {
        return suposApiEntity;
    }

    public void setSuposApiEntity(SuposApiEntity suposApiEntity) {
        this.suposApiEntity = suposApiEntity;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public List<Object> getPathParams() {
        return pathParams;
    }

    public void setPathParams(List<Object> pathParams) {
        this.pathParams = pathParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getSuposApiAddress() {
        return suposApiAddress;
    }

    public void setSuposApiAddress(String suposApiAddress) {
        this.suposApiAddress = suposApiAddress;
    }
}
