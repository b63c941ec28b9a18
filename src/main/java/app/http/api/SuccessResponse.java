package app.http.api;

import app.http.table.JsonNode;

/**
 * 成功的请求数据
 */
public class SuccessResponse {
        /**
         * 原生字符串
         */
        public String rawText;
        /**
         * JSON 数据
         */
        public JsonNode data;
        /**
         * 解析结果
         */
        public Object parsed;
        /**
         * 错误信息（当使用缓存结果时）
         */
        public ErrorResponse error;
}
