/*
 * Turns reply text into a ParsedResponse whose parsed value comes from JsonNode.parse, after
 * UrlBuilder.encode when encodeUrls is set, while rawText always keeps the unchanged source.
 * measureSize is an overridable hook called with the parsed node, and its return value is ignored.
 */
package app.http.api;

import app.http.table.JsonNode;
import L.Q.m.x.table.UrlBuilder;

/**
 * 默认的解释器
 */
public class DefaultParser implements ResponseParser {
        private boolean encodeUrls;

        public DefaultParser(boolean encodeUrls) {
                this.encodeUrls = encodeUrls;
        }

        protected long measureSize(JsonNode node) {
                return 0;
        }

        @Override
        public ParsedResponse parse(String source) {
                String content = source;
                if (encodeUrls) {
                        content = UrlBuilder.encode(source);
                }
                ParsedResponse response = new ParsedResponse();
                response.parsed = JsonNode.parse(content);
                response.rawText = source;
                measureSize((JsonNode) response.parsed);
                return response;
        }
}
