package parser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a page and pulls out its article: the title (og:title, else the document title, else
 * the first h1) and the text of the block that holds the most paragraph text (the article
 * element when the page has one).
 */
public final class PageParser {
    private static final int TIMEOUT_MS = 15000;

    public ParsedPage parse(String url) throws IOException {
        Document doc = Jsoup.connect(url)
                .userAgent("Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36")
                .timeout(TIMEOUT_MS)
                .get();
        return parse(doc);
    }

    public ParsedPage parse(Document doc) {
        String title = doc.select("meta[property=og:title]").attr("content");
        if (title.isEmpty()) title = doc.title();
        if (title.isEmpty()) title = doc.select("h1").eq(0).text();
        doc.select("script, style, noscript, nav, header, footer, aside, form, iframe").remove();

        Element body = doc.selectFirst("article");
        if (body == null) {
            // Scores each paragraph's parent by the text of its paragraphs.
            Map<Element, Integer> scores = new HashMap<>();
            int best = 0;
            for (Element p : doc.select("p")) {
                Element parent = p.parent();
                if (parent == null) continue;
                int score = scores.containsKey(parent) ? scores.get(parent) : 0;
                score += p.text().length();
                scores.put(parent, score);
                if (score > best) {
                    best = score;
                    body = parent;
                }
            }
        }
        if (body == null) body = doc.body();
        if (body == null) return new ParsedPage(title.trim(), "");

        StringBuilder text = new StringBuilder();
        for (Element block : body.select("h2, h3, p, li, pre, blockquote")) {
            String line = block.text().trim();
            boolean nested = false;
            for (Element a = block.parent(); a != null && a != body && !nested; a = a.parent()) {
                nested = a.is("p, li, pre, blockquote");
            }
            if (line.isEmpty() || nested) continue;
            if (text.length() > 0) text.append("\n\n");
            text.append(line);
        }
        if (text.length() == 0) text.append(body.text().trim());
        return new ParsedPage(title.trim(), text.toString());
    }
}
