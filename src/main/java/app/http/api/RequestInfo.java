/*
 * Snapshot of the request as performRequest sent it; an explicit body is kept in base64Body, while
 * form-encoded bodies appear only in paramsText.
 */
package app.http.api;

/**
 * 请求的详细信息
 */
public class RequestInfo {
        public String base64Body;
        /**
         * 原始参数拼接的文本，application/x-www-form-urlencoded格式
         */
        public String paramsText;
        public String url;
        /**
         * 内容Mime格式
         */
        public String contentType;
        /**
         * 请求方法：GET/POST
         */
        public String method;
}
