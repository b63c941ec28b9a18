package app.http.api;

/**
 * 失败的请求数据
 */
public class ErrorResponse {
        /**
         * HTTP响应状态码/业务状态码<br>
         * 如果无法取得/异常，为null
         */
        public Integer statusCode;
        /**
         * 原始响应字符串
         */
        public String rawBody;
        /**
         * 异常
         */
        public Throwable exception;
        /**
         * 状态描述
         */
        public String message;
}
