/*
 * Pairs a parser's result object with the exact text it came from.
 */
package app.http.api;

/**
 * 响应解释结果
 */
public class ParsedResponse {
        public Object parsed;
        /**
         * 原文本
         */
        public String rawText;
}
