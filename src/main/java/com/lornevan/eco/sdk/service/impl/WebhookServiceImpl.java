/*
 * Maps each webhook operation to a SuposApi.doRequest call. The two registration calls serialize
 * an AppRegisterDTO to JSON with Hutool; the topics listing sends no body.
 */
package com.lornevan.eco.sdk.service.impl;

import cn.hutool.json.JSONUtil;

import com.lornevan.eco.sdk.api.SuposApi;
import com.lornevan.eco.sdk.api.SuposApiEnum;
import com.lornevan.eco.sdk.dto.common.ApiResponse;
import com.lornevan.eco.sdk.dto.webhook.AppRegisterDTO;
import com.lornevan.eco.sdk.service.WebhookService;

import java.util.List;

public class WebhookServiceImpl implements WebhookService {

    @Override
    public ApiResponse topics(Integer current, Integer pageSize) {
        // Sends a null body and passes current and pageSize as the trailing arguments of
        // doRequest.
        return SuposApi.doRequest(SuposApiEnum.WEBHOOK_TOPICS, null, current, pageSize);
    }

    @Override
    public ApiResponse subscribe(String tenantId, String appId, String webhookUrl, List<String> topicList) {
        AppRegisterDTO appRegisterDTO = new AppRegisterDTO(tenantId, appId, webhookUrl, topicList);
        // The DTO is serialized to a JSON string before it is sent.
        return SuposApi.doRequest(SuposApiEnum.WEBHOOK_SUBSCRIBE, JSONUtil.toJsonStr(appRegisterDTO));
    }

    @Override
    public ApiResponse topicReadiness(String tenantId, String appId, List<String> topicList) {
        // Uses the same DTO as subscribe with webhookUrl set to null, since a readiness query
        // names no callback.
        AppRegisterDTO appRegisterDTO = new AppRegisterDTO(tenantId, appId, null, topicList);
        return SuposApi.doRequest(SuposApiEnum.WEBHOOK_TOPIC_READINESS, JSONUtil.toJsonStr(appRegisterDTO));
    }
}
